/*
 * Wraps one named Tapjoy placement and turns its listener callbacks into a single state code that
 * callers poll. Request creates the placement with its listener and asks for content; the
 * callbacks then set the state to READY, SHOW, DISMISS, REWARD, SUCCESS or FAILURE and call back
 * into HunexTapjoy to close its dialog, refresh the currency balance or grant rewards. For
 * automatic requests the content is shown as soon as it is ready.
 */
package com.melrabex.tapjoy;

import android.app.Activity;

import com.jaldatia.artemis.HunexArtemisActivity;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

public class HunexTJPlacement
{
 public static final int TAPJOY_RESPONSE_FAILURE       =-1;
 public static final int TAPJOY_RESPONSE_NOT_ACTIVE    =0;
 public static final int TAPJOY_RESPONSE_CONNECT       =1;
 public static final int TAPJOY_RESPONSE_BUSY          =2;
 public static final int TAPJOY_RESPONSE_READY         =3;
 public static final int TAPJOY_RESPONSE_SUCCESS       =4;
 public static final int TAPJOY_RESPONSE_SHOW          =5;
 public static final int TAPJOY_RESPONSE_DISMISS       =6;
 public static final int TAPJOY_RESPONSE_REWARD        =7;
 public static final int TAPJOY_RESPONSE_NOT_CONNECT   =-1000;
 private Activity m_activity =null;
 private TJPlacement m_placement =null;
 private String m_name =null; 
 private int m_response =0;
 private boolean m_popup =false;
 private boolean m_auto =false;
 private HunexTapjoy m_tapjoy;
 
 HunexTJPlacement(Activity activity,String name,HunexTapjoy tapjoy)
 {
  m_activity=activity;
  m_name =name;
  m_tapjoy=tapjoy;
  m_response =TAPJOY_RESPONSE_NOT_ACTIVE;
 }
 
 public void Request(boolean automatic)
 {
  // A placement already holding ready content is not requested again, so a second Request keeps
  // the first placement.
  if (IsReady() ==false)
  {
   m_response =TAPJOY_RESPONSE_BUSY;
   m_auto =automatic;
   m_placement=new TJPlacement(m_activity,m_name,new TJPlacementListener()
   {
    @Override
    public void onRequestSuccess(TJPlacement placement)
    {
     // When content is available the state stays BUSY until onContentReady sets READY.
     if (placement.isContentAvailable() ==false)
     {
      m_tapjoy.DismissDialog();
      m_response=TAPJOY_RESPONSE_SUCCESS;
     }
     else
     {
      m_tapjoy.DismissDialog();
     }
    }
    
    @Override
    public void onRequestFailure(TJPlacement placement, TJError error)
    {
     HunexArtemisActivity Activity =(HunexArtemisActivity)m_activity;
     m_response =TAPJOY_RESPONSE_FAILURE;
     m_tapjoy.DismissDialog();
     while (m_tapjoy.IsDismissDialog() ==false) Activity.Sleep(16);
     m_tapjoy.AlertDialog("Server Error With Status Code:"+String.valueOf(error.code));
    }

    @Override
    public void onContentReady(TJPlacement placement)
    {
     m_response =TAPJOY_RESPONSE_READY;
     if (m_auto ==true)
     {
      m_placement.showContent();
      m_auto =false;
     }
    }

    @Override
    public void onContentShow(TJPlacement placement)
    {
     m_tapjoy.DismissDialog();
     m_response =TAPJOY_RESPONSE_SHOW;
    }

    @Override
    public void onContentDismiss(TJPlacement placement)
    {
     // Closing content triggers a currency balance refresh before the state becomes DISMISS.
     m_tapjoy.CurrencyBalance();
     m_response =TAPJOY_RESPONSE_DISMISS;
    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity)
    {
     // The granted quantity is passed straight to HunexTapjoy; the item id is not used.
     m_tapjoy.Reward(quantity);
     m_response =TAPJOY_RESPONSE_REWARD;
    }
    
    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) { }
    @Override
    public void onClick(TJPlacement placement) { }
   });
   m_placement.requestContent();
  }
 }
 
 /**
  * m_placement exists only after Request, so Show must follow a Request; it sets no state itself,
  * as onContentShow later sets SHOW.
  */
 public boolean Show()
 {
  boolean result =false;
  if ( (m_placement.isContentAvailable() ==true)&&(m_placement.isContentReady() ==true) )
  {
   m_placement.showContent();
   result =true;
  }
  return result;
 }
 
 public int GetResponse()
 {
  return m_response;
 }

 public boolean IsReady()
 {
  return (m_response ==TAPJOY_RESPONSE_READY) ? true : false;
 }
 
 public boolean IsFailure()
 {
  return (m_response ==TAPJOY_RESPONSE_FAILURE) ? true : false;
 }
 
 public boolean IsSuccess()
 {
  return (m_response ==TAPJOY_RESPONSE_SUCCESS) ? true : false;
 }
 
 public boolean IsDismiss()
 {
  return (m_response ==TAPJOY_RESPONSE_DISMISS) ? true : false;
 }

 public boolean IsBusy()
 {
  return (m_response ==TAPJOY_RESPONSE_BUSY) ? true : false;
 }
}

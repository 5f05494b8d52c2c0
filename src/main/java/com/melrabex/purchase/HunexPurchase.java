/*
 * Wraps the in-app billing helper so a polling caller can set up billing, load owned purchases,
 * buy and optionally consume an item, then read a numeric result. Each asynchronous step stores
 * the billing response in m_response and clears m_busy when it ends, so callers poll IsBusy and
 * then GetResponse. SKUs must be added with AddSku before Inventory runs, because the same list
 * feeds the inventory query, Restore, GetDetails and the price lookup. ActivityResult must receive
 * the purchase activity's result; it finishes the flow and, when the signature checks out, reports
 * the sale to analytics services.
 */
package com.melrabex.purchase;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.melrabex.ConnectDialog;
import com.melrabex.Licence;
import com.jaldatia.artemis.HunexArtemisActivity;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.tapjoy.Tapjoy;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HunexPurchase
{
 public static final String TAG ="HunexPurchase";
 public static final int REQUEST_CODE_PURCHASE =10001;
 private HunexArtemisActivity m_activity =null;
 private IabHelper m_helper =null;
 private ConnectDialog m_progress;
 private boolean m_consumable =false;
 /**
  * Starts true in the constructor and is cleared by the setup, inventory, purchase or consume
  * callbacks, so it marks an asynchronous operation in flight.
  */
 private boolean m_busy =false;
 private int m_response;
 private String m_key;
 private List<String> m_skus;
 private List<Purchase> m_purchases;
 /**
  * Filled only by a successful inventory query, so every method that reads it needs Inventory to
  * have completed first.
  */
 private Inventory m_inventory;
 private SkuDetails m_details;
 
 public HunexPurchase(HunexArtemisActivity Activity,String key)
 {
  m_activity =Activity;
  m_key =key;
  m_consumable =false;
  m_busy =true;
  m_response =0;
  m_helper = new IabHelper(Activity, key);
  m_helper.enableDebugLogging(false);
  m_skus=new ArrayList<String>();
  m_progress =new ConnectDialog(Activity);
 }

 public void AddSku(String sku)
 {
  m_skus.add(sku);
 }
 
 public void Inventory()
 {
  // Setup and query are chained: the inventory query starts only from the successful setup
  // callback, and a failed setup ends the operation with its own response code.
  m_helper.startSetup(new IabHelper.OnIabSetupFinishedListener()
  {
   @Override
   public void onIabSetupFinished(IabResult result)
   {
    Log.d(TAG, "Setup finished.");
    if (!result.isSuccess())
    {
     m_response =result.getResponse();
     m_busy =false;
     m_progress.Dismiss();
    }
    else
    {
     // Passing true asks for SKU details as well as owned purchases, which GetDetails and the
     // price lookup in ActivityResult rely on.
     m_helper.queryInventoryAsync(true, m_skus,new IabHelper.QueryInventoryFinishedListener()
     {
      @Override
      public void onQueryInventoryFinished(IabResult result, Inventory inventory)
      {
       if (result.isSuccess())
       {
        m_inventory=inventory;
       }
       m_response =result.getResponse();
       m_busy =false;
       m_progress.Dismiss();
      }
     });
    }
   }
  });
  // The dialog is shown after the asynchronous setup is started; every completion path dismisses
  // it.
  m_progress.Start();
 }
 
 public void Consumable(boolean consumable)
 {
  m_consumable =consumable;
 }
 
 IabHelper.OnIabPurchaseFinishedListener m_purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
 {
  @Override
  public void onIabPurchaseFinished(IabResult result, Purchase purchase)
  {
   Log.d(TAG, "購入完了: " + result + ", purchase: " + purchase);
   if (m_helper != null)
   {
    m_response =result.getResponse();
    if (result.isFailure())
    {
     m_busy =false;
    }
    else
    {
     // For consumable items busy stays set until consumption finishes, and the consume result then
     // overwrites the purchase response.
     if (m_consumable ==true)
     {
      m_helper.consumeAsync(purchase, m_consumeFinishedListener);
     }
     else
     {
      m_busy =false;
     }
    }
   }
  }
 };
 
 IabHelper.OnConsumeFinishedListener m_consumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
 {
  public void onConsumeFinished(Purchase purchase, IabResult result)
  {
   Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
   if (m_helper != null)
   {
    if (result.isSuccess())
    {
    }
    Log.d(TAG, "End consumption flow.");
    m_response =result.getResponse();
    m_busy =false;
   }
  }
 };
 
 public void Purchase(String sku)
 {
  // developer error until the purchase flow reports a result
  m_response =5;
  if (m_helper !=null)
  {
   m_busy =true;
   m_helper.launchPurchaseFlow(m_activity, sku, REQUEST_CODE_PURCHASE, m_purchaseFinishedListener,"");
  }
 }
 
 public void Restore()
 {
  m_response =5;
  if (m_helper !=null)
  {
   // Rebuilds the list from the cached inventory, keeping registered SKUs that have an owned
   // purchase; no network call is made.
   m_purchases=new ArrayList<Purchase>();
   Purchase purchase;
   for (String sku:m_skus)
   {
    purchase=m_inventory.getPurchase(sku);
    if (purchase !=null) m_purchases.add(purchase);
   }
  }
 }

 public boolean IsBusy()
 {
  return m_busy;
 }
 
 public int GetResponse()
 {
  // a helper-side cancel is reported as the billing "user canceled" code
  return (m_response ==IabHelper.IABHELPER_USER_CANCELLED) ? 1 : m_response;
 }

 /**
  * Answers from the cached inventory, so it reflects ownership as of the last Inventory call.
  */
 public boolean GetRestore(String Sku)
 {
  Purchase purchase=m_inventory.getPurchase(Sku);
  return (purchase !=null) ? true : false;
 }
 
 public SkuDetails GetDetails(Integer index)
 {
  String sku=m_skus.get(index);
  return m_inventory.getSkuDetails(sku);
 }
 
 public boolean ActivityResult(int requestCode, int resultCode, Intent data)
 {
  boolean result =true;
  if (m_helper == null) result =false;
  else
  {
   // The helper returns true only when the result belongs to its pending purchase flow; only then
   // are the purchase extras read.
   result =m_helper.handleActivityResult(requestCode, resultCode, data);
   if (result ==true)
   {
    String purchaseData =data.getStringExtra("INAPP_PURCHASE_DATA");
    String dataSignature=data.getStringExtra("INAPP_DATA_SIGNATURE");
    try
    {
     if( resultCode == Activity.RESULT_OK)
     {
      JSONObject purchaseDataJson = new JSONObject(purchaseData) ;
      String productId=purchaseDataJson.getString( "productId" );
      String orderId=purchaseDataJson.getString("orderId");
      // Price data comes from the first registered SKU; stripping the "SkuDetails:" prefix from
      // its text form leaves the JSON parsed next, and a missing inventory surfaces as the
      // NullPointerException caught below.
      String skudetails=m_inventory.getSkuDetails(m_skus.get(0)).toString().replaceFirst("SkuDetails:","");
      JSONObject skuDetails=new JSONObject(skudetails);
      String price=skuDetails.optString("price");
      String currency=skuDetails.optString("price_currency_code");
      String price_micros=skuDetails.optString("price_amount_micros");  //購入税込の価格を100万分の1までの数値で取得
      
      // Builds a product label from productId starting at "sku", dots turned into dashes and
      // upper-cased; "com.app.sku.story.all" gives "SKU-STORY-ALL".
      int pos=productId.indexOf("sku");
      String indexed="";
      for (int i=pos;i<productId.length();i++) indexed +=productId.charAt(i);
      indexed =indexed.replace('.','-');
      indexed =indexed.toUpperCase();

      // Falls back to the licence default when the details carry no currency code.
      if ( (currency ==null)||(currency.isEmpty() ==true) ) currency =Licence.DEFAULT_CURRENCY;

      double revenue=0.0;
      if ("rakuten_app".equals(Licence.AppMarket(null,"")))
      {
       String temp=""; 
       char c;
       // On this market revenue comes from the display price by keeping only digits and dots, so
       // "$1,200.50" becomes "1200.50", that is 1200.5.
       for (int i=0;i<price.length();i++)
       {
        c =price.charAt(i);
        if ( ((c >='0')&&(c <='9')) || (c =='.') )
        {
         temp +=c;
        } 
       }
       revenue =Double.valueOf(temp);
      }
      else
      {
       if ( (price_micros !=null)&&(price_micros.isEmpty() ==false) )
       {
        // Otherwise the micro-unit amount is used: "1200000000" divided by 1000000 gives 1200.0.
        revenue =Double.valueOf(price_micros)/1000000.0;
       }
      }
      // Analytics are reported only when both extras are present and the RSA signature over the
      // purchase JSON verifies against the licence key.
      if ( (purchaseData ==null)||(dataSignature ==null)||(verify(generatePublicKey(Licence.AppKey()), purchaseData, dataSignature) ==false) )
      {

      }
      else
      {
       if ( (revenue >0.0)&&(currency !=null) )
       {
        Tapjoy.trackPurchase(skudetails,purchaseData,dataSignature,null);
        IgawCommerce.Currency igaw_currency =IgawCommerce.Currency.getCurrencyByCurrencyCode(currency);
        
        //多重分
        if(indexed.contains("ALL")){
            revenue =1300.0;
        }else{
            revenue =400.0;
        }
        
        // The Adbrix report uses fixed revenue figures chosen by whether the label contains ALL,
        // always in yen, so the computed revenue and currency only decide whether reporting
        // happens.
        igaw_currency =IgawCommerce.Currency.JP_JPY;

        IgawAdbrix.purchase(m_activity,orderId, IgawCommerceProductModel.create(productId,indexed,revenue,0.0,1,igaw_currency,IgawCommerceProductCategoryModel.create("story"),null),IgawCommerce.IgawPaymentMethod.MobilePayment);
       }
      }
     }
    } catch (JSONException e)
    {
     e.printStackTrace();
    } catch (NullPointerException e)
    {
     e.printStackTrace();
    }
   }
  }
  return result;
 }

 boolean verifyDeveloperPayload(Purchase p)
 {
     String payload = p.getDeveloperPayload();
      return true;
 }

/////////////////////////////////////////////////////////////////////////////////////////
 private final String SIGNATURE_ALGORITHM = "SHA1withRSA";
 private final String KEY_FACTORY_ALGORITHM = "RSA";

 /**
  * Checks an SHA1withRSA signature over the platform-default bytes of signedData, decoding the
  * signature from Base64; key, algorithm and signature exceptions all yield false.
  */
 public boolean verify( PublicKey publicKey, String signedData, String signature )
 {
     Signature sig;
     try
     {
         sig = Signature.getInstance( SIGNATURE_ALGORITHM );
         sig.initVerify( publicKey );
         sig.update( signedData.getBytes() );
         if( sig.verify( Base64.decode( signature, Base64.DEFAULT ) ) ) return true;
     } catch( InvalidKeyException |NoSuchAlgorithmException |SignatureException e ){}
     return false;
 }
    
 /**
  * Decodes a Base64 X.509 key into an RSA public key, returning null when the algorithm or key
  * format is rejected.
  */
 public PublicKey generatePublicKey( String encodedPublicKey )
 {
     try 
     {
         byte[] decodedKey = Base64.decode( encodedPublicKey, Base64.DEFAULT );
         KeyFactory keyFactory = KeyFactory.getInstance( KEY_FACTORY_ALGORITHM );
         return keyFactory.generatePublic( new X509EncodedKeySpec( decodedKey ) );
     } catch( NoSuchAlgorithmException |InvalidKeySpecException e ){}
     return null;
 }
}

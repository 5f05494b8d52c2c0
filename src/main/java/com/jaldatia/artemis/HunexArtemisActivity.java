/*
 * Main activity that, on creation, starts the AdBrix SDK with a deferred-deep-link handler, builds
 * the Tapjoy wrapper with its named placements and connects it, reads the market name and GCM
 * sender ID from string resources, and constructs Licence. Lifecycle callbacks pair AdBrix
 * sessions with resume and pause, and Tapjoy sessions with start and stop. Native code reaches the
 * Tapjoy wrapper, the purchase object and the resource values through the public getters. Activity
 * results go to the purchase object first once CreatePurchase has made it.
 */
package com.jaldatia.artemis;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melrabex.Licence;
import com.melrabex.purchase.HunexPurchase;
import com.melrabex.tapjoy.HunexTapjoy;
import com.igaworks.IgawCommon;
import com.igaworks.interfaces.DeferredLinkListener;
import com.tapjoy.Tapjoy;

public class HunexArtemisActivity extends ArtemisActivity
{
    // オブジェクト
    private HunexPurchase m_purchase = null;
    /**
     * Built in onCreate by connectToTapjoy, so GetTapjoy returns null only if it is called before
     * onCreate.
     */
    private HunexTapjoy m_tapjoy = null;
    /**
     * Replaced on every updateTextInUI call; the pending show uses a local copy, not this field.
     */
    private AlertDialog.Builder m_dialog = null;
    /**
     * Both are filled from string resources in onCreate and returned unchanged by AppMarket and
     * GcmSenderID.
     */
    private String m_market = null;
    private String m_gcm_sender_id = null;

    // 無名クラスから参照するための自己参照
    private HunexArtemisActivity self;

    // ----------------------------------------
    // 生成されたときの動作用
    // ----------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 自分を参照する
        self = this;

        // AdBrixに接続させる。
        connectToAdbrix();

        // Tapjoyに接続させる。
        connectToTapjoy();

        // Resources are looked up by name at run time. getIdentifier returns 0 when app_market or
        // gcm_sender_id is absent, and getString(0) then throws Resources.NotFoundException, so
        // both strings must be defined.
        int marketKey = getResources().getIdentifier("app_market", "string", getPackageName());
        int gcmSenderKey = getResources().getIdentifier("gcm_sender_id", "string", getPackageName());
        m_market = getString(marketKey);
        m_gcm_sender_id = getString(gcmSenderKey);

        // Constructed after the resource reads, and the reference is not kept; HunexTapjoy later
        // reads Licence through static calls.
        new Licence(this);
    }

    // ----------------------------------------
    // 破棄されたときの動作用
    // ----------------------------------------
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    // -------------------------------------------------
    // ライフサイクル管理
    // -------------------------------------------------
    @Override
    public void onStart() {
        super.onStart();

        // Tapjoy 分析を開始
        Tapjoy.startSession();
        Tapjoy.onActivityStart(this);
    }

    // ----------------------------------------
    // 再開されたときの動作用
    // ----------------------------------------
    @Override
    public void onResume() {
        super.onResume();

        // AdBrix分析を開始
        IgawCommon.startSession(this);
    }

    // ----------------------------------------
    // 中断されたときの動作用
    // ----------------------------------------
    @Override
    public void onPause() {
        super.onPause();

        // AdBrix分析を停止
        IgawCommon.endSession();
    }

    // ----------------------------------------
    // ストップされたときの動作用
    // ----------------------------------------
    @Override
    public void onStop()
    {
        // Tapjoy 分析を停止
        Tapjoy.onActivityStop(this);
        // Tapjoy is told the activity stops before super.onStop, and the session ends after it,
        // the reverse of the order used in onStart.
        super.onStop();
        Tapjoy.endSession();
    }

    // ----------------------------------------
    // アクティビティリザルト
    // ----------------------------------------
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The purchase object sees results first, and ActivityResult returning true means it
        // handled them. Only unhandled results reach super, as do all results before
        // CreatePurchase has run.
        if( m_purchase != null ){
            if (!m_purchase.ActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ----------------------------------------
    // Adbrixとの接続
    // ----------------------------------------
    private void connectToAdbrix() {
        IgawCommon.startApplication(this);

        // リダイレクト設定
        IgawCommon.setDeferredLinkListener(this, new DeferredLinkListener() {
            @Override
            public void onReceiveDeeplink(String deepLink) {
                // Deferred links open through any browsable activity matching the URI. A failure
                // such as ActivityNotFoundException, when nothing handles the link, is caught and
                // only printed, so the link is dropped.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    i.setData(Uri.parse(deepLink));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ----------------------------------------
    // Tapjoyとの接続
    // ----------------------------------------
    private void connectToTapjoy()
    {
        // The app ID comes from the tapjoy_key string resource, looked up by name like the values
        // read in onCreate.
        int tapjoyKey = getResources().getIdentifier("tapjoy_key", "string", getPackageName());

        // 初期化
        m_tapjoy = new HunexTapjoy(this);

        // プレイスメント初期化
        m_tapjoy.CreatePlacement("LOGIN_BONUS"); //ログインボーナス
        // These names are the keys that the native entry points in HunexTapjoy pass to
        // GetPlacement. They are registered before Connect, so lookups find them as soon as the
        // wrapper exists.
        m_tapjoy.CreatePlacement("SHOP");	// ショップ
        m_tapjoy.CreatePlacement("SCENARIO_END");	// シナリオの最終
        m_tapjoy.CreatePlacement("SCENARIO_BREAK");	// シナリオの途中

        // 接続
        m_tapjoy.Connect(getString(tapjoyKey));
    }

    // ----------------------------------------
    // スレッド待ち
    // ----------------------------------------
    public void Sleep(int msec)
    {
        try
        {
            // An interrupt ends the wait early and is swallowed. HunexTapjoy calls this in a 16 ms
            // polling loop while a progress dialog closes.
            Thread.sleep(msec);
        }
        catch( InterruptedException ie ){}
    }

    // ----------------------------------------
    // 支払い生成
    // ----------------------------------------
    public void CreatePurchase(String publicKey)
    {
        // The key comes from Licence.AppKey(). Calling this again replaces the previous purchase
        // object.
        m_purchase = new HunexPurchase(this, Licence.AppKey());
    }

    // ----------------------------------------
    // 支払い参照
    // ----------------------------------------
    public HunexPurchase GetPurchase()
    {
        return m_purchase;
    }

    // ----------------------------------------
    // Tapjoy参照
    // ----------------------------------------
    public HunexTapjoy GetTapjoy()
    {
        return m_tapjoy;
    }

    // ----------------------------------------
    // マーケット名
    // ----------------------------------------
    public String AppMarket()
    {
        return m_market;
    }

    // ----------------------------------------
    // GCMSender ID
    // ----------------------------------------
    public String GcmSenderID()
    {
        return m_gcm_sender_id;
    }

    //--------------------------------------
    //ダイアログを出力する関数定義
    //--------------------------------------
    public void updateTextInUI(String str){

        //AlertDialogオブジェクト
        m_dialog = new AlertDialog.Builder(
                self
        );
        // The builder is configured on the calling thread, and only show() is posted to the UI
        // thread. The OK button has no listener, so it just closes the dialog.
        m_dialog.setTitle("title");
        m_dialog.setMessage(str);
        m_dialog.setPositiveButton("OK", null);

        //ダイアログ出力指令
        final AlertDialog.Builder dialog = m_dialog;
        // The Runnable captures the local copy, so a second call that reassigns m_dialog before
        // this runs does not change which dialog appears.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //AlertDialogを出力
                dialog.show();
            }
        });
    }
}

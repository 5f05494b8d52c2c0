/*
 * Wraps the Tapjoy SDK for one activity and exposes it to native code through static entry points
 * that take the activity and a parameter string and answer with short status strings. Instance
 * methods start asynchronous balance, spend and award requests. Their SDK listener callbacks later
 * write the currency name, balance and a status code into shared fields, which native code polls
 * through IsBusy, GetResponse and GetBalance. Ad placements are created by name before Connect and
 * looked up by the same name for Request, Show and IsFinish. A failed connectivity check shows an
 * alert dialog and the entry point answers "error".
 */
package com.melrabex.tapjoy;

import android.app.NativeActivity;
import android.util.Log;

import com.melrabex.ConnectDialog;
import com.melrabex.HunexAlertDialog;
import com.melrabex.Licence;
import com.jaldatia.artemis.HunexArtemisActivity;
import com.tapjoy.TJAwardCurrencyListener;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

// ----------------------------------------
// Tapjoyを管理するクラスです。
// ----------------------------------------
public class HunexTapjoy
{
	// タグ
	public static final String TAG = "HunexTapjoy";

	/**
	 * Failure codes written to m_response by the balance, spend and award failure callbacks.
	 * Native code sees them as numbers through GetResponse, e.g. "-2001" after a failed spend.
	 */
	public static final int TAPJOY_RESPONSE_FAILURE_BALANCE = -2000;
	public static final int TAPJOY_RESPONSE_FAILURE_CONSUME = -2001;
	public static final int TAPJOY_RESPONSE_FAILURE_REWARD = -2002;

	private HunexArtemisActivity m_activity = null;
	private String m_name = null;
	private String m_currency = null;
	private int m_amount = 0;
	/**
	 * -1 means no balance has been received yet. The balance, spend and award success callbacks
	 * overwrite it.
	 */
	private int m_balance = -1;
	private boolean m_currencyBalance = false;
	/**
	 * Set true by the earned-currency callback and reset to false by the next balance response,
	 * which that callback itself requests. IsEarned is therefore true only until that refresh
	 * arrives.
	 */
	private boolean m_earned = false;
	/**
	 * Holds the status of the latest balance, spend or award request, or the connection state. It
	 * is written by the calling thread and by SDK callbacks, and polled through IsBusy and
	 * GetResponse.
	 */
	private int m_response = 0;

	private HunexAlertDialog m_dialog = null;
	private ConnectDialog m_progress;

	/**
	 * Keyed by placement name; calling CreatePlacement with an existing name replaces the earlier
	 * placement.
	 */
	private Hashtable<String, HunexTJPlacement> m_placements;

	// 無名クラスから参照するための自己参照
	private HunexTapjoy self;

	// ----------------------------------------
	// コンストラクタ
	// ----------------------------------------
	public HunexTapjoy(HunexArtemisActivity activity)
	{
		m_activity = activity;
		m_placements = new Hashtable<>();
		// Stays at not connected until a connect callback reports.
		m_response = HunexTJPlacement.TAPJOY_RESPONSE_NOT_CONNECT;

		m_dialog = new HunexAlertDialog(m_activity);
		m_progress = new ConnectDialog(m_activity);
		m_balance = -1;

		self = this;
	}

	// ----------------------------------------
	// Tapjoyとの接続
	// ----------------------------------------
	public void Connect(String appId)
	{
		// ロギング設定させる。
		Hashtable<String,Object> flags = new Hashtable<>();
		flags.put("TJC_OPTION_ENABLE_LOGGING", "true");

		// Tapjoyと接続させる。
		Tapjoy.connect(m_activity, appId, flags, new TJConnectListener()
		{
			@Override
			public void onConnectSuccess() {
				// This is set before onConnectSuccess, whose CurrencyBalance sets m_response to 2
				// while its balance request is in flight.
				self.m_response = HunexTJPlacement.TAPJOY_RESPONSE_CONNECT;
				self.onConnectSuccess();
			}

			@Override
			public void onConnectFailure() {
				self.onConnectFail();
				// On failure the status is set back to not connected, after logging.
				self.m_response = HunexTJPlacement.TAPJOY_RESPONSE_NOT_CONNECT;
			}
		});

		Tapjoy.setDebugEnabled(false);
	}

	private void onConnectSuccess()
	{
		Log.e(TAG, "Tapjoy connect call success");

		/** Set notification for when a Virtual Currency is awarded to the user */
		Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener()
		{
			@Override
			public void onEarnedCurrency(String currencyName, int amount)
			{
				self.m_earned = true;
				self.m_currency = currencyName;
				self.m_amount = amount;
				Log.i("HunexTapjoy", "You've just earned " + amount + " " + currencyName);
				// 残高を更新する。
				self.CurrencyBalance();

				// ダイアログを表示する。
				self.m_dialog.Start("Congratulations!", "You've just earned " + String.valueOf(amount) + " " + currencyName + "!");
			}
		});

		//	残高取得
		self.CurrencyBalance();

		// GCMリレーと接続させる。
		Tapjoy.setGcmSender(Licence.GcmSenderID());
	}

	private void onConnectFail()
	{
		Log.e(TAG, "Tapjoy connect call failed");
	}

	// ----------------------------------------
	// プレイスメント生成
	// ----------------------------------------
	public void CreatePlacement(String name)
	{
		// Each placement gets this wrapper as well as the activity.
		HunexTJPlacement placement = new HunexTJPlacement(m_activity, name, this);
		m_placements.put(name, placement);
	}

	// ----------------------------------------
	// 残高要求
	// ----------------------------------------
	public boolean CurrencyBalance()
	{
		// FAILURE is stored first so that a not-connected return leaves a definite error status.
		// Unlike Consume and Reward, this check shows no alert. A true result only means the
		// request was sent; the outcome arrives later in m_response and m_balance.
		m_response = HunexTJPlacement.TAPJOY_RESPONSE_FAILURE;

		// 接続していなければ何もしない
		if( !IsConnected() ){ return false; }

		m_response = HunexTJPlacement.TAPJOY_RESPONSE_BUSY;
		// get tapjoy virtual currency balance
		Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener()
		{
			@Override
			public void onGetCurrencyBalanceResponse(String currencyName, int balance)
			{
				self.m_earned = false;
				self.m_currency = currencyName;
				self.m_balance = balance;

				// 通信成功
				self.m_response = HunexTJPlacement.TAPJOY_RESPONSE_SUCCESS;

				Log.i("HunexTapjoy", "getCurrencyBalance returned " + currencyName + ":" + balance);
			}

			@Override
			public void onGetCurrencyBalanceResponseFailure(String error)
			{
                // 通信失敗
				self.m_response = TAPJOY_RESPONSE_FAILURE_BALANCE;

				Log.i("HunexTapjoy", "getCurrencyBalance error: " + error);
			}
		});

		return true;
	}

	// ----------------------------------------
	// 消費成功通知を実行要求
	// ----------------------------------------
	public boolean Consume(int amount)
	{
		// エラーレスポンスを入れておく。
		m_response = HunexTJPlacement.TAPJOY_RESPONSE_FAILURE;

		// 接続していなければ何もしない
		if( !IsConnectedAlert() ){ return false; }

		// 通信開始
		m_response = HunexTJPlacement.TAPJOY_RESPONSE_BUSY;
        // The progress dialog opens before the request and is dismissed in both callbacks.
        ConnectDialog();

		// 通貨を消費させる
		Tapjoy.spendCurrency(amount, new TJSpendCurrencyListener()
		{
			@Override
			public void onSpendCurrencyResponse(String currencyName, int balance)
			{
				// 通信ダイアログを消す
				self.DismissDialog();

				self.m_currency = currencyName;
				self.m_balance = balance;
				// 通信成功
				self.m_response = HunexTJPlacement.TAPJOY_RESPONSE_SUCCESS;

				Log.i("HunexTapjoy", currencyName + ": " + balance);
			}

			@Override
			public void onSpendCurrencyResponseFailure(String error)
			{
				self.m_response = TAPJOY_RESPONSE_FAILURE_CONSUME;
                // 通信ダイアログを消して、消えるまで待つ
				self.DismissDialog();
				// Polls every 16 ms, on the callback's thread, until the progress dialog reports
				// dismissed, so the error dialog does not appear while the progress dialog is
				// still closing.
				while( !self.IsDismissDialog() )
                {
                    self.m_activity.Sleep(16);
                }

				// ダイアログを表示する。
				self.m_dialog.Start(null, error);

				Log.i("HunexTapjoy", "spendCurrency error: " + error);
			}
		});

		return true;
	}

	// ----------------------------------------
	// 報酬成功通知を実行要求
	// ----------------------------------------
	public boolean Reward(int amount)
	{
		// エラーレスポンスを入れておく。
		m_response = HunexTJPlacement.TAPJOY_RESPONSE_FAILURE;

		// 接続していなければ何もしない
		if( !IsConnectedAlert() ){ return false; }

		// 通信開始
		m_response = HunexTJPlacement.TAPJOY_RESPONSE_BUSY;

		// Unlike Consume, awarding shows no progress dialog; only a failure produces a dialog.
		Tapjoy.awardCurrency(amount, new TJAwardCurrencyListener()
		{
			@Override
			public void onAwardCurrencyResponse(String currencyName, int balance)
			{
				// 通貨更新
				self.m_currency = currencyName;
				self.m_balance = balance;
				// 通信成功
				self.m_response = HunexTJPlacement.TAPJOY_RESPONSE_SUCCESS;

				Log.i("Tapjoy", currencyName + ": " + balance);
			}

			@Override
			public void onAwardCurrencyResponseFailure(String error)
			{
                // 通信失敗
                self.m_response = TAPJOY_RESPONSE_FAILURE_REWARD;
				// ダイアログを表示する。
				self.m_dialog.Start(null, error);

				Log.i("HunexTapjoy", "awardCurrency error: " + error);
			}
		});

		return true;
	}

	// ----------------------------------------
	// 通信ダイアログを表示する。
	// ----------------------------------------
	public void ConnectDialog()
	{
		m_progress.Start();
	}

	// ----------------------------------------
	// 通信ダイアログを消す。
	// ----------------------------------------
	public void DismissDialog()
	{
		m_progress.Dismiss();
	}

	// ----------------------------------------
	// 消したことを確認する。
	// ----------------------------------------
	public boolean IsDismissDialog()
	{
		return m_progress.IsDismiss();
	}

	// ----------------------------------------
	// プレイスメント取得
	// ----------------------------------------
	public HunexTJPlacement GetPlacement(String name)
	{
		return m_placements.get(name);
	}

	// ----------------------------------------
	// Tapjoyが接続されていなければエラーメッセージ
	// ----------------------------------------
	public boolean IsConnectedAlert()
	{
		// The alert appears on every failed check, so each native entry point that calls this
		// alerts once per call while Tapjoy is not connected.
		if( !Tapjoy.isConnected() )
		{
			// 接続NG
			m_dialog.Start(null, "Network not connect.");
			return false;
		}
		return true;
	}

	// ----------------------------------------
	// Tapjoyは接続されているかどうか
	// ----------------------------------------
	public boolean IsConnected()
	{
		return Tapjoy.isConnected();
	}

	// ----------------------------------------
	// 広告受益の結果を取得
	// ----------------------------------------
	public boolean IsEarned()
	{
		return m_earned;
	}

	// ----------------------------------------
	// 最後に送られてきたレスポンス
	// ----------------------------------------
	public int GetResponse()
	{
		return m_response;
	}

	// ----------------------------------------
	// 通貨名
	// ----------------------------------------
	public String GetCurrency()
	{
		return m_currency;
	}

	// ----------------------------------------
	// 獲得数
	// ----------------------------------------
	public int GetAmount()
	{
		return m_amount;
	}

	// ----------------------------------------
	// 残高
	// ----------------------------------------
	public int GetBalance()
	{
		return m_balance;
	}

	// ----------------------------------------
	// アラートダイアログ表示
	// ----------------------------------------
	public void AlertDialog(String message)
	{
		// ダイアログ表示
		m_dialog.Start(null, message);
	}


	// ----------------------------------------
	// 請求用(HunexPlay)のJNI受け口
	//	0	placementName
	//	1	show
	//	2	connectDialog（showがtrueの場合のみ）
	//  戻り値
	//		成功	busy
	//		失敗	error
	// ----------------------------------------
	public static String Request(NativeActivity activity, String parameters)
	{
		// Parameters are "name:show:confirm". For example, "SHOP:true:true" splits into three
		// parts, sets show and confirm, opens the progress dialog and calls Request(true). "SHOP"
		// alone leaves both false and calls Request(false). Only the exact string "true" counts.
		String ret = "error";

		// 引数を分割
		String[] divs = parameters.split(":");

		// オプションの初期化
		// 要求インタフェースを取得
		HunexArtemisActivity customActivity = (HunexArtemisActivity)activity;
		HunexTapjoy tapjoy = customActivity.GetTapjoy();
		// The name must be one registered through CreatePlacement. The lookup happens before the
		// connection check.
		HunexTJPlacement placement = tapjoy.GetPlacement(divs[0]);
		boolean show = false;
		boolean confirm = false;

		// 接続が正常かどうか
		if( !tapjoy.IsConnectedAlert() ){ return ret; }

		// 個数毎に解析
		if( divs.length > 2 ){ confirm = divs[2].equals("true"); }
		// confirm is parsed here but used only when show is true.
		if( divs.length > 1 ){ show = divs[1].equals("true"); }

		// 課題参照
		if( show ){
			// 接続ダイアログ表示
			if( confirm ){ tapjoy.ConnectDialog(); }
			// 要求
			placement.Request(true);
            // Both branches answer "busy"; "error" comes only from the connection check.
            ret = "busy";
		}else{
			// 要求
			placement.Request(false);
        	ret = "busy";
		}

		return ret;
	}

	// ----------------------------------------
	// 表示要求のJNI受け口
	//  戻り値
	//		成功	busy
	//		失敗	error
	//		表示失敗	wait
	// ----------------------------------------
	public static String Show(NativeActivity activity, String parameters)
    {
		// Parameters are "name" or "name:confirm". A ready placement answers "busy" if Show()
		// succeeds and "wait" if it fails. For example, "SHOP:true" on a placement that is not
		// ready opens the progress dialog, requests content to show, and answers "busy".
		String ret = "error";

		// 引数を分割
		String[] divs = parameters.split(":");

		// オプションの初期化
		// 要求インタフェースを取得
		HunexArtemisActivity customActivity = (HunexArtemisActivity)activity;
		HunexTapjoy tapjoy = customActivity.GetTapjoy();
		HunexTJPlacement placement = tapjoy.GetPlacement(divs[0]);

		// 接続が正常かどうか
		if( !tapjoy.IsConnectedAlert() ){ return ret; }

		// 準備がされていたら
		if( placement.IsReady() ){
			// 参照
			if( placement.Show() ){
           		// 参照成功
           		ret = "busy";
			}else{
           		// 参照失敗
           		ret = "wait";
			}
		}else{
            if(1<divs.length ){
                // 接続ダイアログ表示
                if( divs[1].equals("true") ){ tapjoy.ConnectDialog(); }
            }

			// 要求
			placement.Request(true);
            ret = "busy";
		}

		return ret;
    }

	// ----------------------------------------
	// 終了への待ち受け (dismiss, success, failureの受け取り)
	// 	0	placeName
	//  戻り値
	// 		成功	success
	// 		中断	dismiss
	// 		失敗	error
	// 		待ち	busy
	// ----------------------------------------
	public static String IsFinish(NativeActivity activity, String parameters)
	{
		// 要求インタフェースを取得
		HunexArtemisActivity customActivity = (HunexArtemisActivity)activity;
		HunexTapjoy tapjoy = customActivity.GetTapjoy();
		// Unlike Request and Show, the whole parameter string is the placement name and is not
		// split on colons.
		HunexTJPlacement placement = tapjoy.GetPlacement(parameters);

		// 接続が正常かどうか
		if( !tapjoy.IsConnectedAlert() ){ return "error"; }

		// 失敗
		if( placement.IsFailure() ){ return "error"; }

		// 中断
		if( placement.IsDismiss() ){ return "dismiss"; }

		// 成功
		if( placement.IsSuccess() ){ return "success"; }

		// Reached only when none of failure, dismiss or success holds. Those states are tested in
		// that order, so the first true one wins.
		return "busy";
	}


	// ----------------------------------------
	// 結果だけ取得
	// ----------------------------------------
	public static String IsBusy(NativeActivity activity, String parameters)
	{
		// 要求インタフェースを取得
		HunexArtemisActivity customActivity = (HunexArtemisActivity)activity;
		HunexTapjoy tapjoy = customActivity.GetTapjoy();
		// Reads the wrapper's own status, not a placement's. CONNECT, NOT_CONNECT and the negative
		// failure codes all map to "error".
		int response = tapjoy.GetResponse();

		// 通信成功
		if( response == HunexTJPlacement.TAPJOY_RESPONSE_SUCCESS ){ return "success"; }

		// リクエスト中かどうか
		if( response == HunexTJPlacement.TAPJOY_RESPONSE_BUSY ){ return "busy"; }

		// エラー
		return "error";
	}

	// ----------------------------------------
	// 消費成功通知要求のJNI受け口
	//  戻り値
	//		成功	busy
	//		失敗	error
	// ----------------------------------------
	public static String Consume(NativeActivity activity, String amount)
	{
		// 要求インタフェースを取得
		HunexArtemisActivity customActivity = (HunexArtemisActivity)activity;
		// Integer.valueOf throws NumberFormatException for a non-numeric amount such as an empty
		// string. "busy" means only that the spend request was sent; IsBusy reports the outcome.
		HunexTapjoy tapjoy = customActivity.GetTapjoy();

		// 消費を要求する
		if( tapjoy.Consume(Integer.valueOf(amount)) ){ return "busy"; }

		return "error";
	}

	// ----------------------------------------
	// 報酬成功通知要求のJNI受け口
	//  戻り値
	//		成功	busy
	//		失敗	error
	// ----------------------------------------
	public static String Reward(NativeActivity activity, String amount)
	{
		// 要求インタフェースを取得
		HunexArtemisActivity customActivity = (HunexArtemisActivity)activity;
		// Same amount parsing as Consume; "busy" means only that the award request was sent.
		HunexTapjoy tapjoy = customActivity.GetTapjoy();

		// 報酬を要求する
		if( tapjoy.Reward(Integer.valueOf(amount)) ){ return "busy"; }

		return "error";
	}

	// ----------------------------------------
	// 残高更新を要求
	// ----------------------------------------
	public static String CurrencyBalance(NativeActivity activity, String parameters)
	{
		// 要求インタフェースを取得
		HunexArtemisActivity customActivity = (HunexArtemisActivity)activity;
		HunexTapjoy tapjoy = customActivity.GetTapjoy();

		// 更新要求
		tapjoy.CurrencyBalance();

		// Answers "busy" even when not connected. The FAILURE status left by CurrencyBalance then
		// shows up through IsBusy as "error".
		return "busy";
	}

	// ------------------------------------------------
	// 残高取得のJNI受け口
	//	戻り値
	//		残高数
	// ------------------------------------------------
	public static String GetBalance(NativeActivity activity, String parameters)
	{
		// 要求インタフェースを取得
		HunexArtemisActivity customActivity = (HunexArtemisActivity)activity;
		HunexTapjoy tapjoy = customActivity.GetTapjoy();
		int balance = tapjoy.GetBalance();

		// Returns "-1" until the first balance, spend or award response arrives.
		return String.valueOf(balance);
	}

	// ----------------------------------------
	// レスポンス取得
	// ----------------------------------------
	public static String GetResponse(NativeActivity activity, String parameters)
	{
		// 要求インタフェースを取得
		HunexArtemisActivity customActivity = (HunexArtemisActivity)activity;
		HunexTapjoy tapjoy = customActivity.GetTapjoy();
		int response = 0;

		// An empty string selects this wrapper's own status. Any other value is taken as a
		// placement name; for example, "SHOP" returns that placement's status code as a decimal
		// string.
		if( parameters.isEmpty() )
		{
			response = tapjoy.GetResponse();
		}else{
			HunexTJPlacement placement = tapjoy.GetPlacement(parameters);
			response = placement.GetResponse();
		}

		return String.valueOf(response);
	}
}

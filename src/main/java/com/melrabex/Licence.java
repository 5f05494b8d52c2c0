/*
 * Gives static access to app settings through the activity last passed to the constructor, which
 * is kept in a static field. GcmSenderID and AppKey need that constructor to have run, or they
 * fail on the null field, while AppMarket falls back to the given default.
 */
package com.melrabex;

import com.jaldatia.artemis.HunexArtemisActivity;

// ----------------------------------------
// アプリの設定を参照するクラスです。
// ----------------------------------------
public class Licence
{
	// 通貨コードの既定値
	public static final String DEFAULT_CURRENCY = "JPY";

	// 静的呼び出しから参照するアクティビティ
	private static HunexArtemisActivity m_activity = null;

	// ----------------------------------------
	// コンストラクタ
	// ----------------------------------------
	public Licence(HunexArtemisActivity activity)
	{
		m_activity = activity;
	}

	// ----------------------------------------
	// GCMSender ID
	// ----------------------------------------
	public static String GcmSenderID()
	{
		return m_activity.GcmSenderID();
	}

	// ----------------------------------------
	// マーケット名 (activityがnullなら保持しているもの)
	// ----------------------------------------
	public static String AppMarket(HunexArtemisActivity activity, String defaultMarket)
	{
		if( activity == null ){ activity = m_activity; }
		String market = (activity != null) ? activity.AppMarket() : null;
		return (market != null) ? market : defaultMarket;
	}

	// ----------------------------------------
	// 購入署名用の公開鍵
	// ----------------------------------------
	public static String AppKey()
	{
		// Looks up the string resource app_key by name at run time. getIdentifier gives 0 when no
		// such resource exists, and getString then throws.
		int appKey = m_activity.getResources().getIdentifier("app_key", "string", m_activity.getPackageName());
		return m_activity.getString(appKey);
	}
}

/*
 * Shows a one-button alert with an optional title from any thread by building it on the activity's
 * UI thread. Each call makes a new dialog, and the OK button has no listener, so tapping it only
 * closes the dialog.
 */
package com.melrabex;

import android.app.Activity;
import android.app.AlertDialog;

// ----------------------------------------
// アラートダイアログを表示するクラスです。
// ----------------------------------------
public class HunexAlertDialog
{
	private Activity m_activity = null;

	// ----------------------------------------
	// コンストラクタ
	// ----------------------------------------
	public HunexAlertDialog(Activity activity)
	{
		m_activity = activity;
	}

	// ----------------------------------------
	// ダイアログを表示する。(titleがnullならタイトルなし)
	// ----------------------------------------
	public void Start(final String title, final String message)
	{
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
				if( title != null ){ builder.setTitle(title); }
				builder.setMessage(message);
				builder.setPositiveButton("OK", null);
				builder.show();
			}
		});
	}
}

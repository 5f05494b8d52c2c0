/*
 * Shows and hides one reusable progress dialog from any thread. Start and Dismiss post their work
 * to the UI thread, which alone builds and touches the dialog, and IsDismiss lets a caller poll
 * for the hide.
 */
package com.melrabex;

import android.app.Activity;
import android.app.ProgressDialog;

// ----------------------------------------
// 通信中のダイアログを管理するクラスです。
// ----------------------------------------
public class ConnectDialog
{
	private Activity m_activity = null;
	private ProgressDialog m_dialog = null;
	// 消えているかどうか (どのスレッドからも参照される)
	private volatile boolean m_dismiss = true;

	// ----------------------------------------
	// コンストラクタ
	// ----------------------------------------
	public ConnectDialog(Activity activity)
	{
		m_activity = activity;
	}

	// ----------------------------------------
	// ダイアログを表示する。
	// ----------------------------------------
	public void Start()
	{
		// Cleared before posting, so IsDismiss reads false at once, even before the dialog is
		// shown.
		m_dismiss = false;
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if( m_dialog == null ){ m_dialog = new ProgressDialog(m_activity); }
				m_dialog.show();
			}
		});
	}

	// ----------------------------------------
	// ダイアログを消す。
	// ----------------------------------------
	public void Dismiss()
	{
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if( m_dialog != null ){ m_dialog.dismiss(); }
				// Set only after dismiss has run on the UI thread, so true means the dialog is
				// gone.
				m_dismiss = true;
			}
		});
	}

	// ----------------------------------------
	// 消したことを確認する。
	// ----------------------------------------
	public boolean IsDismiss()
	{
		return m_dismiss;
	}
}

// Stand-in for the IGAWorks AdBrix SDK, which is not served by any package registry: only what the project calls.
// Sessions are logged. A deferred deep link comes from the AdBrix server: the listener is kept in a
// field so that a test playing the server can call it.
package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.igaworks.interfaces.DeferredLinkListener;

public class IgawCommon {
    private static final String TAG = "IgawCommon";
    public static DeferredLinkListener m_deferredLinkListener = null;

    public static void startApplication(Context context) {
        Log.i(TAG, "startApplication");
    }

    public static void startSession(Activity activity) {
        Log.i(TAG, "startSession");
    }

    public static void endSession() {
        Log.i(TAG, "endSession");
    }

    public static void setDeferredLinkListener(Context context, DeferredLinkListener listener) {
        m_deferredLinkListener = listener;
    }
}

// Stand-in for the Tapjoy SDK, which is not served by any package registry: only what the project calls.
// A request answers later on the main looper: a failure when Tapjoy is not connected, else content
// that is ready to show. What the content itself asks for (a reward, a purchase) comes from the
// server: the listener is kept in a field so that a test playing the server can call it.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final String m_name;
    public final TJPlacementListener m_listener;
    private boolean m_ready = false;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        m_name = name;
        m_listener = listener;
    }

    public void requestContent() {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.isConnected()) {
                    m_listener.onRequestFailure(TJPlacement.this, new TJError(-1, m_name + ": not connected"));
                    return;
                }
                m_ready = true;
                m_listener.onRequestSuccess(TJPlacement.this);
                m_listener.onContentReady(TJPlacement.this);
            }
        });
    }

    public boolean isContentAvailable() {
        return m_ready;
    }

    public boolean isContentReady() {
        return m_ready;
    }

    public void showContent() {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                m_ready = false;
                m_listener.onContentShow(TJPlacement.this);
                // Dismiss follows show at once here; in the real SDK it waits until the user
                // closes the content.
                m_listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}

package com.jaldatia.artemis;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

// Test host only: NativeActivity.onCreate loads the engine's native library, which Robolectric
// cannot do, so only Activity.onCreate runs. Its other native lifecycle calls are no-ops here.
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    @RealObject
    private NativeActivity m_activity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        // Runs Activity.onCreate only, so the activity's own setup works without the native
        // library.
        reflector(ActivityReflector.class, m_activity).onCreate(savedInstanceState);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        /**
         * Direct calls the real Activity method and skips its shadow.
         */
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}

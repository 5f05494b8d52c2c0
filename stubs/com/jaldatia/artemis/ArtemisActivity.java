// Stand-in for the native engine's activity, which comes with the engine and its native library:
// the project's activity subclasses it, and the engine's code calls back into the project's Java.
package com.jaldatia.artemis;

import android.app.NativeActivity;

public class ArtemisActivity extends NativeActivity {
}

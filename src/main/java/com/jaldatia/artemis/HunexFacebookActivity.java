/*
 * Activity subclass that adds no behaviour: onCreate only delegates, so it runs the full inherited
 * setup.
 */
package com.jaldatia.artemis;

import android.os.Bundle;

public class HunexFacebookActivity extends HunexArtemisActivity {
    // ----------------------------------------
    // 生成されたときの動作用
    // ----------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

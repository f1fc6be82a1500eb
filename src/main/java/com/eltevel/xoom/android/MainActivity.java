/*
 * An activity whose creation only passes the saved state to the base class and sets up no view.
 */
package com.eltevel.xoom.android;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

/*
 * Adds nothing to BaseActivity; its onCreate only calls the superclass.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;

public class DownLoadActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

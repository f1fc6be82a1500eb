/*
 * Shows the agreement screen with layout activity_agreement under the tudou_title custom title
 * bar.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.eltevel.x86.R;

public class AgreementActivity extends BaseActivity {
    
	
	public TextView titletext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The custom title feature must be requested before setContentView, and its layout is
       // applied only afterwards.
       requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
       setContentView(R.layout.activity_agreement);
       
       getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tudou_title);
    }
}

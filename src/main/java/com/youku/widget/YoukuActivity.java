package com.youku.widget;

import com.eltevel.ui.activity.BaseActivity;

/**
 * Base of the stand-alone screens in the widget package, such as the first-run guide.
 */
public class YoukuActivity extends BaseActivity {
}

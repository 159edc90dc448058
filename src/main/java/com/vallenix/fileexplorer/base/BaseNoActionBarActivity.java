package com.vallenix.fileexplorer.base;

import android.os.Bundle;
import android.view.Window;

/** Base of the full-screen screens: no action bar, whatever the theme gives. */
public class BaseNoActionBarActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}

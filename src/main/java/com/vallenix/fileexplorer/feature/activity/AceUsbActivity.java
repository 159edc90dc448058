/*
 * Forwards the incoming USB intent to MainActivity. It keeps the intent's action and extras,
 * changes only its flags and target class, then finishes without showing anything.
 */
package com.vallenix.fileexplorer.feature.activity;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.base.InvisibleActivity;

/**
 * usb 接入.
 */
public class AceUsbActivity extends InvisibleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // setFlags replaces whatever flags the intent arrived with.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}

/*
 * Static screen that explains how to add a widget. It colours the status bar, inflates its layout
 * and wires only the back button. Like WidgetAddActivity, it picks a dark or light style from
 * ThemeConfig, choosing dark only for the exact value "Dark".
 */
package com.vallenix.fileexplorer.feature.activity;

import ace.ThemeConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.BaseActivity;

public class WidgetAddGuideActivity extends BaseActivity implements View.OnClickListener  {

    private void initExtras() {
    }

    private void bindClickListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void initData() {
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, WidgetAddGuideActivity.class));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusColor = Color.parseColor("#FF0583F4");
        Window win = getWindow();
        win.addFlags(Integer.MIN_VALUE);
        win.setStatusBarColor(statusColor);
        setContentView(R.layout.am);
        initData();
        bindClickListeners();
        initExtras();
    }

    @Override
    protected void applyTheme() {
        if ("Dark".equals(ThemeConfig.getCurrentTheme())) {
            setTheme(R.style.i6);
        } else {
            setTheme(R.style.i8);
        }
    }

}

/*
 * Offers two home-screen widgets, storage and dashboard, and asks the launcher to pin the chosen
 * one through AppWidgetManager.requestPinAppWidget. A failed check or a refused request ends with
 * a toast: Android below 8.0 (API 26), a launcher without pinning support, or a request the
 * launcher rejects. The pin request carries a preview built from the matching layout and a
 * broadcast that the system sends to the provider once the widget is pinned. A tutorial entry
 * opens WidgetAddGuideActivity.
 */
package com.vallenix.fileexplorer.feature.activity;

import ace.ThemeConfig;
import ace.ToastUtils;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RemoteViews;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.BaseActivity;
import com.vallenix.fileexplorer.feature.widget.DashboardAppWidgetProvider;
import com.vallenix.fileexplorer.feature.widget.StorageAppWidgetProvider;
import com.vallenix.fileexplorer.ui.notification.NotificationHelper;

public class WidgetAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Indexed by requestPinWidget: 0 is the storage layout and 1 the dashboard layout, matching
     * the indexes onClick passes with each provider.
     */
    private final int[] widgetLayouts = {R.layout.appwidget_device_storage, R.layout.appwidget_device_dashboard};

    private void initExtras() {
    }

    private void bindClickListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_widget_layout_dashboard_add).setOnClickListener(this);
        findViewById(R.id.tv_widget_layout_storage_add).setOnClickListener(this);
        findViewById(R.id.tv_widget_tutorial).setOnClickListener(this);
    }

    private void initData() {
    }

    /**
     * Checks run in order: API level, launcher support, then the request itself, whose false
     * return means the launcher did not accept it.
     */
    private void requestPinWidget(Class<?> providerClass, int layoutIndex) {
        if (Build.VERSION.SDK_INT < 26) {
            ToastUtils.show(R.string.e1);
            return;
        }
        AppWidgetManager widgetManager = (AppWidgetManager) getSystemService(AppWidgetManager.class);
        if (!widgetManager.isRequestPinAppWidgetSupported()) {
            ToastUtils.show(R.string.e2);
            return;
        }
        ComponentName provider = new ComponentName(this, providerClass);
        // The callback targets the provider class itself with action "action_auto_add_widget";
        // request code 0 is shared, but the different components keep the two PendingIntents
        // apart.
        Intent successIntent = new Intent(this, providerClass);
        successIntent.setAction("action_auto_add_widget");
        PendingIntent successCallback = PendingIntent.getBroadcast(this, 0, successIntent, NotificationHelper.getPendingIntentFlags());
        Bundle previewExtras = new Bundle();
        // The "appWidgetPreview" extra gives the pin dialog a RemoteViews preview inflated from
        // the chosen layout.
        previewExtras.putParcelable("appWidgetPreview", new RemoteViews(getPackageName(), widgetLayouts[layoutIndex]));
        if (!widgetManager.requestPinAppWidget(provider, previewExtras, successCallback)) {
            ToastUtils.show(R.string.e3);
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, WidgetAddActivity.class));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_widget_layout_dashboard_add:
                requestPinWidget(DashboardAppWidgetProvider.class, 1);
                break;
            case R.id.tv_widget_layout_storage_add:
                requestPinWidget(StorageAppWidgetProvider.class, 0);
                break;
            case R.id.tv_widget_tutorial:
                WidgetAddGuideActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusColor = Color.parseColor("#FF0583F4");
        Window win = getWindow();
        win.addFlags(Integer.MIN_VALUE);
        win.setStatusBarColor(statusColor);
        setContentView(R.layout.al);
        // Of the three setup calls only bindClickListeners does any work.
        initData();
        bindClickListeners();
        initExtras();
    }

    @Override
    protected void applyTheme() {
        // Only the exact string "Dark" selects the dark style; any other value, null included,
        // gets the light one.
        if ("Dark".equals(ThemeConfig.getCurrentTheme())) {
            setTheme(R.style.i6);
        } else {
            setTheme(R.style.i8);
        }
    }
}

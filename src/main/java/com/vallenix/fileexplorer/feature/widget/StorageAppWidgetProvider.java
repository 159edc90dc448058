/*
 * Draws the storage layout into every placed instance of this widget. It does so on regular
 * launcher updates and on the custom action_auto_add_widget broadcast. For that broadcast, all
 * instance ids come from the widget manager.
 */
package com.vallenix.fileexplorer.feature.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.vallenix.ex.file.manager.R;

/**
 * The storage widget: shows its layout when the launcher updates it, and when WidgetAddActivity's
 * pin request is accepted ("action_auto_add_widget").
 */
public class StorageAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Standard widget broadcasts are handled by the base class first, which calls onUpdate for
        // ordinary updates.
        super.onReceive(context, intent);
        if ("action_auto_add_widget".equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // The lookup uses this class's component name, so only storage widget instances are
            // refreshed.
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, getClass())));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        // Each instance is given the plain storage layout, with nothing filled into it here.
        manager.updateAppWidget(appWidgetIds, new RemoteViews(context.getPackageName(), R.layout.appwidget_device_storage));
    }
}

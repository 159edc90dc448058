/*
 * Drives WidgetAddActivity under Robolectric with the shadow AppWidgetManager set to allow or
 * refuse pinning. When pinning is allowed, a click on the storage row must leave exactly one
 * StorageAppWidgetProvider instance whose first child shows the widget_storage text, and the
 * tutorial row must start WidgetAddGuideActivity. When pinning is refused, the same click must
 * only raise a toast.
 */
package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.widget.StorageAppWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pinning the app's widgets from WidgetAddActivity (nothing on the main screen opens it yet). */
@RunWith(RobolectricTestRunner.class)
public class WidgetAddActivityTest {

    @Test
    public void addsTheStorageWidgetAndOpensTheTutorial() {
        WidgetAddActivity screen = Robolectric.buildActivity(WidgetAddActivity.class).setup().get();
        AppWidgetManager widgets = AppWidgetManager.getInstance(screen);
        // The flag is set after setup() but before the click, because the click is what asks for
        // the pin.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);

        screen.findViewById(R.id.tv_widget_layout_storage_add).performClick();
        // Work posted to the main looper by the click runs here, before the widget ids are read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] ids = widgets.getAppWidgetIds(new ComponentName(screen, StorageAppWidgetProvider.class));
        assertEquals(1, ids.length);
        // getViewFor returns the view inflated for that id; its first child is expected to be the
        // title text.
        ViewGroup widget = (ViewGroup) shadowOf(widgets).getViewFor(ids[0]);
        assertEquals(screen.getString(R.string.widget_storage), ((TextView) widget.getChildAt(0)).getText().toString());

        screen.findViewById(R.id.tv_widget_tutorial).performClick();
        assertEquals(WidgetAddGuideActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLauncherThatCantPinIsReported() {
        WidgetAddActivity screen = Robolectric.buildActivity(WidgetAddActivity.class).setup().get();
        shadowOf(AppWidgetManager.getInstance(screen)).setRequestPinAppWidgetSupported(false);

        screen.findViewById(R.id.tv_widget_layout_storage_add).performClick();
        // No widget count is checked in this case, only that the latest toast carries R.string.e2.
        assertEquals(screen.getString(R.string.e2), ShadowToast.getTextOfLatestToast());
    }
}

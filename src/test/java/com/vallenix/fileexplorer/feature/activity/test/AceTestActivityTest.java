/*
 * Taps two rows of AceTestActivity under Robolectric. The uninstall row must write a log file of
 * exactly 10,000 bytes under external storage and post a notification whose content intent opens
 * AceTrashCleanActivity. The VIP row must flip the VIP test flag in Prefs and check the switch.
 */
package com.vallenix.fileexplorer.feature.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.Prefs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Switch;

import com.github.lorvono.space.AceTrashCleanActivity;
import com.vallenix.ex.file.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The notification test screen, as a user taps its rows. */
@RunWith(RobolectricTestRunner.class)
public class AceTestActivityTest {
    /**
     * A fresh screen is built for each test, because JUnit creates a new instance per test method.
     */
    private final AceTestActivity screen = Robolectric.buildActivity(AceTestActivity.class).setup().get();

    @Test
    public void uninstallRowWritesTheLogAndPostsANotificationThatOpensTheCleaner() throws Exception {
        screen.findViewById(R.id.ll_show_uninstall_notify_c).performClick();
        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 1500 times, 10 ms apart (about 15 s), draining the main looper each round
        // until a notification appears; no notification by then fails at get(0).
        for (int i = 0; i < 1500 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File log = new File(Environment.getExternalStorageDirectory(), ".SHAREit/temp.log");
        // The exact length is checked, not just whether the file exists.
        assertEquals(10000, log.length());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // getSavedIntent gives the intent wrapped by the PendingIntent, which is where the target
        // class is read.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AceTrashCleanActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void vipRowFlipsTheStoredFlag() {
        // The flag starts false in a fresh test, so a single click must turn it true.
        assertFalse(Prefs.getInstance().isVipTest());
        screen.findViewById(R.id.ll_test_vip).performClick();
        assertTrue(Prefs.getInstance().isVipTest());
        assertTrue(((Switch) screen.findViewById(R.id.sw)).isChecked());
    }
}

/*
 * Robolectric tests of the launch splash AceFirstActivity. When all-files access is granted, the
 * splash finishes and starts MainActivity. When access is refused, the splash shows an explanation
 * dialog: its negative button closes the splash, and its positive button opens the all-files
 * access settings, with the splash closing on return if access is still missing. setUp prepares
 * external storage and grants the MANAGE_EXTERNAL_STORAGE app-op before each test, and the
 * refusing tests override that mode first. launch() drives a full start and returns the intent
 * handed to MainActivity, so a test can build MainActivity from it.
 */
package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import com.vallenix.fileexplorer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AceFirstActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // Registers an emulated external storage directory so the code under test and the tests
        // share one storage root.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        // The app-op shadow is keyed by uid and package, so this process's uid must map to this
        // package for the mode set below to apply to the app.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        // Every test starts granted; the refusal tests lower the mode again before building the
        // splash.
        allFilesAccess(android.app.AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE app-op for this app: MODE_ALLOWED grants all-files access,
     * MODE_ERRORED refuses it.
     */
    private void allFilesAccess(int mode) {
        android.app.AppOpsManager appOps = app.getSystemService(android.app.AppOpsManager.class);
        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Starts the splash the way the launcher does, lets 30 s of looper time pass so any delayed
     * handoff runs, and fails unless the splash is finishing and its next started activity is
     * MainActivity.
     */
    private Intent launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AceFirstActivity splash = Robolectric.buildActivity(AceFirstActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void firstLaunchOpensMainListingTheStorageRoot() {
        // mkdirs returns false if the folder already exists, so this also checks that the storage
        // starts empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Holiday").mkdirs());
        Intent next = launch();
        // On a first launch the splash tags the handoff with the "splash" extra set to "show_app".
        assertEquals("show_app", next.getStringExtra("splash"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets the folder listing's posted work finish before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownNames(main).contains("Holiday"));
    }

    /**
     * Lays the RecyclerView out in a fixed 1080x4000 area so it binds rows as children, then
     * collects each row's file name; only rows that fit in that area are returned.
     */
    static java.util.List<String> shownNames(MainActivity main) {
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(com.vallenix.ex.file.manager.R.id.grid_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView name = list.getChildAt(i).findViewById(com.vallenix.ex.file.manager.R.id.page_file_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void laterLaunchWithoutAnAdStillOpensMain() {
        // A stored launch count of 3 makes this a later launch; commit() writes synchronously, so
        // the value is stored before the splash reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_main_launch_times", 3).commit();
        launch();
    }

    @Test
    public void refusedPermissionClosesTheSplash() {
        allFilesAccess(android.app.AppOpsManager.MODE_ERRORED);
        AceFirstActivity splash = Robolectric.buildActivity(AceFirstActivity.class).setup().get();
        // With access refused, the splash stays open and waits on its explanation dialog.
        assertFalse(splash.isFinishing());
        // the explanation dialog's negative button
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void comingBackFromSettingsWithoutAccessClosesTheSplash() {
        allFilesAccess(android.app.AppOpsManager.MODE_ERRORED);
        // The controller is kept so the test can drive pause and resume after the settings screen
        // opens.
        ActivityController<AceFirstActivity> controller = Robolectric.buildActivity(AceFirstActivity.class).setup();
        // the explanation dialog's positive button sends the user to the all-files access settings
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(controller.get()).getNextStartedActivity().getAction());
        // back without granting: the splash stayed stuck for good
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }
}

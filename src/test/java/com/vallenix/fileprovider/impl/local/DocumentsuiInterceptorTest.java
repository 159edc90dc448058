/*
 * Checks when DocumentsuiInterceptor offers its guide and what the guide's button starts.
 * installFilesApp puts the Files package, with a chosen long version code, into Robolectric's
 * package manager. The first test raises that version step by step and at the end turns the guide
 * off by preference. The second test shows the dialog on a real MainActivity and reads the intent
 * that was started for a result.
 */
package com.vallenix.fileprovider.impl.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.FileCategories;
import ace.Prefs;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The guide to the Files app's updates, which keep Android/data and Android/obb closed. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsuiInterceptorTest {
    private static final String FILES_APP = "com.google.android.documentsui";

    /**
     * The first test calls this again under the same package name to move the version up.
     */
    private static void installFilesApp(long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = FILES_APP;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = FILES_APP;
        App app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void theGuideIsForAndroidDataWithTheFilesAppThatClosesIt() {
        DocumentsuiInterceptor interceptor = new DocumentsuiInterceptor();
        // No Files package is installed yet, so there is no guide.
        assertFalse(interceptor.shouldShowGuide(FileCategories.Category.ANDROID_DATA));
        installFilesApp(340915999L);
        assertFalse(interceptor.shouldShowGuide(FileCategories.Category.ANDROID_DATA));
        // The guide appears at 340916000 but not at 340915999, one below, so these two asserts pin
        // the boundary between them.
        installFilesApp(340916000L);
        assertTrue(interceptor.shouldShowGuide(FileCategories.Category.ANDROID_DATA));
        // Category 0 is not ANDROID_DATA, so the guide stays hidden even with that version.
        assertFalse(interceptor.shouldShowGuide(0));
        // Turning the preference off hides the guide whatever the version.
        Prefs.getInstance().putBoolean("key_show_files_guide", false);
        assertFalse(interceptor.shouldShowGuide(FileCategories.Category.ANDROID_DATA));
    }

    @Test
    public void theGuidesButtonAsksToUninstallTheFilesAppsUpdates() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new DocumentsuiInterceptor().showGuideDialog(main);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the button also closes the dialog.
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4152, started.requestCode);
        // ACTION_DELETE with a package: URI is the system's uninstall request for that package,
        // started here for a result with request code 4152.
        assertEquals(Intent.ACTION_DELETE, started.intent.getAction());
        assertEquals("package:" + FILES_APP, started.intent.getDataString());
    }
}

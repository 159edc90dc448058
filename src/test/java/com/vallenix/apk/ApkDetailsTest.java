/*
 * Checks the file details dialog for package archives. A copy of the app's own APK must show the
 * app part, with a label and the app's package name, and an MD5 line matching a digest computed
 * here. A text file named .apk still gets the MD5 but no app part. details shows the dialog and
 * polls the main looper because the MD5 is worked out off the main thread, and appInfo climbs from
 * the app name view to its enclosing AppInfoView so that the whole part's visibility can be
 * checked.
 */
package com.vallenix.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.feature.details.DetailsDialog;
import com.vallenix.fileexplorer.ui.view.AppInfoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

/** A package archive's details: its app and MD5, in the details of the file. */
@RunWith(RobolectricTestRunner.class)
public class ApkDetailsTest {
    private MainActivity main;
    private File download;

    @Before
    public void setUp() {
        download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows the file's details and waits for its MD5 (worked out off the main thread). */
    private Dialog details(File file) throws InterruptedException {
        new DetailsDialog(main, file.getPath(), false).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView md5 = dialog.findViewById(R.id.details_md5);
        // Polls up to 500 times 50 ms until the MD5 view is shown; the further half second and
        // idle give work still running after that time to post its result.
        for (int i = 0; i < 500 && md5.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static View appInfo(Dialog dialog) {
        View view = dialog.findViewById(R.id.tv_app_name);
        // Climbs parents until an AppInfoView, so tv_app_name has to sit inside one.
        while (!(view instanceof AppInfoView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theAppsOwnApkShowsItsLabelPackageAndMd5() throws Exception {
        File apk = new File(download, "app.apk");
        // Copies the installed APK, so the archive is a real one for this very package.
        Files.copy(Paths.get(main.getApplicationInfo().sourceDir), apk.toPath());
        Dialog dialog = details(apk);
        for (int i = 0; i < 500 && appInfo(dialog).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, appInfo(dialog).getVisibility());
        assertFalse(text(dialog, R.id.tv_app_name).isEmpty());
        assertEquals(main.getPackageName(), text(dialog, R.id.tv_package_name));
        // %032x pads to 32 hex digits, keeping the leading zeros that BigInteger drops, and signum
        // 1 keeps the digest positive.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()))));
        assertEquals("MD5: " + md5, text(dialog, R.id.details_md5));
    }

    @Test
    public void aTextFileNamedApkHasNoAppPart() throws Exception {
        File bad = new File(download, "bad.apk");
        Files.write(bad.toPath(), "not an archive".getBytes());
        Dialog dialog = details(bad);
        assertTrue(text(dialog, R.id.details_md5).startsWith("MD5: "));
        assertEquals(View.GONE, appInfo(dialog).getVisibility());
    }
}

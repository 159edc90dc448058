/*
 * Tests the by-type trash-result screen on a list of downloads passed in its Intent, and also
 * provides two static helpers that the other trash tests import. file writes a zero-filled file of
 * a given length under the external storage root. grantStorage sets the manage-external-storage
 * app-op to allowed for this app's uid and package. The test lists two downloads, checks one,
 * deletes it and reads the parallel path and size arrays from the result.
 */
package com.github.lorvono.space;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.vallenix.ex.file.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** The downloads' list as the cleaner page opens it (request 7): listed, the chosen deleted and reported. */
@RunWith(RobolectricTestRunner.class)
public class AceTrashResultByTypeActivityTest {
    /**
     * The path is relative to the external storage directory, and any missing folders on it are
     * created. Only the byte count matters, because the tests assert on size totals and the
     * content is all zeros.
     */
    static File file(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** All-files access, as the user grants it. */
    static void grantStorage() {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // setPackagesForUid maps this process's uid to the app's package, so the app-op entry set
        // below matches a lookup made by uid and package name together.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void listsTheDownloadsAndDeletesTheChosen() throws IOException {
        grantStorage();
        File a = file("Download/a.txt", 10);
        File b = file("Download/b.txt", 20);
        // "down_list" carries full paths, while row 0 is expected to read as the bare file name
        // "a.txt", in the order the paths were given.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AceTrashResultByTypeActivity.class)
                .putStringArrayListExtra("down_list", new ArrayList<>(Arrays.asList(a.getPath(), b.getPath())))
                .putExtra("down_load", true).putExtra("tr_app", "Downloads");
        Activity activity = Robolectric.buildActivity(AceTrashResultByTypeActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.trash_result_list);
        assertEquals(2, list.getCount());
        assertTrue(list.getItemAtPosition(0).toString().startsWith("a.txt"));

        list.setItemChecked(0, true);
        activity.findViewById(R.id.trash_result_delete).performClick();

        // Only row 0 was checked, so a is deleted, b stays and one row is left.
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals(1, list.getCount());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The two result arrays are parallel: each deleted file's path, and at the same index its
        // size, here one entry of 10 bytes.
        assertArrayEquals(new String[] {a.getPath()}, result.getStringArrayExtra("download_delete"));
        assertArrayEquals(new long[] {10}, result.getLongArrayExtra("download_delete_size"));
    }
}

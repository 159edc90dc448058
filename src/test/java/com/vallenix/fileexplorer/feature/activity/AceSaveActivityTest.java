/*
 * Tests of the share target AceSaveActivity. An ACTION_SEND with a content URI opens a folder
 * chooser; picking a folder and confirming starts a copy. The tests share a file served by the
 * app's own provider, choose the "out/" folder, wait until the activity finishes, and then check
 * the copied bytes, the notification, the dialog for a name that is already taken, and a URI that
 * nothing resolves.
 */
package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.AceOpenFileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Saving files other apps share: the share target's folder chooser and the copy it starts. */
@RunWith(RobolectricTestRunner.class)
public class AceSaveActivityTest {

    /**
     * Polls for up to about 15 s of real time while running the main looper; it asserts nothing,
     * so callers check the result afterwards.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static AceSaveActivity share(Uri uri) {
        // A text/plain ACTION_SEND with the URI in EXTRA_STREAM, the form a sharing app sends.
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri).setType("text/plain");
        return Robolectric.buildActivity(AceSaveActivity.class, send).setup().get();
    }

    /** Shares root/in/a.txt holding bytes and saves it into root/out, which may hold a.txt already. */
    private static AceSaveActivity saveIntoOut(byte[] bytes, byte[] alreadyThere) throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File in = new File(root, "in/a.txt");
        // Both folders must be created new; if the first mkdirs fails, the && skips the second.
        assertTrue(in.getParentFile().mkdirs() && new File(root, "out").mkdirs());
        Files.write(in.toPath(), bytes);
        if (alreadyThere != null) {
            Files.write(new File(root, "out/a.txt").toPath(), alreadyThere);
        }
        // The URI comes from AceOpenFileProvider, so the activity reads a file it can resolve.
        AceSaveActivity save = share(AceOpenFileProvider.getUriForFile(in));
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = chooser.findViewById(R.id.folder_picker_list);
        // Chooser entries are folder names ending in a slash; the entry matching "out/" is
        // clicked, passing a null view.
        for (int i = 0; i < list.getCount(); i++) {
            if ("out/".equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // Confirms the chosen folder, which starts the copy.
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return save;
    }

    private static byte[] out() throws Exception {
        return Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "out/a.txt").toPath());
    }

    @Test
    public void savesASharedFileIntoTheChosenFolder() throws Exception {
        byte[] bytes = {1, 2, 3, 4};
        AceSaveActivity save = saveIntoOut(bytes, null);
        await(save::isFinishing);

        assertArrayEquals(bytes, out());
        NotificationManager notifications = ApplicationProvider.getApplicationContext().getSystemService(NotificationManager.class);
        // The copy posts exactly one notification.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(save.isFinishing());
    }

    @Test
    public void aNameTakenIsReplacedOnlyWhenTheUserAgrees() throws Exception {
        AceSaveActivity save = saveIntoOut(new byte[] {1}, new byte[] {9});
        Dialog chooser = ShadowDialog.getLatestDialog();
        // A second dialog replaces the chooser when a.txt already exists in out.
        await(() -> ShadowDialog.getLatestDialog() != chooser);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(save::isFinishing);

        assertArrayEquals(new byte[] {9}, out());
    }

    @Test
    public void aUriNothingResolvesClosesWithAMessage() throws Exception {
        // No provider answers this authority, so reading the shared URI cannot succeed.
        AceSaveActivity save = share(Uri.parse("content://nothing.here/a.txt"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(save::isFinishing);

        assertTrue(save.isFinishing());
        // The activity closes with the R.string.a_8 toast.
        assertEquals(save.getString(R.string.a_8), ShadowToast.getTextOfLatestToast());
    }
}

package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static AceSaveActivity share(Uri uri) {
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri).setType("text/plain");
        return Robolectric.buildActivity(AceSaveActivity.class, send).setup().get();
    }

    @Test
    public void savesASharedFileIntoTheChosenFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File in = new File(root, "in/a.txt");
        assertTrue(in.getParentFile().mkdirs() && new File(root, "out").mkdirs());
        byte[] bytes = {1, 2, 3, 4};
        Files.write(in.toPath(), bytes);

        AceSaveActivity save = share(AceOpenFileProvider.getUriForFile(in));
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = chooser.findViewById(R.id.folder_picker_list);
        for (int i = 0; i < list.getCount(); i++) {
            if ("out/".equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File out = new File(root, "out/a.txt");
        await(save::isFinishing);

        assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));
        NotificationManager notifications = ApplicationProvider.getApplicationContext().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(save.isFinishing());
    }

    @Test
    public void aUriNothingResolvesClosesWithAMessage() throws Exception {
        AceSaveActivity save = share(Uri.parse("content://nothing.here/a.txt"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(save::isFinishing);

        assertTrue(save.isFinishing());
        assertEquals(save.getString(R.string.a_8), ShadowToast.getTextOfLatestToast());
    }
}

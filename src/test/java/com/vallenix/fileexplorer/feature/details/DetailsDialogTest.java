/*
 * Shows DetailsDialog, MultiDetailsDialog and AceDetailsActivity over a real MainActivity, using
 * files written into a Work folder on Robolectric's external storage. For a single file it checks
 * the name and size text, and the more button must pass the path as "extra_path" to
 * AceDetailsActivity, which then shows the same text. Folder and selection counts arrive later, so
 * those tests sleep and drain the looper before reading them. A cancelled selection must keep the
 * loading placeholder.
 */
package com.vallenix.fileexplorer.feature.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.FileItem2;
import ace.FileObject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.feature.activity.AceDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The details of a file, a folder or a selection, shown over MainActivity as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class DetailsDialogTest {
    private MainActivity main;
    private File dir;

    @Before
    public void setUp() {
        dir = new File(Environment.getExternalStorageDirectory(), "Work");
        // mkdirs must return true, so the folder must not exist yet when each test starts.
        assertTrue(dir.mkdirs());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private File write(String name, int size) throws Exception {
        File file = new File(dir, name);
        // Writes size zero bytes, so the shown length is exactly size; 3 gives "3 B".
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private static String text(Object host, int id) {
        // Activity and Dialog share no findViewById supertype, so the host is cast by its type;
        // any host that is not an Activity is taken to be a Dialog.
        TextView view = host instanceof Activity ? ((Activity) host).findViewById(id) : ((Dialog) host).findViewById(id);
        return view.getText().toString();
    }

    private static void settle() throws InterruptedException {
        // Sleeps 200 ms of real time for the counting to run, then lets the looper apply its
        // results; there is no retry, so slower work would fail the test.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsAFileAndMoreOpensTheDetailsScreen() throws Exception {
        File file = write("a.txt", 3);
        new DetailsDialog(main, file.getAbsolutePath(), false).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.details_name, "a.txt"), text(dialog, R.id.details_name));
        assertEquals(main.getString(R.string.details_size, "3 B"), text(dialog, R.id.details_size));

        dialog.findViewById(R.id.details_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        // The intent is read from MainActivity's shadow because the dialog starts the screen from
        // its host.
        assertEquals(file.getAbsolutePath(), more.getStringExtra("extra_path"));
        AceDetailsActivity screen = Robolectric.buildActivity(AceDetailsActivity.class, more).setup().get();
        assertEquals(main.getString(R.string.details_name, "a.txt"), text(screen, R.id.details_name));
        assertEquals(main.getString(R.string.details_size, "3 B"), text(screen, R.id.details_size));
    }

    @Test
    public void aMissingPathShowsNoDialog() {
        // The path is never written, so show() must toast file_not_found and never create a
        // dialog.
        new DetailsDialog(main, new File(dir, "gone.txt").getAbsolutePath(), false).show();
        assertEquals(main.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFolderShowsItsItemsCounted() throws Exception {
        // The folder ends up holding x.bin, sub and sub/y.bin: three items with the subfolder
        // counted, and 2 × 1024 bytes shown as "2.0 KB".
        write("x.bin", 1024);
        assertTrue(new File(dir, "sub").mkdir());
        Files.write(new File(dir, "sub/y.bin").toPath(), new byte[1024]);
        Intent intent = new Intent(main, AceDetailsActivity.class).putExtra("extra_path", dir.getAbsolutePath());
        AceDetailsActivity screen = Robolectric.buildActivity(AceDetailsActivity.class, intent).setup().get();
        settle();

        assertEquals(main.getString(R.string.details_count, "3"), text(screen, R.id.details_count));
        assertEquals(main.getString(R.string.details_size, "2.0 KB"), text(screen, R.id.details_size));
    }

    private List<FileObject> selection() throws Exception {
        List<FileObject> files = new ArrayList<>();
        for (int kb = 1; kb <= 3; kb++) {
            // Writes 1.bin, 2.bin and 3.bin of 1, 2 and 3 KB, wrapped as FileItem2; the 6144 bytes
            // in total show as "6.0 KB".
            files.add(new FileItem2(write(kb + ".bin", kb * 1024)));
        }
        return files;
    }

    @Test
    public void aSelectionShowsItsCountAndTotalSize() throws Exception {
        new MultiDetailsDialog(main, selection(), dir.getAbsolutePath()).show();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals(main.getString(R.string.details_count, "3"), text(dialog, R.id.details_count));
        assertEquals(main.getString(R.string.details_size, "6.0 KB"), text(dialog, R.id.details_size));
    }

    @Test
    public void cancelStopsTheCount() throws Exception {
        new MultiDetailsDialog(main, selection(), dir.getAbsolutePath()).show();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Cancel is pressed before any settle, so the count must still show the loading text
        // afterwards, meaning no late result overwrote it.
        DialogActionExtKt.getActionButton(dialog, WhichButton.NEGATIVE).performClick();
        settle();

        assertFalse(dialog.isShowing());
        assertEquals(main.getString(R.string.details_count, main.getString(R.string.loading)), text(dialog, R.id.details_count));
    }
}

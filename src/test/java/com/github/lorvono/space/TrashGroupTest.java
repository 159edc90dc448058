/*
 * Exercises the cleaner page's junk list against a real quick scan of files written under external
 * storage. scanIntoGroups runs the scan and waits for its finish callback. It then has the quick
 * fragment build its groups, fills them from the scan's type map and drops the groups with nothing
 * in them, keeping the parallel kinds list in step. The first test changes row and group checks
 * and shows that both the selected size and the later clean follow those checks. The second test
 * drives the adapter's views to show that checking the recycle bin or clicking the thumbnails row
 * hands control to the page listener.
 */
package com.github.lorvono.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.AppPaths;
import ace.CleanCallback;
import ace.TrashActionListener;
import ace.TrashCheckListener;
import ace.TrashData;
import ace.TrashEntry;
import ace.TrashScanListener;
import ace.TrashScanner;
import ace.TrashScannerFactory;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.github.lorvono.trash.TrashType;
import com.vallenix.ex.file.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The cleaner page's junk list: its groups, and how their checks decide what a clean deletes. */
@RunWith(RobolectricTestRunner.class)
public class TrashGroupTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final File root = Environment.getExternalStorageDirectory();

    private File file(File dir, String path, int size) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Polls up to 500 times, about five seconds of sleeps in all, draining the main looper each
     * round so that anything posted to it runs while the scanner works. The final assertion fails
     * the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Scans, then fills the quick page's groups and drops the empty ones, as the page does at the scan's end. */
    private List<TrashGroup> scanIntoGroups(List<Integer> kinds, TrashScanner[] scanner) throws Exception {
        boolean[] finished = {false};
        // The scanner is handed back through the one-element array, so the caller can read its
        // data and start a clean on the same instance.
        scanner[0] = TrashScannerFactory.from(context).create(context, false, false, -1);
        scanner[0].setListener(new TrashScanListener() {
            public void onScanTypeStart(TrashType type) { }
            public void onScanFinish(boolean deep) { finished[0] = true; }
            public void onScanStop(boolean deep) { }
            public void onScanProgress(boolean deep, String appName, int progress, long size) { }
            public void onTypeScanFinish(boolean deep, TrashType type, long size) { }
            public void onScanIdle() { }
            public void onScanStateChanged(boolean scanning) { }
        });
        await(() -> finished[0]);
        List<TrashGroup> groups = new ArrayList<>();
        new TrashCleanQuickFragment().fillTrashList(groups, kinds);
        // Walking backwards means removing index i never shifts a group still to be visited. kinds
        // loses the same index, so kinds.get(i) keeps naming groups.get(i).
        for (int i = groups.size() - 1; i >= 0; i--) {
            // Each group takes its entries from the scan's quick type map. isValid then decides
            // whether the group has anything to show.
            groups.get(i).setTypeData(scanner[0].getData().getQuickTypeMap());
            if (!groups.get(i).isValid()) {
                groups.remove(i);
                kinds.remove(i);
            }
        }
        return groups;
    }

    @Test
    public void theListsChecksDecideWhatTheCleanDeletes() throws Exception {
        // There are five files of distinct sizes, so each total asserted below identifies exactly
        // which files it counts.
        File temp = file(root, "tmp/a.tmp", 10);
        File log = file(root, "logs/b.log", 20);
        File thumb = file(root, "DCIM/.thumbnails/t.jpg", 30);
        File download = file(root, "Download/doc.pdf", 40);
        File binned = file(new File(AppPaths.ROOT, "recycle"), "old.txt", 50);
        List<Integer> kinds = new ArrayList<>();
        TrashScanner[] scanner = new TrashScanner[1];
        List<TrashGroup> groups = scanIntoGroups(kinds, scanner);
        TrashData data = scanner[0].getData();

        // Three groups survive, with kinds 2, 5 and 6: the system group at 0, the recycle bin at 1
        // and downloads at 2.
        assertEquals(List.of(2, 5, 6), kinds);
        TrashGroup system = groups.get(0);
        TrashGroup downloads = groups.get(2);
        assertEquals(3, system.getChildren().size());
        // 60 = 10 (tmp) + 20 (log) + 30 (thumbnail), the three children of the system group. The
        // 50-byte recycle file and the 40-byte download fall in the other groups.
        assertEquals(60, system.getTotalSize());
        assertEquals(40, downloads.getTotalSize());
        assertTrue(system.isChecked());
        assertFalse(downloads.isChecked() || downloads.hasCheckedChildren());
        // Only the system group starts checked, so the selected size is its 60.
        assertEquals(60, data.getSelectedSize(false));

        SysTrashGroup.SysTrashItem tempRow = (SysTrashGroup.SysTrashItem) system.getChildren().get(0);
        assertEquals(TrashType.TEMP_FILE, tempRow.trashType);
        // Unchecking the 10-byte temp row leaves system partly checked, and checking the 40-byte
        // downloads group gives 60 - 10 + 40 = 90.
        tempRow.setSelected(false);
        downloads.setSelected(true);
        assertFalse(system.isChecked());
        assertTrue(system.hasCheckedChildren());
        assertEquals(90, data.getSelectedSize(false));

        long[] cleaned = {-1};
        // The clean runs on the same scanner whose data the checks were written to, so the size it
        // reports at finish equals the 90 selected.
        scanner[0].startClean(false, new CleanCallback() {
            public void onCleaned(int progress, long size, TrashType trashType) { }
            public void onCleanStart() { }
            public void onCleanFinish(long sizeCleaned) { cleaned[0] = sizeCleaned; }
        }, true);
        await(() -> cleaned[0] >= 0);
        assertEquals(90, cleaned[0]);
        // The unchecked temp file and the never-checked recycle file stay. The log, the whole
        // thumbnails folder and the download are removed.
        assertTrue(temp.exists() && binned.exists());
        assertFalse(log.exists() || thumb.getParentFile().exists() || download.exists());
    }

    /** The page as the list's adapter hears it. */
    private static class Page implements TrashGroupAdapter.TrashChangeListener, TrashActionListener, TrashCheckListener {
        int sizeChanges;
        TrashGroupAdapter.CheckableItem recycleCheck;
        CheckBox clearedBox;

        public void onTrashSizeChanged(boolean selectionChanged) { sizeChanges++; }
        public void onGroupRemoved(int position) { }
        public void onSelectionReset() { }
        public void onRecycleBinCheck(TrashGroupAdapter.CheckableItem item) { recycleCheck = item; }
        public void onBackRequested() { }
        public boolean isScanning() { return false; }
        public void onTrashItemChecked(TrashEntry entry, CheckBox checkBox) { clearedBox = checkBox; }
    }

    @Test
    public void checkingTheRecycleBinOrClearingThumbnailsAsksThePage() throws Exception {
        file(new File(AppPaths.ROOT, "recycle"), "old.txt", 50);
        file(root, "DCIM/.thumbnails/t.jpg", 30);
        List<Integer> kinds = new ArrayList<>();
        List<TrashGroup> groups = scanIntoGroups(kinds, new TrashScanner[1]);
        // Only the recycle file and the thumbnail exist, so two groups remain: the one holding the
        // thumbnails row at 0 and the recycle bin at 1.
        assertEquals(List.of(2, 5), kinds);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Page page = new Page();
        TrashGroupAdapter adapter = new TrashGroupAdapterImpl(activity, groups, page, page, kinds, null, null, page);
        FrameLayout parent = new FrameLayout(activity);

        TrashGroup recycle = groups.get(1);
        CheckBox recycleBox = adapter.getGroupView(1, false, null, parent).findViewById(R.id.trash_check);
        assertFalse(recycleBox.isChecked());
        // Clicking the recycle bin's box checks the group and passes the page a CheckableItem
        // whose checked flag is set.
        recycleBox.performClick();
        assertTrue(recycle.isChecked());
        assertTrue(page.recycleCheck.checked);
        // Passing that same item to toggleSelection unchecks the group again. The check and the
        // uncheck together leave two size changes.
        TrashCleanFragment.toggleSelection(page.recycleCheck, null);
        assertFalse(recycle.isChecked());
        assertEquals(2, page.sizeChanges);

        View thumbRow = adapter.getChildView(0, 0, false, null, parent);
        TrashEntry thumbnails = groups.get(0).getChildren().get(0);
        ((CheckBox) thumbRow.findViewById(R.id.trash_check)).performClick();
        assertFalse(thumbnails.isChecked());
        page.clearedBox.setChecked(true);
        assertTrue(thumbnails.isChecked());
    }
}

/*
 * Builds a Work folder with two subfolders and three files of known sizes, then launches
 * MainActivity. The tests drive browsing, opening files, several windows and going up from "/",
 * checking the shown rows, current paths and window counts. rows idles the main looper and lays
 * the grid out at a fixed size so its child views exist. tap then clicks one of those children by
 * name, so it relies on rows having run first.
 */
package com.vallenix.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.page.FileGridViewPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private File work;
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        work = new File(Environment.getExternalStorageDirectory(), "Work");
        // "Beta" and "alpha" differ in case, so the expected order shows folders first, sorted
        // without regard to case.
        assertTrue(new File(work, "Beta").mkdirs());
        assertTrue(new File(work, "alpha").mkdirs());
        // 1536 bytes should show as "1.5 KB" (1536 / 1024), 10 as "10 B" and the empty file as "0
        // B".
        write(new File(work, "notes.txt"), 1536);
        write(new File(work, "a.pdf"), 10);
        write(new File(work, "song.mp3"), 0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void write(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    /** Each shown row as "name|size". */
    private List<String> rows() {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getCurrentPage().getContentView().findViewById(R.id.grid_view);
        // An exact 1080 by 4000 pass makes the RecyclerView create row views; only laid-out
        // children are read, so rows beyond that height would not be listed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.page_file_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.page_file_size)).getText());
        }
        return rows;
    }

    private void tap(String name) {
        RecyclerView list = main.getCurrentPage().getContentView().findViewById(R.id.grid_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.page_file_name)).getText())) {
                row.performClick();
                return;
            }
        }
        // Fails the test when no laid-out row carries the name.
        throw new AssertionError(name + " not shown");
    }

    @Test
    public void browsesFoldersAndOpensFiles() {
        main.openPath(work.getAbsolutePath());
        // Folders show an empty size.
        assertEquals(List.of("alpha|", "Beta|", "a.pdf|10 B", "notes.txt|1.5 KB", "song.mp3|0 B"), rows());

        tap("Beta");
        assertEquals(new File(work, "Beta").getAbsolutePath(), main.getCurrentPage().getCurrentPath());
        assertTrue(rows().isEmpty());
        main.onBackPressed();
        // Back returns to Work, with its five rows again.
        assertEquals(5, rows().size());

        tap("notes.txt");
        // the editor and the reader take text files: the "open with" chooser gets the VIEW intent
        Intent view = shadowOf(main).getNextStartedActivity().getParcelableExtra("itarget");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("content", view.getData().getScheme());

        // A missing path shows the a41 toast and leaves the page on Work.
        main.openPath(new File(work, "gone").getAbsolutePath());
        assertEquals(main.getString(R.string.a41), ShadowToast.getTextOfLatestToast());
        assertEquals(work.getAbsolutePath(), main.getCurrentPage().getCurrentPath());
    }

    @Test
    public void windowsSwitchLockAndClose() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        main.openWindow(work.getAbsolutePath());
        // openWindow adds a second window and makes it current.
        assertEquals(2, main.getMultiWindowManager().getCount());
        assertEquals(work.getAbsolutePath(), main.getCurrentPage().getCurrentPath());

        main.switchToWindow(0);
        assertEquals(root, main.getCurrentPage().getCurrentPath());
        // With window 0 locked, openPath opens a third window at index 2, titled after the folder,
        // and leaves window 0 at the root.
        main.lockWindow(main, 0);
        main.openPath(work.getAbsolutePath() + "/alpha");
        assertEquals(3, main.getMultiWindowManager().getCount());
        assertEquals(root, main.getMultiWindowManager().get(0).getPage().getCurrentPath());
        assertEquals("alpha", main.getMultiWindowManager().get(2).getTitle(main).toString());

        main.switchToWindow(0);
        main.unlockWindow(0);
        // Once unlocked, window 0 takes the path itself and the count stays at 3.
        main.openPath(work.getAbsolutePath());
        assertEquals(3, main.getMultiWindowManager().getCount());
        assertEquals(work.getAbsolutePath(), main.getCurrentPage().getCurrentPath());
        assertNotNull(main.getWindowSnapshot(0));

        // Closing window 1 moves the alpha window from index 2 to 1, and the pager's child count
        // follows.
        main.closeWindow(1);
        assertEquals(2, main.getMultiWindowManager().getCount());
        assertEquals(2, main.viewPager.getChildCount());
        assertEquals("alpha", main.getMultiWindowManager().get(1).getTitle(main).toString());
    }

    @Test
    public void goingUpFromTheRootStaysThere() {
        // a window whose first folder is "/": Back there crashed the app instead of staying
        main.openWindow("/");
        FileGridViewPage page = main.getCurrentPage();
        assertEquals("/", page.getCurrentPath());
        // goUp returns false at "/" and leaves the path unchanged.
        assertFalse(page.goUp());
        assertEquals("/", page.getCurrentPath());
    }
}

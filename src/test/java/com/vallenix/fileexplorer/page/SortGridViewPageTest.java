/*
 * Opens a folder of ten subfolders on the main screen and drives the current page's selection
 * through updateSelection. A listener records the names in each selection it reports. The
 * assertions show what each argument does: a position toggles that item, -4 fills a range, -1
 * selects all and -2 clears.
 */
package com.vallenix.fileexplorer.page;

import static org.junit.Assert.assertEquals;

import ace.FileItem2;

import android.os.Environment;

import com.vallenix.fileexplorer.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The selection rules of the file pages, on the main screen's folder page. */
@RunWith(RobolectricTestRunner.class)
public class SortGridViewPageTest {

    private static List<String> names(List<FileItem2> items) {
        List<String> names = new ArrayList<>();
        for (FileItem2 item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void selectAllRangeToggleAndClear() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Ten");
        for (int i = 0; i < 10; i++) {
            // The first pass also creates Ten itself; each child is a folder, so the page lists
            // ten items.
            assertEquals(true, new File(folder, "f" + i).mkdirs());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openPath(folder.getAbsolutePath());
        FileGridViewPage page = main.getCurrentPage();
        List<List<String>> reported = new ArrayList<>();
        page.setOnSelectionListener(items -> reported.add(names(items)));

        page.updateSelection(6);
        page.updateSelection(2);
        // After positions 6 and 2, -4 fills the range between them, giving five items from f2 to
        // f6 in list order.
        page.updateSelection(-4);
        assertEquals(List.of("f2", "f3", "f4", "f5", "f6"), names(page.getItems()));

        page.updateSelection(4);
        // Passing a position that is already selected unselects it.
        assertEquals(List.of("f2", "f3", "f5", "f6"), names(page.getItems()));
        page.updateSelection(10);
        page.updateSelection(-1);
        // -1 selects all ten items.
        assertEquals(10, page.getItems().size());
        int reports = reported.size();
        page.updateSelection(-1);
        // Selecting all a second time changes nothing and sends no report to the listener.
        assertEquals(reports, reported.size());
        page.updateSelection(-2);
        assertEquals(0, page.getItems().size());
        // -2 clears the selection, and the last report is the empty list.
        assertEquals(List.of(), reported.get(reported.size() - 1));
    }
}

package com.vallenix.fileexplorer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;


import com.vallenix.fileexplorer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The image page as MainActivity builds it for a picture folder. Asking for the next page (a
 * pull-up at the last row) needs the laid-out item views, which hang on hidden ids: not tested.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFileGridViewPageTest {
    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void aFolderOf25PicturesIsRequestedInPagesOf10() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Camera");
        assertTrue(folder.mkdirs());
        for (int i = 0; i < 25; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, String.format("img%02d.jpg", i)))) {
                out.write(i);
            }
        }
        String path = "pic://" + folder.getAbsolutePath();
        FileGridViewPage page = main.createPageFor(path);
        assertTrue(page instanceof ImageFileGridViewPage);

        page.openPath(path);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(10, page.loadParams.getInt("per_page", 0));
        assertEquals(1, page.loadParams.getInt("page", 0));
        assertEquals(10, page.getItemCount());
        assertEquals("img00.jpg", page.getItem(0).getName());
        assertEquals("img09.jpg", page.getItem(9).getName());
        // one page shown: a pull-up at the last row asks for page 2
        assertEquals(1, ((ImageFileGridViewPage) page).currentPage);
    }
}

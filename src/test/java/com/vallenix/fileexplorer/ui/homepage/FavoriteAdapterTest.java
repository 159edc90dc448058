/*
 * Checks what a tap on the first row of FavoriteAdapter does, against a real MainActivity that
 * Robolectric builds over shadowed external storage. setUp grants storage access and clears saved
 * bookmarks, and only then builds the activity. Each test adds a bookmark through
 * BookmarkRepository and makes a new adapter, and tapFirst binds and clicks row 0 on views it
 * makes itself. One test follows a folder that exists, the other a folder removed after it was
 * bookmarked.
 */
package com.vallenix.fileexplorer.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.AppPaths;
import ace.BookmarkRepository;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A tap on a favourite. The row's icon and label are found by hidden ids in the app, so the test
 * hands the holder its two views.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteAdapterTest {
    private MainActivity main;
    private File root;

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        // Gives the shadowed environment an external storage directory, which root below is read
        // from.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        // Ties this uid to the app's package and marks the all-files-access app op allowed for it,
        // so a check of that op for the app finds it granted.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        android.app.AppOpsManager appOps = app.getSystemService(android.app.AppOpsManager.class);
        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(),
                app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        root = Environment.getExternalStorageDirectory();
        // AppPaths.ROOT is fixed once per test run, so the bookmarks of an earlier test are cleared
        new File(AppPaths.ROOT, "bookmark/paths").delete();
        // Built after the bookmark file is deleted, so nothing the activity loads comes from an
        // earlier test.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private FavoriteAdapter.BookmarkHolder tapFirst(FavoriteAdapter adapter) {
        FavoriteAdapter.BookmarkHolder holder = new FavoriteAdapter.BookmarkHolder(new FrameLayout(main));
        holder.icon = new ImageView(main);
        holder.label = new TextView(main);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        // Runs what the click posted to the main thread, so the page change or toast has happened
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return holder;
    }

    @Test
    public void bookmarkToAFolderOpensItOnTheMainScreen() throws Exception {
        File folder = new File(root, "Download/Holiday");
        // mkdirs returns false if the folder already exists or cannot be made, so the test stops
        // there in either case.
        assertTrue(folder.mkdirs());
        BookmarkRepository.add(folder.getAbsolutePath());

        FavoriteAdapter adapter = new FavoriteAdapter(main);
        // the bookmark, then the "add" entry
        assertEquals(2, adapter.getItemCount());
        FavoriteAdapter.BookmarkHolder holder = tapFirst(adapter);

        assertEquals("Holiday", holder.label.getText().toString());
        // The tap opened the bookmarked folder on the current page of the main screen.
        assertEquals(folder.getAbsolutePath(), main.getCurrentPage().getCurrentPath());
        adapter.destroy();
    }

    @Test
    public void bookmarkToADeletedFolderOnlyShowsAMessage() throws Exception {
        File folder = new File(root, "Old");
        assertTrue(folder.mkdirs());
        BookmarkRepository.add(folder.getAbsolutePath());
        // Removed after bookmarking, so the bookmark is still listed while its target is gone.
        assertTrue(folder.delete());

        FavoriteAdapter adapter = new FavoriteAdapter(main);
        tapFirst(adapter);

        assertEquals(main.getString(R.string.a41), ShadowToast.getTextOfLatestToast());
        // The page stays at the storage root where the activity started.
        assertEquals(root.getAbsolutePath(), main.getCurrentPage().getCurrentPath());
        adapter.destroy();
    }
}

/*
 * Drives the screens started from analysis cards through their static start methods, with a plain
 * activity as the caller. open() first stores a listing in ListingLoader under the scan root and a
 * card key. It then starts AceAnalyzeResultActivity, builds it from the captured intent, and
 * drains the main looper until the loading view hides. rows() and placeholderShown() read back
 * what the screen shows. The tests cover the large-files card and the result it hands back,
 * duplicate groups sorted by size and then age, and AceAppDetailActivity for a known and an
 * unknown package.
 */
package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import ace.AnalysisFileItem;
import ace.DuplicateFileListing;
import ace.FileItem2;
import ace.FileListing;
import ace.ListingLoader;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.cleaner.ui.adapter.DetailFileListAdapter;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.AbsAnalysisResultDetailFrament.ResultItem;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.XfDuplicateFileListFragment.DuplicateListItem;
import com.vallenix.fileexplorer.ui.view.AppInfoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The screens an analysis card opens. The analysis screen itself stops at a hidden colour id
 * (README), so each test leaves a card's files in ListingLoader as its scan does and taps the
 * card as AnalysisResultAdapter does.
 */
@RunWith(RobolectricTestRunner.class)
public class AceAnalyzeResultActivityTest {
    private Application app;
    private File root;
    /**
     * A bare activity used only as the caller of the static start methods, so that its shadow can
     * return the intent each method sends.
     */
    private Activity host;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // Every listing in these tests is stored under this path, which is also the path the card
        // carries and the path handed back in the result.
        root = new File(Environment.getExternalStorageDirectory(), "scan");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Creates the parent folders, writes the bytes, and only then sets the modification time,
     * because the write itself would update the time; the duplicates test orders files by these
     * times.
     */
    private static File write(File file, byte[] bytes, long modified) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        file.setLastModified(modified);
        return file;
    }

    /**
     * The listing goes into ListingLoader first, as a scan would leave it. The card then carries
     * the same key and path, which is how the screen finds the listing.
     */
    private AceAnalyzeResultActivity open(int key, FileListing listing) {
        ListingLoader.put(root.getAbsolutePath(), key, listing);
        AnalysisFileItem card = new AnalysisFileItem(key, 1, "card", -1);
        card.setPath(root.getAbsolutePath());
        AceAnalyzeResultActivity.start(host, card);
        // start launches the screen for a result, so the intent is read from the next
        // started-for-result entry.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        AceAnalyzeResultActivity detail = Robolectric.buildActivity(AceAnalyzeResultActivity.class, intent).create().start().postCreate(null).resume().get();
        View loading = detail.findViewById(R.id.analysis_detail_loading);
        // Real time has to pass between looper drains for the load to finish. The loop sleeps 10
        // ms and idles, up to 500 times (about 5 s), until the loading view is no longer VISIBLE.
        // On timeout it just returns, and the caller's asserts fail.
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
            java.util.concurrent.locks.LockSupport.parkNanos(10_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return detail;
    }

    /**
     * Copies every adapter item, headers included, in the order the screen shows them.
     */
    private static List<ResultItem> rows(AceAnalyzeResultActivity detail) {
        RecyclerView list = detail.findViewById(R.id.analysis_detail_list);
        DetailFileListAdapter adapter = (DetailFileListAdapter) list.getAdapter();
        List<ResultItem> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) rows.add(adapter.getItem(i));
        return rows;
    }

    /**
     * The status view is the empty placeholder; the two empty listings below show it, and a
     * listing with rows does not.
     */
    private static boolean placeholderShown(AceAnalyzeResultActivity detail) {
        return detail.findViewById(R.id.analysis_detail_status).getVisibility() == View.VISIBLE;
    }

    @Test
    public void largeFilesCardListsItsFilesAndHandsTheCardBack() throws IOException {
        // setLength gives the file 120 × 1024 × 1024 = 125,829,120 bytes without writing any
        // content.
        File movie = new File(root, "Movies/movie.mp4");
        movie.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(movie, "rw")) {
            out.setLength(120L * 1024 * 1024);
        }
        // Key 1 opens the large-files card, whose title is string cc.
        AceAnalyzeResultActivity detail = open(1, new FileListing(new ArrayList<>(List.of(new FileItem2(movie)))));

        assertEquals(app.getString(R.string.cc), detail.getTitle().toString());
        List<ResultItem> rows = rows(detail);
        assertEquals(1, rows.size());
        assertEquals("movie.mp4", rows.get(0).file.getName());
        assertFalse(placeholderShown(detail));
        TextView delete = detail.findViewById(R.id.analysis_detail_action);
        assertEquals(app.getString(R.string.ak), delete.getText().toString());
        // No row has been picked, and the delete action (string ak) starts out disabled.
        assertFalse(delete.isEnabled());

        // Back finishes the screen with RESULT_OK and returns the card's key and path as extras.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(1, result.getIntExtra("analysis_result_card_key", -1));
        assertEquals(root.getAbsolutePath(), result.getStringExtra("analysis_result_card_path"));

        // An empty listing under another key still opens the screen, with no rows and the
        // placeholder shown.
        AceAnalyzeResultActivity empty = open(2, new FileListing(new ArrayList<>()));
        assertTrue(rows(empty).isEmpty());
        assertTrue(placeholderShown(empty));
    }

    @Test
    public void duplicatesShowTheLargestGroupFirstAndItsOldestFileFirst() throws IOException {
        // All three pictures hold the same 4096 zero bytes, and both texts the same 9 zero bytes.
        // Only the modification times, 1, 3 and 2 seconds ago, tell the pictures apart.
        long now = System.currentTimeMillis();
        byte[] picture = new byte[4096];
        FileItem2 newer = new FileItem2(write(new File(root, "x/a.jpg"), picture, now - 1000));
        FileItem2 oldest = new FileItem2(write(new File(root, "y/a.jpg"), picture, now - 3000));
        FileItem2 middle = new FileItem2(write(new File(root, "a.jpg"), picture, now - 2000));
        List<FileItem2> texts = Arrays.asList(new FileItem2(write(new File(root, "b.txt"), new byte[9], now)),
                new FileItem2(write(new File(root, "z/b.txt"), new byte[9], now)));
        // The groups are passed with the smaller one first, so the asserts show the screen's own
        // sorting. There are 3 pictures + 2 texts + 2 headers = 7 rows. The three-file header is
        // on top, its files run oldest, middle, newer, and the two-file header sits at row 4.
        AceAnalyzeResultActivity detail = open(20, new DuplicateFileListing(Arrays.asList(texts, Arrays.asList(newer, oldest, middle))));

        assertEquals(app.getString(R.string.ng), detail.getTitle().toString());
        List<ResultItem> rows = rows(detail);
        assertEquals(7, rows.size());
        assertTrue(((DuplicateListItem) rows.get(0)).isHeader);
        assertEquals(3, ((DuplicateListItem) rows.get(0)).fileCount);
        assertEquals(Arrays.asList(oldest, middle, newer), Arrays.asList(rows.get(1).file, rows.get(2).file, rows.get(3).file));
        assertEquals(2, ((DuplicateListItem) rows.get(4)).fileCount);

        // A duplicate listing with no groups gives no rows and shows the placeholder.
        AceAnalyzeResultActivity none = open(20, new DuplicateFileListing(Collections.emptyList()));
        assertTrue(rows(none).isEmpty());
        assertTrue(placeholderShown(none));
    }

    /**
     * Registers a package with the shadow package manager, with version 2.5 and a base.apk path
     * under /data/app. The requested permissions are whatever the caller passes, which is none in
     * the test below.
     */
    private PackageInfo install(String packageName, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.5";
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    @Test
    public void appDetailShowsNameAndVersionAndClosesForAnUnknownPackage() {
        install("com.example.notes");
        AceAppDetailActivity.start(host, "com.example.notes");
        AceAppDetailActivity detail = Robolectric.buildActivity(AceAppDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The detail screen's content is an AppInfoView, taken as the first child of
        // android.R.id.content.
        AppInfoView view = (AppInfoView) ((android.view.ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("com.example.notes", view.getTvPackageName().getText().toString());
        // The version is shown through string at7 with 2.5 filled in.
        assertEquals(app.getString(R.string.at7, "2.5"), view.getTvVersionName().getText().toString());

        // The package manager does not know this package, so the screen finishes during setup.
        AceAppDetailActivity.start(host, "com.example.none");
        AceAppDetailActivity unknown = Robolectric.buildActivity(AceAppDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(unknown.isFinishing());
    }
}

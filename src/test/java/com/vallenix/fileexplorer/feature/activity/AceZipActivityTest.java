/*
 * Robolectric tests for opening archives. AceZipActivity takes a VIEW Intent for an archive,
 * finishes, and starts MainActivity, which shows the archive's entries as a page. The first test
 * builds a.zip with zip4j and opens it through MainActivity.openFile. It then checks resolution,
 * the flags of the Intent that starts MainActivity, the page path, that no cache directory is
 * created, the entry order, per-entry encryption, and moving into a folder and back up. The other
 * tests feed an archive through a foreign content URI and a non-archive through a file URI.
 */
package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.AppPaths;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.vallenix.compress.model.EncryptZipFile;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.page.FileGridViewPage;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Archives opened from a folder page or by other apps: AceZipActivity hands them to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AceZipActivityTest {

    /**
     * Polls up to 1500 times at 10 ms, about 15 s, until finishing. It then returns the next
     * started Intent, or null when none was started, which the refusal test relies on.
     */
    private static Intent await(AceZipActivity zip) throws InterruptedException {
        for (int i = 0; i < 1500 && !zip.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(zip).getNextStartedActivity();
    }

    private static List<String> names(FileGridViewPage page) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < page.getItemCount(); i++) {
            names.add(page.getItem(i).getName());
        }
        return names;
    }

    /**
     * Each entry's content is its own name in bytes; setFileNameInZip changes the passed
     * parameters, so every call gets its own ZipParameters.
     */
    private static void add(ZipFile zip, String name, ZipParameters params) throws Exception {
        params.setFileNameInZip(name);
        zip.addStream(new ByteArrayInputStream(name.getBytes()), params);
    }

    @Test
    public void anArchiveTappedInAFolderIsListedInMain() throws Exception {
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        assertTrue(download.mkdirs());
        File archive = new File(download, "a.zip");
        // The password only matters for entries whose parameters ask for encryption: secret.txt,
        // but not a.txt or docs/b.txt.
        try (ZipFile zip = new ZipFile(archive, "pw".toCharArray())) {
            add(zip, "a.txt", new ZipParameters());
            add(zip, "docs/b.txt", new ZipParameters());
            ZipParameters secret = new ZipParameters();
            secret.setEncryptFiles(true);
            secret.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
            add(zip, "secret.txt", secret);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openFile("a.zip", archive.getAbsolutePath());
        Intent view = shadowOf(main).getNextStartedActivity();
        // openFile sends an Intent that the manifest resolves to AceZipActivity.
        assertEquals(AceZipActivity.class.getName(),
                main.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        Intent next = await(Robolectric.buildActivity(AceZipActivity.class, view).setup().get());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FileGridViewPage page = main.getCurrentPage();
        assertEquals(archive.getAbsolutePath(), page.getCurrentPath());
        // File.list returns null for a directory that does not exist, so no cache directory
        // appeared under AppPaths.ROOT.
        assertNull(new File(AppPaths.ROOT, "cache").list());
        // The docs folder comes first, even though it exists only through the path docs/b.txt,
        // followed by the files.
        assertEquals(List.of("docs", "a.txt", "secret.txt"), names(page));
        // Both casts fail unless the page's file items are EncryptZipFile instances.
        assertFalse(((EncryptZipFile) page.getItem(1)).isEncrypted());
        assertTrue(((EncryptZipFile) page.getItem(2)).isEncrypted());

        main.openPath(page.getItem(0).getPath());
        assertEquals(List.of("b.txt"), names(main.getCurrentPage()));
        // goUp returns true and goes back to the archive root, which has 3 entries.
        assertTrue(main.getCurrentPage().goUp());
        assertEquals(3, main.getCurrentPage().getItemCount());
    }

    @Test
    public void aZipSentAsXZipCompressedIsListed() throws Exception {
        File archive = new File(Environment.getExternalStorageDirectory(), "sent.zip");
        try (ZipFile zip = new ZipFile(archive)) {
            add(zip, "a.txt", new ZipParameters());
        }
        // The archive is reachable only as a stream the resolver serves for this URI, under
        // another app's authority.
        Uri uri = Uri.parse("content://org.sender.files/sent");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(Files.readAllBytes(archive.toPath())));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/x-zip-compressed");

        Intent next = await(Robolectric.buildActivity(AceZipActivity.class, view).setup().get());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(List.of("a.txt"), names(main.getCurrentPage()));
    }

    @Test
    public void aFileThatIsNoArchiveIsRefused() throws Exception {
        File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        Files.write(notes.toPath(), new byte[] {1});
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(notes), "text/plain");
        AceZipActivity zip = Robolectric.buildActivity(AceZipActivity.class, view).setup().get();

        // A null result means AceZipActivity started nothing, and it did finish.
        assertNull(await(zip));
        assertEquals(zip.getString(R.string.a5_, "notes.txt"), ShadowToast.getTextOfLatestToast());
    }
}

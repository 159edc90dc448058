/*
 * Builds a small file tree in a temporary folder and checks what AnalysisHelper.StorageScan.walk
 * reports for it. The checks cover per-kind byte totals, the large, APK and recent lists, groups
 * of identical files, and the top-level size tree. A second walk, with both flags on, checks that
 * a file in a hidden folder is then counted.
 */
package ace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules of the storage walk behind the analysis cards. */
public class AnalysisHelperTest {
    /**
     * One mebibyte, so 120 * MB is 125829120 bytes.
     */
    private static final long MB = 1024 * 1024;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String path, byte[] bytes) throws IOException {
        File file = new File(folder.getRoot(), path);
        // Creates any missing parent folders, so a path like DCIM/copy/a.jpg is written in one
        // call.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static Set<String> names(List<FileItem2> files) {
        Set<String> names = new HashSet<>();
        for (FileItem2 file : files) names.add(folderPath(file));
        return names;
    }

    /**
     * Keeps only the parent folder and the file name, so DCIM/copy/a.jpg appears as copy/a.jpg in
     * the assertions.
     */
    private static String folderPath(FileItem2 file) {
        File f = new File(file.getAbsolutePath());
        return f.getParentFile().getName() + "/" + f.getName();
    }

    @Test
    public void walkSortsFilesIntoTheCards() throws IOException {
        File movie = new File(folder.newFolder("Movies"), "movie.mp4");
        try (RandomAccessFile out = new RandomAccessFile(movie, "rw")) {
            // setLength gives a 120 MB file without writing its bytes; it is the only file the
            // walk lists as large.
            out.setLength(120 * MB);
        }
        byte[] picture = new byte[(int) MB];
        // The single nonzero byte makes both a.jpg files differ from b.jpg, which has the same 1
        // MB size but is all zeros. As a result, only the two a.jpg files form a duplicate group.
        picture[3] = 3;
        write("DCIM/a.jpg", picture);
        write("DCIM/copy/a.jpg", picture);
        write("DCIM/b.jpg", new byte[(int) MB]);
        write("Download/app.apk", new byte[300]);
        // Dated 30 days back, so it is left out of the recent list.
        write("Documents/old.txt", new byte[10]).setLastModified(System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        write(".hidden/secret.jpg", new byte[5]);
        List<String> dirs = Collections.singletonList(folder.getRoot().getAbsolutePath());

        AnalysisHelper.StorageScan scan = AnalysisHelper.StorageScan.walk(dirs, false, false, System.currentTimeMillis());

        // Index 0 holds the three 1 MB jpg files; the 5-byte file under .hidden is not counted in
        // this walk.
        assertEquals(3 * MB, scan.kindSizes[0]);
        assertEquals(120 * MB, scan.kindSizes[1]);
        assertEquals(300, scan.kindSizes[4]);
        assertEquals(10, scan.kindSizes[3]);
        assertEquals(Collections.singleton("Movies/movie.mp4"), names(scan.large));
        assertEquals(Collections.singleton("Download/app.apk"), names(scan.apks));
        assertTrue(names(scan.recent).contains("DCIM/a.jpg"));
        assertTrue(!names(scan.recent).contains("Documents/old.txt"));
        List<Set<String>> groups = new ArrayList<>();
        for (List<FileItem2> group : scan.duplicates) groups.add(names(group));
        assertEquals(Collections.singletonList(new HashSet<>(Arrays.asList("DCIM/a.jpg", "copy/a.jpg"))), groups);
        assertEquals("Movies", new File(scan.tree.get(0).getAbsolutePath()).getName());
        assertEquals(120 * MB, scan.tree.get(0).length());

        AnalysisHelper.StorageScan deep = AnalysisHelper.StorageScan.walk(dirs, true, true, System.currentTimeMillis());
        // With both flags set, the hidden 5-byte jpg is added to index 0.
        assertEquals(3 * MB + 5, deep.kindSizes[0]);
        assertEquals(1, deep.tree.size());
    }
}

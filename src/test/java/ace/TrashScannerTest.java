/*
 * Fills Robolectric's external storage with one file per kind of junk, plus a song that must be
 * left alone. It then runs the scanner from TrashScannerFactory and checks per-type sizes, the
 * listed items and a clean. The listener records only each type's size and whether the scan has
 * finished. await idles the main looper by hand while it waits. One package is registered as
 * installed, so its data is sorted differently from that of a package that is not.
 */
package ace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.github.lorvono.trash.TrashItem;
import com.github.lorvono.trash.TrashType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/** The junk scan and clean, made and heard as the cleaner page does. */
@RunWith(RobolectricTestRunner.class)
public class TrashScannerTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * Filled by onTypeScanFinish. A type that is never reported stays absent, so get on it gives
     * null.
     */
    private final Map<TrashType, Long> typeSizes = new EnumMap<>(TrashType.class);
    /**
     * Set by onScanFinish; scan() waits for it.
     */
    private boolean finished;

    private final TrashScanListener listener = new TrashScanListener() {
        public void onScanTypeStart(TrashType type) { }
        public void onScanFinish(boolean deep) { finished = true; }
        public void onScanStop(boolean deep) { }
        public void onScanProgress(boolean deep, String appName, int progress, long size) { }
        public void onTypeScanFinish(boolean deep, TrashType type, long size) { typeSizes.put(type, size); }
        public void onScanIdle() { }
        public void onScanStateChanged(boolean scanning) { }
    };

    private File file(String path, int size) throws IOException {
        File file = new File(root, path);
        // Paths are relative to external storage, and missing parents are created.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Before
    public void setUp() throws IOException {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Registering com.example.installed as installed is what separates its cache, counted as
        // app junk, from com.example.gone's data, counted as an uninstalled app.
        shadowOf(context.getPackageManager()).installPackage(installed);
        file("Android/data/com.example.installed/cache/c", 100);
        file("Android/data/com.example.gone/files/d", 200);
        file("tmp/a.tmp", 10);
        file("logs/b.log", 20);
        // A folder holding only an empty folder. The scan reports it as a single item for Empty,
        // not Inner.
        assertTrue(new File(root, "Empty/Inner").mkdirs());
        file("DCIM/.thumbnails/t.jpg", 30);
        file("Apk/test.apk", 1024 * 1024);
        file("Download/doc.pdf", 40);
        // The recycle bin lives under AppPaths.ROOT rather than external storage, so it is created
        // and written here without file().
        new File(AppPaths.ROOT, "recycle").mkdirs();
        File bin = new File(AppPaths.ROOT, "recycle/old.txt");
        try (FileOutputStream out = new FileOutputStream(bin)) {
            out.write(new byte[50]);
        }
        // The song is the control: no type may list it.
        file("Music/s.mp3", 60);
    }

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds in
        // all, after which the condition must hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private TrashScanner scan() throws InterruptedException {
        TrashScanner scanner = TrashScannerFactory.from(context).create(context, false, false, -1);
        scanner.setListener(listener);
        await(() -> finished);
        return scanner;
    }

    private String only(TrashScanner scanner, TrashType type) {
        // Fails, with the type name as the message, unless exactly one item is listed for that
        // type.
        assertEquals(type.toString(), 1, scanner.getData().getTypeItems(type, false).size());
        return scanner.getData().getTypeItems(type, false).get(0).filePath;
    }

    @Test
    public void scanFindsEachKindOfJunkUnderItsType() throws Exception {
        TrashScanner scanner = scan();
        assertEquals(100L, (long) typeSizes.get(TrashType.APP_TRASH_FILE));
        assertEquals(200L, (long) typeSizes.get(TrashType.UNINSTALLED_APP));
        assertEquals(10L, (long) typeSizes.get(TrashType.TEMP_FILE));
        assertEquals(20L, (long) typeSizes.get(TrashType.LOG_FILE));
        assertEquals(30L, (long) typeSizes.get(TrashType.THUMBNAIL));
        assertEquals(1024L * 1024, (long) typeSizes.get(TrashType.APK_FILE));
        assertEquals(40L, (long) typeSizes.get(TrashType.DOWNLOAD_FILE));
        assertEquals(50L, (long) typeSizes.get(TrashType.RECYCLE_BIN));
        // A type with nothing found is still reported, with size 0.
        assertEquals(0L, (long) typeSizes.get(TrashType.AD_TRASH_FILE));
        assertTrue(only(scanner, TrashType.APP_TRASH_FILE).endsWith("com.example.installed/cache"));
        assertTrue(only(scanner, TrashType.UNINSTALLED_APP).endsWith("Android/data/com.example.gone"));
        assertEquals(new File(root, "Empty").getPath(), only(scanner, TrashType.EMPTY_FOLDER));
        assertTrue(only(scanner, TrashType.THUMBNAIL).endsWith("DCIM/.thumbnails"));
        assertTrue(only(scanner, TrashType.APK_FILE).endsWith("Apk/test.apk"));
        assertTrue(only(scanner, TrashType.RECYCLE_BIN).endsWith("recycle/old.txt"));
        for (java.util.List<TrashItem> items : scanner.getData().getTypeMap().values()) {
            for (TrashItem item : items) assertFalse(item.filePath.endsWith("s.mp3"));
        }
        // The sum of every junk file is 1048576 + 450 = 1049026 bytes; the empty folder adds
        // nothing.
        assertEquals(100 + 200 + 10 + 20 + 30 + 1024 * 1024 + 40 + 50, scanner.getData().getScannedSize(false));
    }

    @Test
    public void aSongAloneIsNoJunk() throws Exception {
        for (String path : new String[] {"Android", "tmp", "logs", "Empty", "DCIM", "Apk", "Download"}) {
            // Each call clears one top-level folder the junk was put in, and the recycle bin is
            // cleared next, so only the song remains for the scan.
            new TrashItem(TrashType.EMPTY_FOLDER, new File(root, path), 0, 0).clean(false);
        }
        new TrashItem(TrashType.RECYCLE_BIN, new File(AppPaths.ROOT, "recycle"), 0, 0).clean(false);
        assertEquals(0, scan().getData().getScannedSize(false));
    }

    @Test
    public void cleanDeletesTheSelectedAndReportsTheirTotal() throws Exception {
        TrashScanner scanner = scan();
        long[] result = {-1};
        boolean[] started = {false};
        scanner.startClean(false, new CleanCallback() {
            public void onCleaned(int progress, long size, TrashType trashType) { }
            public void onCleanStart() { started[0] = true; }
            public void onCleanFinish(long sizeCleaned) { result[0] = sizeCleaned; }
        }, true);
        // onCleanFinish replaces the -1, and the wait ends once any total arrives.
        await(() -> result[0] >= 0);
        assertTrue(started[0]);
        // The cleaned total leaves out the download (40) and recycle-bin (50) files: 1048576 + 360
        // = 1048936 bytes.
        assertEquals(100 + 200 + 10 + 20 + 30 + 1024 * 1024, result[0]);
        assertFalse(new File(root, "Android/data/com.example.installed/cache").exists());
        assertFalse(new File(root, "Android/data/com.example.gone").exists());
        assertFalse(new File(root, "tmp/a.tmp").exists());
        assertFalse(new File(root, "Empty").exists());
        assertFalse(new File(root, "DCIM/.thumbnails").exists());
        assertFalse(new File(root, "Apk/test.apk").exists());
        assertTrue(new File(root, "Download/doc.pdf").exists());
        assertTrue(new File(AppPaths.ROOT, "recycle/old.txt").exists());
        assertTrue(new File(root, "Music/s.mp3").exists());
        // The two kept files, 40 + 50 bytes, are all that is still counted as scanned.
        assertEquals(90, scanner.getData().getScannedSize(false));
    }
}

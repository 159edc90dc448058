/*
 * Checks the one-time move of data from the legacy .esself folder on the storage root into
 * AppPaths.ROOT. The first test runs the start-up step App.initLazy, then checks the copied
 * bookmark and the migrate_above_1.2.0 flag; a later migrate() call must leave a newly added
 * bookmark uncopied. The second test puts a recycle bin under .esself on the volume of the app's
 * files folder and expects migrate() to bring it into ROOT/recycle.
 */
package com.vallenix.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ace.AppPaths;
import ace.SettingsManager;
import ace.StorageUtils;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MigrationManagerTest {
    @Test
    public void legacyBookmarksAreCopiedOnceAtStartUp() throws Exception {
        File legacy = new File(Environment.getExternalStorageDirectory(), ".esself/bookmark");
        // mkdirs returns false if the folder already exists, so this also asserts that the test's
        // storage starts with no legacy folder.
        assertTrue(legacy.mkdirs());
        Files.write(new File(legacy, "a.txt").toPath(), "/sdcard/Download".getBytes(StandardCharsets.UTF_8));

        // the start-up step that runs once the storage permission is there
        App.getInstance().initLazy();

        File copied = new File(AppPaths.ROOT, "bookmark/a.txt");
        assertEquals("/sdcard/Download", new String(Files.readAllBytes(copied.toPath()), StandardCharsets.UTF_8));
        assertTrue(SettingsManager.getInstance().getBoolean("migrate_above_1.2.0", false));

        // b.txt is written only after the flag is set, so the second migrate() below must skip it
        // and the copy happens once.
        Files.write(new File(legacy, "b.txt").toPath(), "/sdcard/Music".getBytes(StandardCharsets.UTF_8));
        new MigrationManager().migrate();
        assertFalse(new File(AppPaths.ROOT, "bookmark/b.txt").exists());
    }

    @Test
    public void recycleBinOfAnotherVolumeLandsInTheRecycleFolder() throws Exception {
        // The legacy folder on the storage root exists but has no recycle bin in it, so the bin
        // must come from the other volume.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".esself").mkdirs());
        // the volume the app's files folder is on; here it is not the legacy storage root
        File volume = new File(StorageUtils.getExternalStoragePaths().get(0));
        // Guards the case under test: if both paths were equal, this bin would simply be the
        // legacy one.
        assertFalse(volume.equals(Environment.getExternalStorageDirectory()));
        File bin = new File(volume, ".esself/recycle");
        assertTrue(bin.mkdirs());
        Files.write(new File(bin, "x.jpg").toPath(), new byte[] {1});

        new MigrationManager().migrate();

        assertTrue(new File(AppPaths.ROOT, "recycle/x.jpg").exists());
    }
}

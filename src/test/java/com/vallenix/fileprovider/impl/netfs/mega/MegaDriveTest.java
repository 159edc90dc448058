/*
 * Drives the MEGA file system end to end against the account kept under AppPaths.dataDir/megasdk.
 * setUp rebuilds the cloud folder and the account file before each test, and tearDown signs out
 * and removes the saved servers. The UI tests build MainActivity, fill NewMegaDialog through
 * submit and use await to wait for work on other threads. They read or tap the list through rows
 * and tap. The other tests log in with loggedIn and call CloudFileSystem directly. They then check
 * the cloud folder on disk, the streams, shares, space left, thumbnails and the stored session.
 */
package com.vallenix.fileprovider.impl.netfs.mega;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ace.AppPaths;
import ace.CloudFileSystem;
import ace.FileItem2;
import ace.FileSizeFormatter;
import ace.PathUtils;
import ace.ServerLogin;
import ace.ServerManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.ui.dialog.NewMegaDialog;
import com.vallenix.fileexplorer.utils.execption.DriveException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The MEGA drive over the SDK stand-in, whose account a@b.c / pw lives in AppPaths.dataDir/megasdk. */
@RunWith(RobolectricTestRunner.class)
public class MegaDriveTest {
    private static final String USER = "a@b.c";
    private static final String PASSWORD = "pw";
    private static final long QUOTA = 1_000_000;
    /**
     * The saved-server path for this account; logging in, listing servers and removing them all
     * use it.
     */
    private static final String ACCOUNT = PathUtils.buildPath("mega", USER, PASSWORD, "/");
    private File cloud;

    @Before
    public void setUp() throws IOException {
        File base = new File(AppPaths.dataDir, "megasdk");
        // The whole tree is removed first, so no file from an earlier test is left in the cloud
        // folder.
        deleteTree(base);
        cloud = new File(base, "cloud");
        assertTrue(new File(cloud, "docs").mkdirs());
        // hello is 5 bytes and abc is 3, the sizes that the listing and space-left tests expect.
        write(new File(cloud, "a.txt"), "hello");
        write(new File(cloud, "docs/d.txt"), "abc");
        write(new File(base, "account.properties"), "email=" + USER + "\npassword=" + PASSWORD + "\nquota=" + QUOTA + "\n");
    }

    /** Signs out and forgets the saved servers, so that each test starts from a fresh app. */
    @After
    public void tearDown() {
        // Signs this account out first; removing each saved server with false then leaves the next
        // test with none.
        ServerManager.getFileSystem("mega").removeServer(USER, PASSWORD);
        for (FileItem2 server : servers()) {
            ServerManager.getInstance().removeServer(server.getPath(), false);
        }
    }

    private static void deleteTree(File file) {
        // listFiles gives null for a plain file or a missing path, which is then just deleted. The
        // result of delete is ignored, so a missing base is no error.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static List<FileItem2> servers() {
        List<FileItem2> servers = new ArrayList<>();
        ServerManager.getInstance().listServers(servers);
        return servers;
    }

    private static String storedSession() {
        // A fresh cache over the data directory reads the session saved for USER; null means none
        // is stored.
        MegaDriveHelper.SessionCache cache = new MegaDriveHelper.SessionCache(AppPaths.dataDir);
        return cache.getSession(USER);
    }

    /** Lets the background work and then the main thread run until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 2500 rounds of 10 ms, about 25 seconds. The sleep lets background threads
        // progress, and idle then runs what they posted to the main thread.
        for (int i = 0; i < 2500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held within those rounds.
        assertTrue(condition.getAsBoolean());
    }

    private static void submit(MainActivity main, String email, String password) {
        new NewMegaDialog(main).show();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mega_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.mega_password)).setText(password);
        // Returns right after the click; callers wait for the login themselves.
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
    }

    /** Each row the current page shows, as "name|size". */
    private static List<String> rows(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getCurrentPage().getContentView().findViewById(R.id.grid_view);
        // The list is measured and laid out at a fixed 1080 by 4000 pixels so that it creates its
        // child rows; only rows that fit are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.page_file_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.page_file_size)).getText());
        }
        return rows;
    }

    private static void tap(MainActivity main, String name) {
        // Lays the list out first, so its rows exist to be searched.
        rows(main);
        RecyclerView list = main.getCurrentPage().getContentView().findViewById(R.id.grid_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.page_file_name)).getText())) {
                row.performClick();
                return;
            }
        }
        // Reached only when no laid-out row has that name.
        throw new AssertionError(name + " not shown");
    }

    @Test
    public void addingTheAccountLogsInSavesItAndListsItUnderNet() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        submit(main, USER, PASSWORD);
        // The login runs off the main thread; the saved server shows that it has finished.
        await(() -> servers().size() == 1);

        assertEquals(ACCOUNT, servers().get(0).getPath());
        assertNotNull(storedSession());
        main.openPath("net://");
        // The account entry shows an empty size.
        assertEquals(List.of("mega|"), rows(main));
    }

    @Test
    public void addingTheAccountRefusesAMissingEmailAWrongPasswordAndASecondAccount() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        submit(main, "", PASSWORD);
        // The missing email is refused on the main thread, so idling is enough and no await is
        // needed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.input_required), ShadowToast.getTextOfLatestToast());

        submit(main, USER, "bad");
        await(() -> main.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A failed login saves neither a server nor a session.
        assertTrue(servers().isEmpty());
        assertNull(storedSession());

        ServerManager.getInstance().addServer(ACCOUNT, "mega");
        int dialogs = ShadowDialog.getShownDialogs().size();
        new NewMegaDialog(main).show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.mega_account_exists), ShadowToast.getTextOfLatestToast());
        // With the account already saved, showing the dialog only raises a toast and no new dialog
        // is counted.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theSavedAccountOpensFromNetAndItsFoldersOpen() {
        ServerManager.getInstance().addServer(ACCOUNT, "mega");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openPath("net://");
        tap(main, "mega");
        // The folder docs comes before a.txt, whose size is 5 bytes formatted.
        assertEquals(List.of("docs|", "a.txt|" + FileSizeFormatter.formatSize(5)), rows(main));

        tap(main, "docs");
        assertEquals(PathUtils.buildPath("mega", USER, PASSWORD, "/docs"), main.getCurrentPage().getCurrentPath());
        assertEquals(List.of("d.txt|" + FileSizeFormatter.formatSize(3)), rows(main));
    }

    private static CloudFileSystem loggedIn() {
        // Logging in by the saved-server path must succeed before the mega file system is used.
        assertTrue(ServerLogin.login(ACCOUNT));
        return ServerManager.getFileSystem("mega");
    }

    @Test
    public void filesAreCreatedRenamedMovedCopiedAndDeletedInTheCloud() throws DriveException {
        CloudFileSystem fs = loggedIn();
        // true makes a folder and false a file, as the checks on disk below show.
        assertTrue(fs.createFile(USER, PASSWORD, "/new", true));
        assertTrue(fs.createFile(USER, PASSWORD, "/b.txt", false));
        // Traced: a.txt becomes c.txt and moves into docs, and b.txt is copied into docs and then
        // deleted. The root keeps docs and new, and docs holds b.txt, c.txt and d.txt.
        assertTrue(fs.renameFile(USER, PASSWORD, "/a.txt", "/c.txt"));
        assertTrue(fs.moveFile(USER, PASSWORD, "/c.txt", "/docs/c.txt"));
        assertTrue(fs.copyFile(USER, PASSWORD, "/b.txt", "/docs/b.txt"));
        assertTrue(fs.deleteFile(USER, PASSWORD, "/b.txt"));

        assertTrue(new File(cloud, "new").isDirectory());
        assertEquals(List.of("docs", "new"), List.of(cloud.list()).stream().sorted().toList());
        assertEquals(List.of("b.txt", "c.txt", "d.txt"), List.of(new File(cloud, "docs").list()).stream().sorted().toList());
        // docs/b.txt, copied from the created /b.txt, is expected to hold one byte.
        assertEquals(1, new File(cloud, "docs/b.txt").length());
        assertTrue(fs.isFolder(USER, PASSWORD, "/docs"));
        assertFalse(fs.isFolder(USER, PASSWORD, "/docs/c.txt"));
        // A missing path throws DriveException rather than answering false.
        assertThrows(DriveException.class, () -> fs.isFolder(USER, PASSWORD, "/missing"));
    }

    @Test
    public void aFileIsUploadedThroughAStreamAndStreamedBackFromAnOffset() throws IOException {
        CloudFileSystem fs = loggedIn();
        byte[] data = new byte[100 * 1024];
        // Seed 7 makes the 100 KiB of data the same on every run.
        new Random(7).nextBytes(data);
        try (OutputStream out = fs.openOutputStream(USER, PASSWORD, "/up.bin", 0, false)) {
            out.write(data);
        }
        // Checked after the stream is closed, which is when the whole upload must be in the cloud
        // folder.
        assertArrayEquals(data, Files.readAllBytes(new File(cloud, "up.bin").toPath()));

        try (InputStream in = fs.openInputStream(USER, PASSWORD, "/up.bin", 1000)) {
            // Offset 1000 skips the first 1000 bytes, so the stream returns bytes 1000 to 102399.
            assertArrayEquals(Arrays.copyOfRange(data, 1000, data.length), in.readAllBytes());
        }
    }

    @Test
    public void readingAFileWhoseDownloadFailsThrowsInsteadOfWaitingForever() throws Exception {
        CloudFileSystem fs = loggedIn();
        InputStream in = fs.openInputStream(USER, PASSWORD, "/missing.bin", 0);
        // the user saw the file open spin for good: each read polled a stream no download would fill
        FutureTask<Integer> read = new FutureTask<>(in::read);
        // The read runs on its own thread, so a read that never returns fails the test after 10
        // seconds instead of hanging it. The thread is a daemon, so a stuck one does not keep the
        // JVM alive.
        Thread reader = new Thread(read);
        reader.setDaemon(true);
        reader.start();
        try {
            ExecutionException failed = assertThrows(ExecutionException.class, () -> read.get(10, TimeUnit.SECONDS));
            // The failed download reaches the reader as an IOException, which the FutureTask
            // wraps.
            assertTrue(failed.getCause() instanceof IOException);
        } finally {
            in.close();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShareLinkIsMadeAndRemovedAndTheSpaceLeftAndThumbnailsAreRead() throws IOException {
        // Native graphics mode makes compress and decode work on real pixels, which the PNG size
        // and the thumbnail dimensions depend on.
        Bitmap image = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF336699);
        try (OutputStream out = new FileOutputStream(new File(cloud, "p.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The bytes the cloud holds are hello's 5, abc's 3 and the PNG, and all of them are
        // subtracted from the quota below.
        long used = 5 + 3 + new File(cloud, "p.png").length();
        CloudFileSystem fs = loggedIn();

        assertFalse(fs.createShare(USER, PASSWORD, "/a.txt", null).isEmpty());
        assertTrue(fs.removeShare(USER, PASSWORD, "/a.txt", null));
        // A second removal finds no link left and returns false.
        assertFalse(fs.removeShare(USER, PASSWORD, "/a.txt", null));
        assertEquals(QUOTA - used, fs.getLeftSpaceSize(USER, PASSWORD, "/"));
        try (InputStream thumbnail = fs.getThumbnail(USER, PASSWORD, "/p.png")) {
            Bitmap small = BitmapFactory.decodeStream(thumbnail);
            // The 800 by 400 image comes back as 200 by 100, a quarter on each side.
            assertEquals(200, small.getWidth());
            assertEquals(100, small.getHeight());
        }
        // A text file has no thumbnail and gives null, not an exception.
        assertNull(fs.getThumbnail(USER, PASSWORD, "/a.txt"));
    }

    @Test
    public void aStoredSessionLogsInAgainUntilTheServerIsRemoved() {
        loggedIn();
        String session = storedSession();
        assertNotNull(session);
        // Saved so that removing it below also clears the session.
        ServerManager.getInstance().addServer(ACCOUNT, "mega");

        // as after a restart: a new file system finds the session and logs in with it, not the password
        assertTrue(ServerManager.newFileSystem().login(USER, "not the password"));

        // Removing with true clears the stored session as well as the server.
        ServerManager.getInstance().removeServer(ACCOUNT, true);
        assertNull(storedSession());
        assertTrue(servers().isEmpty());
    }
}

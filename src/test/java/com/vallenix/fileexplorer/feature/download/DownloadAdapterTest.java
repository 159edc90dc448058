/*
 * Runs DownloadManager, DownloadItem and DownloadAdapter.deleteDownloads against a MockWebServer
 * on the loopback address. The server serves 100 KB of seeded random bytes at /file.bin and
 * answers Range requests with the rest of the content. Downloads land in a temporary folder set as
 * the app's download path. Each test starts a download and polls its state or progress, then
 * checks the finished file, the partial file kept on pause, the Range header sent on resume,
 * removal on delete, or the stop state and error text for a 404.
 */
package com.vallenix.fileexplorer.feature.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ace.AppSettings;
import ace.DownloadItem;
import ace.DownloadManager;
import ace.PathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Downloads from a local server, as the download rows start, pause, resume and delete them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAdapterTest {
    /**
     * Removed after each test, so every test gets its own download folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A new server for each test instance; setUp starts it and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * 102,400 bytes, filled from a fixed seed so every run serves the same data.
     */
    private final byte[] content = new byte[100 * 1024];
    private File folder;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(content);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only this path exists, so anything else, such as /missing.bin, gets a 404.
                if (!request.getPath().equals("/file.bin")) {
                    return new MockResponse().setResponseCode(404);
                }
                String range = request.getHeader("Range");
                // Parses a header shaped "bytes=N-": substring(6) skips "bytes=" and the last
                // character is the dash, so "bytes=4096-" gives 4096. Any other shape, such as a
                // closed range, fails to parse.
                int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
                // A ranged request gets 206 and the bytes from that offset to the end, while a
                // plain one gets 200 and the whole array. The unranged body is sent 4096 bytes
                // every 20 ms, 25 chunks or about 500 ms for the full content.
                MockResponse response = new MockResponse().setResponseCode(range == null ? 200 : 206)
                        .setBody(new Buffer().write(Arrays.copyOfRange(content, from, content.length)));
                // The first answer is slow, so that a pause falls within it.
                return range == null ? response.throttleBody(4096, 20, TimeUnit.MILLISECONDS) : response;
            }
        });
        // Port 0 lets the system choose a free port; server.url later builds URLs that use it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        folder = tmp.newFolder("Download");
        // AppSettings is a shared instance; pointing it at the temp folder puts targets at paths
        // such as folder/file.bin.
        AppSettings.getInstance().setDownloadPath(folder.getPath());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 checks 10 ms apart (about 10 s), then asserts, so a timeout fails instead of
        // passing silently.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private DownloadItem add(String path) {
        // Both extra arguments are null; the first test shows the target is then named after the
        // URL's last segment.
        return DownloadManager.getInstance().add(server.url(path).toString(), null, null);
    }

    @Test
    public void downloadsIntoTheTargetAndDeletesIt() throws Exception {
        DownloadItem download = add("/file.bin");
        File target = new File(folder, "file.bin");
        assertEquals(target.getPath(), download.getInfo().optString("target"));
        download.start();
        await(() -> download.getState() == DownloadItem.STATE_DONE);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        // The partial file beside the target must be gone once the download is done.
        assertFalse(PathUtils.getPartialFile(target.getPath()).exists());
        assertEquals(content.length, download.getInfo().optLong("size"));

        DownloadAdapter.deleteDownloads(Collections.singletonList(download), true);
        // Deletion finishes later, so the test waits for the file to disappear before checking the
        // list.
        await(() -> !target.exists());
        assertFalse(DownloadManager.getInstance().getDownloads().contains(download));
    }

    @Test
    public void pausedGoesOnWithARangeRequest() throws Exception {
        DownloadItem download = add("/file.bin");
        download.start();
        // Pauses once the first bytes arrive, inside the throttled first response.
        await(() -> download.progress.downloadedSize > 0);
        download.pause();
        assertEquals(DownloadItem.STATE_PAUSED, download.getState());
        // Lets the worker stop writing before the partial length is sampled, which must fall
        // strictly between 0 and the full size.
        Thread.sleep(100);
        File partial = PathUtils.getPartialFile(download.getInfo().optString("target"));
        long kept = partial.length();
        assertTrue(kept > 0 && kept < content.length);

        download.resume();
        await(() -> download.getState() == DownloadItem.STATE_DONE);
        // The first recorded request is the original full download and is discarded; the second is
        // the resume.
        server.takeRequest();
        // The resume must ask from exactly the kept length, so a kept 8192 gives "bytes=8192-" and
        // the server sends the rest.
        assertEquals("bytes=" + kept + "-", server.takeRequest().getHeader("Range"));
        assertArrayEquals(content, Files.readAllBytes(new File(folder, "file.bin").toPath()));
    }

    @Test
    public void deletingAPausedDownloadRemovesItsPartialFile() throws Exception {
        DownloadItem download = add("/file.bin");
        download.start();
        await(() -> download.progress.downloadedSize > 0);
        download.pause();
        Thread.sleep(100);
        File partial = PathUtils.getPartialFile(download.getInfo().optString("target"));
        assertTrue(partial.exists());
        DownloadAdapter.deleteDownloads(Collections.singletonList(download), true);
        await(() -> !partial.exists());
        // Deleting a paused download also leaves it in the stopped state.
        assertEquals(DownloadItem.STATE_STOPPED, download.getState());
        assertFalse(DownloadManager.getInstance().getDownloads().contains(download));
    }

    @Test
    public void aMissingFileStopsTheDownload() throws Exception {
        DownloadItem download = add("/missing.bin");
        download.start();
        await(() -> download.getState() == DownloadItem.STATE_STOPPED);
        assertFalse(new File(folder, "missing.bin").exists());
        // The 404 response is reported as the error text "HTTP 404", and no target file is
        // created.
        assertEquals("HTTP 404", download.getError());
    }
}

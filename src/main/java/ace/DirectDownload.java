/*
 * Each begin() runs one transfer on BackgroundExecutor, tagged with the run counter. pause() and
 * cancel() raise the counter and cancel the live OkHttp call. The worker checks the counter before
 * each write and before the final rename, and finish() drops results whose counter is stale. The
 * partial file's length is the offset to resume from.
 */
package ace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A plain HTTP download: a GET into the target's partial file, renamed to the target when done.
 * Resuming asks for the rest with a Range request; a server that answers the whole file again
 * starts the partial file over.
 */
public class DirectDownload extends DownloadItem {
    /**
     * One OkHttp client is shared by all downloads, so connections and threads are pooled.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * The worker writes it and stopTransfer reads it from another thread.
     */
    private volatile Call call;
    /** Counts the transfers begun and stopped: a transfer whose number is no longer current was stopped. */
    private int run;

    public DirectDownload(String url, String target) {
        // JSONObject.put declares a checked JSONException, which is rethrown unchecked.
        try {
            info.put("url", url);
            info.put("target", target);
            info.put("title", FileNameUtils.getFileName(target));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void start() {
        // A second start while running or done launches nothing; new, paused and stopped downloads
        // begin from the partial file's length.
        if (getState() != STATE_RUNNING && getState() != STATE_DONE) {
            begin();
        }
    }

    @Override
    public void resume() {
        // Resuming is the same as starting, since the offset is read from the partial file on
        // disk.
        start();
    }

    @Override
    public synchronized void pause() {
        // Only a running download pauses; the partial file stays for the next start.
        if (getState() == STATE_RUNNING) {
            stopTransfer();
            setState(STATE_PAUSED, null);
        }
    }

    @Override
    public synchronized void cancel() {
        // The transfer is stopped even when the download is done, but a done download keeps its
        // state.
        stopTransfer();
        if (getState() != STATE_DONE) {
            setState(STATE_STOPPED, null);
        }
    }

    private void stopTransfer() {
        // Raising the counter makes the worker's token stale, so its next check returns even if
        // the call is not yet cancelled.
        run++;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    private synchronized void begin() {
        // For example, run 3 becomes 4, and a worker still holding 3 fails isCurrent from then on.
        final int current = ++run;
        setState(STATE_RUNNING, null);
        BackgroundExecutor.execute(() -> transfer(current));
    }

    private synchronized boolean isCurrent(int current) {
        return current == run;
    }

    private synchronized void finish(int current, int state, String error) {
        if (current == run) {
            setState(state, error);
        }
    }

    private void transfer(int current) {
        File target = new File(info.optString("target"));
        File partial = PathUtils.getPartialFile(target.getPath());
        long offset = partial.length();
        Request.Builder request = new Request.Builder().url(info.optString("url"));
        if (offset > 0) {
            request.header("Range", "bytes=" + offset + "-");
        }
        Call c = CLIENT.newCall(request.build());
        // The call is published before the check below: a stop that comes earlier is caught by the
        // check, and a later one cancels this call.
        call = c;
        if (!isCurrent(current)) {
            return;
        }
        try (Response response = c.execute()) {
            if (!response.isSuccessful()) {
                finish(current, STATE_STOPPED, "HTTP " + response.code());
                return;
            }
            // Appends only when a range was asked and the server answered 206. For 1000 bytes on
            // disk and a 206 with 500 more, the total is 1500 and counting starts at 1000. A 200
            // resends the whole file, so the offset drops to 0 and the partial file is
            // overwritten.
            boolean append = offset > 0 && response.code() == 206;
            if (!append) {
                offset = 0;
            }
            long length = response.body().contentLength();
            // An unknown length (-1) keeps the total at -1.
            progress.totalSize = length < 0 ? -1 : offset + length;
            progress.downloadedSize = offset;
            File parent = partial.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(partial, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Returning here closes the streams and the response through
                    // try-with-resources.
                    if (!isCurrent(current)) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    progress.downloadedSize += n;
                    reportProgress();
                }
            }
            // The lock keeps pause() or cancel() from slipping between the last check and the
            // rename to the target.
            synchronized (this) {
                if (!isCurrent(current)) {
                    return;
                }
                if (!partial.renameTo(target)) {
                    finish(current, STATE_STOPPED, "can't write " + target);
                    return;
                }
                // The final size goes into info before DONE is announced, so listeners can read
                // it.
                info.put("size", target.length());
                finish(current, STATE_DONE, null);
            }
        } catch (IOException | org.json.JSONException e) {
            // A null message becomes the text "null".
            finish(current, STATE_STOPPED, String.valueOf(e.getMessage()));
        }
    }
}

/*
 * Subclasses drive start, pause, resume and cancel, and report through setState and
 * reportProgress. setState stores the state and error, then tells the state listener, the activity
 * listener and each observer in that order, on the calling thread. reportProgress tells only the
 * progress listener. The listener fields are volatile and the observers a copy-on-write list, so
 * they can change while a worker reports.
 */
package ace;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A download: its info ("title", "target", "size", "url"), state and progress. States: 1 new, 2
 * running, 3 paused, 4 done, 5 stopped (failed or cancelled).
 */
public abstract class DownloadItem {
    public static final int STATE_NEW = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DONE = 4;
    public static final int STATE_STOPPED = 5;
    /**
     * Shared by all instances, so ids are unique within the process, starting at 1.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    public final Progress progress = new Progress();
    public int notificationId;
    protected final JSONObject info = new JSONObject();
    private final long id = NEXT_ID.getAndIncrement();
    /**
     * Written by worker threads and read from others, hence volatile.
     */
    private volatile int state = STATE_NEW;
    private volatile String error;
    private volatile ProgressListener progressListener;
    private volatile DownloadListener stateListener;
    private volatile DownloadListener activityListener;
    /**
     * Iteration works on a snapshot, so an observer may remove itself inside onChanged.
     */
    private final List<DownloadListener> observers = new CopyOnWriteArrayList<>();

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void cancel();

    public long getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    /** Why the download stopped, or null. */
    public String getError() {
        return error;
    }

    public JSONObject getInfo() {
        return info;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setStateListener(DownloadListener listener) {
        stateListener = listener;
    }

    /**
     * Kept in a DownloadListener slot and told of each state change after the state listener.
     */
    public void setActivityListener(ActivityDownloadListener listener) {
        activityListener = listener;
    }

    public void addObserver(DownloadListener observer) {
        observers.add(observer);
    }

    public void removeObserver(DownloadListener observer) {
        observers.remove(observer);
    }

    protected void setState(int state, String error) {
        this.state = state;
        this.error = error;
        // Each listener is read once into the array, so a concurrent setter can't swap it between
        // the null check and the call.
        for (DownloadListener listener : new DownloadListener[] {stateListener, activityListener}) {
            if (listener != null) {
                // Sizes are narrowed to int here, so a total of 3,000,000,000 bytes arrives as a
                // negative number.
                listener.onChanged(this, (int) progress.totalSize, (int) progress.downloadedSize);
            }
        }
        for (DownloadListener observer : observers) {
            observer.onChanged(this, (int) progress.totalSize, (int) progress.downloadedSize);
        }
    }

    /**
     * Runs on the reporting thread, for example DirectDownload's worker after each buffer of up to
     * 8192 bytes.
     */
    protected void reportProgress() {
        ProgressListener listener = progressListener;
        if (listener != null) {
            listener.onProgress(this, progress);
        }
    }

    /** Bytes in all (0 or less while unknown) and bytes there. */
    public static class Progress {
        /**
         * DirectDownload sets -1 when the server sends no length.
         */
        public volatile long totalSize;
        public volatile long downloadedSize;
    }

    public interface ProgressListener {
        void onProgress(DownloadItem download, Progress progress);
    }
}

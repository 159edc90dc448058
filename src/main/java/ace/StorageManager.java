/*
 * Builds the storage card rows from the app's per-volume folders, measuring each root with StatFs,
 * and keeps a media broadcast receiver registered between resume and pause. refresh writes into
 * the container given to attachView, so attachView must come first, and dispose clears that
 * container again. A media broadcast does not rebuild the rows itself: it rebinds the home
 * adapter's first item and then tells each listener whether a volume was mounted and at which
 * path. dispose unregisters and forgets all listeners.
 */
package ace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.StatFs;
import android.os.storage.StorageVolume;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.ui.homepage.HomeAdapter;
import com.vallenix.fileexplorer.ui.view.AceSdcardProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the home page's storage card, one row per mounted volume (usage gauge, name, used and
 * total size; a tap opens the volume). While resumed it follows volumes being mounted and removed:
 * the card is redrawn and the listeners are told.
 */
public class StorageManager {
    private final MainActivity activity;
    private final HomeAdapter adapter;
    private final List<StorageListener> listeners = new ArrayList<>();
    private LinearLayout container;
    /**
     * Lets resume register the receiver once and pause unregister only a registered receiver,
     * since unregistering one that is not registered throws.
     */
    private boolean registered;

    public interface StorageListener {
        void onStorageChanged(boolean added, StorageState state);
    }

    /** A volume that was mounted or removed. */
    public static class StorageState {
        public final String path;

        public StorageState(String path) {
            this.path = path;
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_MEDIA_MOUNTED counts as added; unmounted, removed and eject all report
            // false.
            boolean added = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
            StorageState state = new StorageState(intent.getData() == null ? null : intent.getData().getPath());
            // The rows are not rebuilt here; the adapter's first item is rebound instead.
            adapter.notifyItemChanged(0);
            // Iterating over a copy lets a listener add listeners during its callback without a
            // ConcurrentModificationException.
            for (StorageListener listener : new ArrayList<>(listeners)) {
                listener.onStorageChanged(added, state);
            }
        }
    };

    public StorageManager(MainActivity activity, HomeAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void addListener(StorageListener listener) {
        listeners.add(listener);
    }

    public void attachView(LinearLayout container) {
        this.container = container;
    }

    /** The roots of the mounted volumes, the primary one first. */
    private List<File> volumeRoots() {
        List<File> roots = new ArrayList<>();
        // One entry per volume, primary first, with null for a volume that is not available right
        // now, hence the skip.
        for (File dir : ContextCompat.getExternalFilesDirs(activity, null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            // Cutting at /Android/data/ maps /storage/emulated/0/Android/data/pkg/files to
            // /storage/emulated/0; a path without that segment, or starting with it, is kept
            // whole.
            int end = path.indexOf("/Android/data/");
            roots.add(end > 0 ? new File(path.substring(0, end)) : dir);
        }
        return roots;
    }

    public void refresh() {
        container.removeAllViews();
        android.os.storage.StorageManager system = activity.getSystemService(android.os.storage.StorageManager.class);
        // The gauge is 48 dp square; at density 2.0 that is 96 px.
        int gauge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());
        for (File root : volumeRoots()) {
            StatFs stat = new StatFs(root.getAbsolutePath());
            long total = stat.getTotalBytes();
            // Used is total minus the bytes available to apps, so space reserved for the system
            // counts as used.
            long used = total - stat.getAvailableBytes();

            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            AceSdcardProgressView progress = new AceSdcardProgressView(activity);
            progress.setProgress(used, total);
            row.addView(progress, new LinearLayout.LayoutParams(gauge, gauge));
            TextView text = new TextView(activity);
            StorageVolume volume = system.getStorageVolume(root);
            // The system's description of the volume when the storage manager knows this root,
            // otherwise the root folder's own name.
            String name = volume != null ? volume.getDescription(activity) : root.getName();
            text.setText(name + "\n" + FileSizeFormatter.formatSize(used) + " / " + FileSizeFormatter.formatSize(total));
            // Zero width with weight 1 gives the text all the space left beside the gauge.
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            // Copied into a local so that each row's click opens its own root.
            String path = root.getAbsolutePath();
            row.setOnClickListener(v -> activity.openPath(path));
            container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void resume() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: URI, and a filter with no data scheme would not match an
        // intent that has data.
        filter.addDataScheme("file");
        ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        registered = true;
    }

    public void pause() {
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public void dispose() {
        // Unregistering first means no broadcast can reach the listeners after they are cleared.
        pause();
        listeners.clear();
        container = null;
    }
}

package ace;

import android.util.Pair;

import com.vallenix.access.scan.FileScanTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gathers file events (from the file monitor and the media job) and applies each batch to the file
 * index when the batch is done. Event ids: 1 created, 2 changed, 3 removed; 100 resets a folder,
 * which is then scanned anew.
 */
public class FileChangeCenter {
    public static final int EVENT_CREATED = 1;
    public static final int EVENT_CHANGED = 2;
    public static final int EVENT_REMOVED = 3;
    public static final int EVENT_RESET = 100;

    private static final FileChangeCenter INSTANCE = new FileChangeCenter();
    private final List<Pair<Integer, String>> pending = new ArrayList<>();

    public static FileChangeCenter getInstance() {
        return INSTANCE;
    }

    /** operate is the raw FileObserver event; fileType 1 is a folder, 2 a file. */
    public synchronized void onFileEvent(int eventId, int operate, String path, int fileType) {
        if (eventId == EVENT_CREATED || eventId == EVENT_CHANGED || eventId == EVENT_REMOVED) {
            pending.add(new Pair<>(eventId, path));
        }
    }

    public void onEvent(int eventId, String path) {
        if (eventId == EVENT_RESET) {
            FileScanTask.submit(new ScanRequest(path));
        }
    }

    public synchronized void onEventsDone() {
        FileIndexDatabase index = FileIndexDatabase.getInstance();
        for (Pair<Integer, String> event : pending) {
            if (event.first == EVENT_REMOVED) {
                index.remove(event.second);
            } else {
                index.put(new File(event.second));
            }
        }
        pending.clear();
    }
}

package ace;

import android.os.Environment;
import android.os.FileObserver;

import com.vallenix.access.service.MediaUriObserveService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Watches the storage root and every folder under it, and hands each change to FileChangeCenter
 * (event ids as MediaUriObserveService.getEventType gives them; path type 1 folder, 2 file). A
 * folder made while watching is watched too; one deleted or moved away is no longer watched.
 */
public class FileMonitorTask {
    private static final int MASK = FileObserver.CREATE | FileObserver.DELETE | FileObserver.MOVED_FROM
            | FileObserver.MOVED_TO | FileObserver.CLOSE_WRITE;
    private final Map<String, FileObserver> observers = new HashMap<>();

    public synchronized void start() {
        watchTree(Environment.getExternalStorageDirectory());
    }

    public synchronized void stop() {
        for (FileObserver observer : observers.values()) {
            observer.stopWatching();
        }
        observers.clear();
    }

    private synchronized void watchTree(File folder) {
        if (observers.containsKey(folder.getPath())) {
            return;
        }
        FileObserver observer = new FolderObserver(folder.getPath());
        observers.put(folder.getPath(), observer);
        observer.startWatching();
        File[] children = folder.listFiles(File::isDirectory);
        if (children != null) {
            for (File child : children) {
                watchTree(child);
            }
        }
    }

    /** Stops and drops the observers of a folder deleted or moved away, and of the folders below it. */
    private synchronized void forgetTree(String folder) {
        observers.entrySet().removeIf(entry -> {
            boolean gone = entry.getKey().equals(folder) || entry.getKey().startsWith(folder + File.separator);
            if (gone) {
                entry.getValue().stopWatching();
            }
            return gone;
        });
    }

    private class FolderObserver extends FileObserver {
        private final String folder;

        FolderObserver(String folder) {
            super(folder, MASK);
            this.folder = folder;
        }

        @Override
        public void onEvent(int event, String name) {
            int operate = event & FileObserver.ALL_EVENTS;
            int eventId = MediaUriObserveService.getEventType(operate);
            if (name == null || eventId == 0) {
                return;
            }
            File file = new File(folder, name);
            boolean isFolder = file.isDirectory();
            if (isFolder && eventId == FileChangeCenter.EVENT_CREATED) {
                watchTree(file);
            } else if (eventId == FileChangeCenter.EVENT_REMOVED) {
                forgetTree(file.getPath());
            }
            FileChangeCenter center = FileChangeCenter.getInstance();
            center.onFileEvent(eventId, operate, file.getPath(), isFolder ? 1 : 2);
            center.onEventsDone();
        }
    }
}

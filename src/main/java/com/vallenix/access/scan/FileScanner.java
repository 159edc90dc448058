package com.vallenix.access.scan;

import ace.FileIndexDatabase;

import java.io.File;

/** Walks a folder's tree on the calling thread and puts each file into the file index. */
public class FileScanner {
    public interface ScanListener {
        void onScanCancelled();

        void onScanFinished();
    }

    private final ScanListener listener;
    private volatile boolean stopped;

    public FileScanner(ScanListener listener) {
        this.listener = listener;
    }

    public void startScan(String target) {
        scan(new File(target));
        if (stopped) {
            listener.onScanCancelled();
        } else {
            listener.onScanFinished();
        }
    }

    private void scan(File file) {
        if (stopped) {
            return;
        }
        FileIndexDatabase.getInstance().put(file);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(child);
            }
        }
    }

    public void stop() {
        stopped = true;
    }
}

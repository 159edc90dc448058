/*
 * Runs on a background thread to ask FileRepository whether a path needs special access, then
 * posts a PathOpenRunnable carrying the answer to the UI thread.
 */
package com.vallenix.fileexplorer.ui.homepage;

import ace.FileRepository;
import ace.ScreenUtils;

import com.vallenix.fileexplorer.MainActivity;

class PathCheckTask implements Runnable {
    final FavoriteAdapter adapter;
    final MainActivity activity;
    final String path;

    PathCheckTask(FavoriteAdapter adapter, MainActivity activity, String path) {
        this.adapter = adapter;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        // Stays false if the check throws, so the path is then opened without access handling.
        boolean needsSpecialAccess = false;
        try {
            needsSpecialAccess = FileRepository.getInstance(activity).needsSpecialAccess(path);
        } catch (Exception ignore) {

        }
        PathOpenRunnable runnable = new PathOpenRunnable(this, needsSpecialAccess);
        ScreenUtils.postToUiThread(runnable);
    }
}

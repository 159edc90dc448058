/*
 * Closes the player activity on the UI thread after the background deletion completes.
 */
package com.vallenix.fileexplorer.feature.activity;

class FinishRunnable implements Runnable {
    final DeleteTask task;
    FinishRunnable(DeleteTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        task.listener.activity.finish();
    }
}

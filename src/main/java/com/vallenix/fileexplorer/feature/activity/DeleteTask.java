/*
 * Runs the deletion of the given resources off the UI thread, with progress reported through a
 * handler bound to the player activity. Afterwards it posts FinishRunnable to the UI thread so the
 * player closes once the operation has returned.
 */
package com.vallenix.fileexplorer.feature.activity;

import ace.DeleteOperation;
import ace.FileOperation;
import ace.FileSystemManager;
import ace.OperationProgressHandler;

import java.util.List;

class DeleteTask implements Runnable {
    final DeleteMenuListener listener;
    final FileSystemManager provider;
    final List resources;
    final boolean doTrash;
    DeleteTask(DeleteMenuListener listener, FileSystemManager provider, List resources,
                       boolean doTrash) {
        this.listener = listener;
        this.provider = provider;
        this.resources = resources;
        this.doTrash = doTrash;
    }
    @Override
    public void run() {
        final FileOperation operation =
                new DeleteOperation(provider, resources, false, doTrash);
        operation.setOperationListener(new OperationProgressHandler(listener.activity));
        operation.execute(false);
        listener.activity.runOnUiThread(new FinishRunnable(this));
    }
}

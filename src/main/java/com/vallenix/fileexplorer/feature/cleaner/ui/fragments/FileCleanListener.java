/*
 * Carries the delete confirmation of the flat analysis list through to removal. On confirm it
 * hands the files to TrashManager.deleteAll with the fragment's callback. It then posts a task to
 * the UI thread that passes the selected rows to the fragment's onItemsDeleted. The nested task
 * and the static callDelete only forward to deleteCollection. The row removal is posted after
 * deleteAll returns.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.fragments;

import ace.ConfirmDialog;
import ace.ConfirmListener;
import ace.BackgroundExecutor;
import ace.TrashManager;

import java.util.Collection;
import java.util.List;

/**
 * Confirm handler for flat lists. It deletes filesToDelete through TrashManager with the fragment's
 * cleanCallback, then removes the selected rows.
 */
class FileCleanListener implements ConfirmListener {

    final AnalysisFileListFrament fragment;

    /**
     * Raw types. selected must hold ResultItem objects, because onConfirm assigns it unchecked to
     * a typed collection.
     */
    final List filesToDelete;

    final Collection selected;

    FileCleanListener(AnalysisFileListFrament analysisFileListFrament, List list, Collection collection) {
        this.fragment = analysisFileListFrament;
        this.filesToDelete = list;
        this.selected = collection;
    }

    @Override
    public void onConfirm(ConfirmDialog confirmDialog, int id, int flags) {
        TrashManager.getInstance().deleteAll(this.filesToDelete, AnalysisFileListFrament.getCleanCallback(fragment));


        Collection<AbsAnalysisResultDetailFrament.ResultItem> files = this.selected;
        BackgroundExecutor.runOnUiThread(new FileDeleteTask(this, files));
    }

    /**
     * It holds the listener so run() can reach fragment through callDelete and deleteCollection.
     */
    private static final class FileDeleteTask implements Runnable {
        private final FileCleanListener listener;

        public FileDeleteTask(FileCleanListener fileCleanListener, Collection<AbsAnalysisResultDetailFrament.ResultItem> files) {
            this.listener = fileCleanListener;
            this.files = files;
        }

        @Override
        public void run() {
            FileCleanListener.callDelete(listener, files);
        }

        final Collection<AbsAnalysisResultDetailFrament.ResultItem> files;
    }

    /**
     * Static entry point so the nested task can reach the private deleteCollection.
     */
    public static void callDelete(FileCleanListener fileCleanListener, Collection<AbsAnalysisResultDetailFrament.ResultItem> files) {
        fileCleanListener.deleteCollection(files);
    }

    private void deleteCollection(Collection<AbsAnalysisResultDetailFrament.ResultItem> files) {
        fragment.onItemsDeleted(files);
    }
}

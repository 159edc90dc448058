/*
 * Carries the delete confirmation of the directory preview through to removal. On confirm it
 * passes the files to TrashManager.deleteAll with a null callback. It then posts a task that hands
 * the selected rows to the preview fragment's onItemsDeleted. That override deletes each node's
 * trash item before the shared row removal runs.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.fragments;

import ace.ConfirmDialog;
import ace.ConfirmListener;
import ace.BackgroundExecutor;
import ace.TrashManager;

import java.util.Collection;
import java.util.List;

/**
 * Confirm handler for the directory preview. It deletes filesToDelete through TrashManager without a
 * callback, then removes selected rows from fragment.
 */
class TrashCleanListener  implements ConfirmListener {

    final AnalysisDirPreviewListFragment fragment;

    final List filesToDelete;

    /**
     * Raw types. selected must hold ResultItem objects, because onConfirm assigns it unchecked to
     * a typed collection.
     */
    final Collection selected;

    TrashCleanListener(AnalysisDirPreviewListFragment analysisDirPreviewFragment, List list, Collection collection) {
        this.fragment = analysisDirPreviewFragment;
        this.filesToDelete = list;
        this.selected = collection;

    }

    @Override
    public void onConfirm(ConfirmDialog confirmDialog, int id, int flags) {
        // The dialog's id and flags are ignored. filesToDelete may hold the flattened child nodes
        // built by the fragment's deleteItems.
        TrashManager.getInstance().deleteAll(filesToDelete, null);
        Collection<AbsAnalysisResultDetailFrament.ResultItem> files = this.selected;
        // Row removal is posted to the UI thread because it changes the adapter.
        BackgroundExecutor.runOnUiThread(new CollectionDeleteTask(this,files));
    }

    /**
     * It holds the listener so run() can reach fragment through callDelete and deleteCollection.
     */
    private static final class CollectionDeleteTask implements Runnable{
        private final TrashCleanListener listener;

        public CollectionDeleteTask(TrashCleanListener trashCleanListener,Collection<AbsAnalysisResultDetailFrament.ResultItem> files){
            this.listener=trashCleanListener;
            this.files=files;
        }

        @Override
        public void run() {
            TrashCleanListener.callDelete(listener,files);
        }

        final Collection<AbsAnalysisResultDetailFrament.ResultItem> files;
    }


    /**
     * Static entry point so the nested task can reach the private deleteCollection.
     */
    public static void callDelete(TrashCleanListener l,Collection<AbsAnalysisResultDetailFrament.ResultItem> files){
            l.deleteCollection(files);
    }

    private void deleteCollection(Collection<AbsAnalysisResultDetailFrament.ResultItem> files){
        fragment.onItemsDeleted(files);
    }

}

package com.vallenix.fileexplorer.feature.cleaner.ui.fragments;

import ace.ConfirmDialog;
import ace.ConfirmListener;
import ace.BackgroundExecutor;
import ace.TrashManager;

import java.util.Collection;
import java.util.List;

/**
 * Confirm handler for the directory preview. It deletes val$files through TrashManager without a
 * callback, then removes val$selected rows from this$0.
 */
class TrashCleanListener  implements ConfirmListener {

    final AnalysisDirPreviewListFragment this$0;

    final List val$files;

    final Collection val$selected;

    TrashCleanListener(AnalysisDirPreviewListFragment analysisDirPreviewFragment, List list, Collection collection) {
        this.this$0 = analysisDirPreviewFragment;
        this.val$files = list;
        this.val$selected = collection;

    }

    /**
     * deleteAll is called before the row removal is posted, so the list updates only after that
     * call has returned.
     */
    @Override
    public void onConfirm(ConfirmDialog confirmDialog, int id, int flags) {
        TrashManager.getInstance().deleteAll(val$files, null);
        Collection<AbsAnalysisResultDetailFrament.ResultItem> files = this.val$selected;
        // onItemsDeleted touches the adapter, so the removal is posted to the main thread.
        BackgroundExecutor.runOnUiThread(new CollectionDeleteTask(this,files));
    }

    /**
     * It holds the listener so run() can reach this$0 through callDelete and deleteCollection.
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


    public static void callDelete(TrashCleanListener l,Collection<AbsAnalysisResultDetailFrament.ResultItem> files){
            l.deleteCollection(files);
    }

    private void deleteCollection(Collection<AbsAnalysisResultDetailFrament.ResultItem> files){
        this$0.onItemsDeleted(files);
    }

}

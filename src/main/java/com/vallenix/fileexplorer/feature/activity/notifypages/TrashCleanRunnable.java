package com.vallenix.fileexplorer.feature.activity.notifypages;

/** Works out the cleaner card's storage text off the main thread. */
class TrashCleanRunnable implements Runnable {
    private final AceResultAdapter.ItemViewHolder holder;

    TrashCleanRunnable(AceResultAdapter.ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        AceResultAdapter.ItemViewHolder.refreshStorageText(holder);
    }
}

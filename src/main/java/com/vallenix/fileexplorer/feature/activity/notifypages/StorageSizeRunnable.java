package com.vallenix.fileexplorer.feature.activity.notifypages;

/** Puts the cleaner card's storage text into its view, on the main thread. */
class StorageSizeRunnable implements Runnable {
    private final AceResultAdapter.ItemViewHolder holder;
    private final CharSequence text;

    StorageSizeRunnable(AceResultAdapter.ItemViewHolder holder, CharSequence text) {
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void run() {
        AceResultAdapter.ItemViewHolder.setDetailText(holder, text);
    }
}

/*
 * Card for storage volumes: a StorageManager attached after construction fills the card's flow
 * view and reports storage changes back to it. Every reported change opens the main activity's
 * drawer.
 */
package com.vallenix.fileexplorer.ui.homepage.viewholder;

import ace.StorageManager;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;

public class SDCardViewHolder extends HomeViewHolder implements StorageManager.StorageListener {

    /**
     * Null until attachStorageManager is called, and refresh depends on it being set.
     */
    private StorageManager storageManager;

    public SDCardViewHolder(Context context) {
        super(context, R.layout.h1);
    }

    @Override
    protected void bindViews(View root) {

    }

    /**
     * Does nothing unless the holder's context is the main activity.
     */
    private void openDrawer() {
        if (context instanceof MainActivity) {
            ((MainActivity) context).setDrawerOpen(true);
        }
    }

    public void refresh(Object data) {
        storageManager.refresh();
    }

    /**
     * Both added and removed states open the drawer; neither argument is read.
     */
    @Override
    public void onStorageChanged(boolean added, StorageManager.StorageState storageState) {
        openDrawer();
    }

    /**
     * Registers this holder for change callbacks, then hands the flow layout to the manager to
     * fill.
     */
    public void attachStorageManager(StorageManager storageManager) {
        this.storageManager = storageManager;
        storageManager.addListener(this);
        LinearLayout flow = itemView.findViewById(np.NPFog.d(2100545977));
        storageManager.attachView(flow);
    }
}

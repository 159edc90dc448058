package com.vallenix.fileexplorer.ui.layoutmanager;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager that catches the IndexOutOfBoundsException RecyclerView throws when the
 * adapter's list changed without a matching notification, instead of crashing the app.
 */
public class CatchGridLayoutManager extends GridLayoutManager {
    public CatchGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("CatchGridLayoutManager", "layout failed", e);
        }
    }
}

/*
 * Base for the checkable-list adapters. It holds the context, the item list and a selectedItems
 * list, and routes RecyclerView's create and bind calls to the subclasses' createContent and
 * bindContent hooks. The constructor seeds selectedItems with every item whose isChecked flag is
 * set. updateSelection then keeps that list in step with later checkbox changes.
 */
package com.vallenix.fileexplorer.feature.recent.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.fileexplorer.feature.recent.entity.RecentFileSelectTypeItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract public class RecentChooseFileTypeBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Kept by reference, not copied, so the caller and the adapter share one list.
     */
    public List<RecentFileSelectTypeItem> items;
    /**
     * Holds the same item objects as items; while it is changed only through updateSelection, each
     * selected item appears once.
     */
    public ArrayList<RecentFileSelectTypeItem> selectedItems;

    public RecentChooseFileTypeBaseAdapter(Context context, List<RecentFileSelectTypeItem> items) {
        this.context = context;
        this.items = items;

        this.selectedItems = new ArrayList<RecentFileSelectTypeItem>();

        RecentFileSelectTypeItem item;

        for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
            item = (RecentFileSelectTypeItem) iterator.next();

            if (item.isChecked) {
                selectedItems.add(item);
            }
        }
    }

    abstract public void bindContent(RecyclerView.ViewHolder viewHolder, int position);
    abstract public RecyclerView.ViewHolder createContent(ViewGroup parent, int viewType);

    public void clearSelection() {
        this.selectedItems.clear();
    }

    /**
     * Returns the live list, so callers see later changes and their own changes affect the
     * adapter.
     */
    public ArrayList<RecentFileSelectTypeItem> getSelectedItems() {
        return selectedItems;
    }

    public List<RecentFileSelectTypeItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Adding is skipped when the item is already present, so repeated checks leave one entry.
     * Unchecking removes the first equal entry and does nothing if there is none.
     */
    public void updateSelection(boolean isChecked, RecentFileSelectTypeItem item) {
        if (isChecked) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindContent(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContent(parent, viewType);
    }

    /**
     * Receives the number of selected items after each checkbox change.
     */
    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }
}

/*
 * Shows a checkable list of file-type choices and reports how many are selected. It relies on the
 * base adapter's selectedItems list. Each checkbox change goes through updateSelection, and
 * dispatchCount then sends the new list size to the listener. selectAll rewrites both the items'
 * isChecked flags and selectedItems in one step.
 */
package com.vallenix.fileexplorer.feature.recent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.fileexplorer.feature.recent.entity.RecentFileSelectTypeItem;
import com.vallenix.fileexplorer.feature.recent.viewHolder.RecentFileTypeContentViewHolder;

import java.util.List;

import np.NPFog;

public class RecentChooseFileTypeAdapter extends RecentChooseFileTypeBaseAdapter {

    private OnCountChangeListener listener;

    public RecentChooseFileTypeAdapter(Context context, List<RecentFileSelectTypeItem> items, OnCountChangeListener listener) {
        super(context, items);
        this.listener = listener;
    }

    /**
     * The listener is called without a null check, so this adapter needs a non-null listener.
     */
    private void dispatchCount() {
        int count = selectedItems.size();
        listener.onCountChanged(count);
    }

    @Override
    public void bindContent(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final RecentFileTypeContentViewHolder holder1 = (RecentFileTypeContentViewHolder) holder;
        final RecentFileSelectTypeItem item = items.get(position);
        holder1.iconView.setImageResource(item.icon);
        holder1.labelView.setText(item.textId);

        // The old listener is detached first, so that setChecked on a recycled row does not fire
        // it and change the selection of the item the row showed before.
        holder1.checkBox.setOnCheckedChangeListener(null);
        holder1.checkBox.setChecked(selectedItems.contains(item));

        holder1.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only selectedItems changes here; item.isChecked keeps whatever value it had.
                updateSelection(b, item);
                dispatchCount();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createContent(@NonNull ViewGroup parent, int viewType) {
        return new RecentFileTypeContentViewHolder(LayoutInflater.from(context).inflate(NPFog.d(2100611795), parent, false));
    }

    /**
     * Sets every item's isChecked flag and makes selectedItems either hold all items or be empty;
     * no count is dispatched here.
     */
    public void selectAll(boolean isChecked) {
        for (RecentFileSelectTypeItem item : items) {
            item.isChecked = isChecked;
        }
        if (isChecked) {
            selectedItems.clear();
            selectedItems.addAll(items);
        } else {
            selectedItems.clear();
        }
    }
}

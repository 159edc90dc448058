/*
 * Feeds a list of filter groups to a RecyclerView, one row per group, each drawn by a
 * FilterViewHolder. Every bind hands the adapter's click listener to the holder before binding it,
 * so a listener set through setOnItemListener reaches rows bound after that call. While binding,
 * the adapter records where the Type group sits, so refreshSelectedItem can redraw that single row
 * instead of the whole list.
 */
package com.vallenix.fileexplorer.feature.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.fileexplorer.feature.filter.data.FilterGroupData;
import com.vallenix.fileexplorer.feature.filter.type.FilterGroupType;
import com.vallenix.fileexplorer.feature.filter.viewHolder.FilterViewHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import np.NPFog;

public class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
    private List<FilterGroupData> items;
    private Context context;
    /**
     * Position of the last Type group row that was bound; -1 until such a row is bound, and it is
     * never reset afterwards.
     */
    private int selectedPosition = -1;
    private OnItemListener onItemListener;

    public FilterAdapter(Context context) {
        this.context = context;
        // A copy-on-write list lets iteration run on a snapshot while the list is being replaced,
        // at the cost of copying the array on each write.
        items = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder filterViewHolder, int i) {
        FilterGroupData finderGroup = items.get(i);
        // The listener is attached before bind so that cells built during bind route clicks to the
        // current listener.
        filterViewHolder.setOnItemListener(onItemListener);
        filterViewHolder.bind(finderGroup, i);
        // remember where the Type group sits so it can be refreshed later
        if (finderGroup.groupType == FilterGroupType.Type) {
            selectedPosition = i;
        }
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing false leaves attaching the inflated row to the RecyclerView itself.
        View view = inflater.inflate(NPFog.d(2100611931), viewGroup, false);
        return new FilterViewHolder(context, view);
    }

    /**
     * Clears and refills in place with no notify call here, so the visible rows change only when
     * the caller notifies the adapter.
     */
    public void replaceItems(List<FilterGroupData> replaceData) {
        items.clear();
        items.addAll(replaceData);
    }

    public void refreshSelectedItem() {
        // The size check skips a position left over from a longer list, for example a Type row at
        // 4 after a replace with 3 groups.
        if (selectedPosition != -1 && selectedPosition < items.size()) {
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public interface OnItemListener {
        void onItemClick(FilterGroupData v, int position);
    }

}

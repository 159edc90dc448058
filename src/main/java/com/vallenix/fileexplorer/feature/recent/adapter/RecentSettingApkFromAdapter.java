/*
 * Shows a checkable list of items with drawable icons and reports how many are checked. Instead of
 * the base adapter's selectedItems, it tracks selection in a boolean array indexed by position,
 * built on the first bind from each item's isChecked flag. Each checkbox change writes both that
 * array and the item's flag. dispatchCount then counts the true entries and sends the total to the
 * listener.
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

public class RecentSettingApkFromAdapter extends RecentChooseFileTypeBaseAdapter {

    /**
     * One flag per row position, sized to items.size() at the first bind; null until then.
     */
    private boolean[] checkedStates;
    private OnCountChangeListener listener;

    public RecentSettingApkFromAdapter(Context context, List<RecentFileSelectTypeItem> items, OnCountChangeListener listener) {
        super(context, items);
        this.listener = listener;
    }

    private void dispatchCount() {
        // For example, flags [true, false, true] give a total of 2.
        int total = 0;
        for (int i = 0; i < checkedStates.length; i++) {
            if (checkedStates[i]) {
                total++;
            }
        }
        if (listener != null) {
            listener.onCountChanged(total);
        }
    }

    @Override
    public void bindContent(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final RecentFileTypeContentViewHolder holder1 = (RecentFileTypeContentViewHolder) holder;
        final RecentFileSelectTypeItem item = items.get(position);

        holder1.iconView.setImageDrawable(item.appIcon);
        holder1.labelView.setText(item.textId);

        // Built once only, so its length stays at the item count seen on the first bind.
        if (checkedStates == null) {
            checkedStates = new boolean[items.size()];
            for (int i = 0; i < checkedStates.length; i++) {
                checkedStates[i] = items.get(i).isChecked;
            }
        }

        // Detaching first keeps setChecked on a recycled row from firing the listener bound for
        // another position.
        holder1.checkBox.setOnCheckedChangeListener(null);
        holder1.checkBox.setChecked(checkedStates[position]);

        holder1.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // position is the value from this bind, captured by the listener.
                checkedStates[position] = b;
                items.get(position).isChecked = b;
                dispatchCount();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createContent(@NonNull ViewGroup parent, int viewType) {
        return new RecentFileTypeContentViewHolder(
                LayoutInflater.from(context).inflate(NPFog.d(2100611795), parent, false));
    }
}

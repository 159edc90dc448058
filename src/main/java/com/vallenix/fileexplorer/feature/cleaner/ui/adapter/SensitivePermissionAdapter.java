/*
 * Binds an expandable list of sensitive-permission groups, each a SensitiveGroup with ResultItem
 * children, on top of ExpandableAdapter. ExpandableAdapter supplies the group and child items and
 * calls these hooks. Creating a holder inflates a focusable row for its type, and binding hands
 * the data to that holder. A click on a child's check box is passed to the OnChildClickListener
 * together with its ChildItem. If no listener was given, the click is ignored.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.fileexplorer.feature.cleaner.cards.ExpandableAdapter;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.AbsAnalysisResultDetailFrament;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.XfApplicationSensitiveFragment;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.XfDetailSensitiveGroupViewHolder;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.XfDetailSensitiveItemViewHolder;

import np.NPFog;

public class SensitivePermissionAdapter extends ExpandableAdapter<XfApplicationSensitiveFragment.SensitiveGroup, AbsAnalysisResultDetailFrament.ResultItem> {

    public interface OnChildClickListener {
        void onChildClick(ChildItem parent, AbsAnalysisResultDetailFrament.ResultItem item);
    }

    private OnChildClickListener listener;

    public SensitivePermissionAdapter(Context context, OnChildClickListener l) {
        super(context);
        this.listener = l;
    }

    @Override
    public void bindGroupHolder(RecyclerView.ViewHolder viewHolder, ExpandableAdapter.GroupItem item, XfApplicationSensitiveFragment.SensitiveGroup group, boolean expanded) {
        ((XfDetailSensitiveGroupViewHolder) viewHolder).bind(group, expanded);
    }

    @Override
    public void bindChildHolder(RecyclerView.ViewHolder viewHolder, ExpandableAdapter.ChildItem childItem, AbsAnalysisResultDetailFrament.ResultItem item, int position) {
        XfDetailSensitiveItemViewHolder vh = (XfDetailSensitiveItemViewHolder) viewHolder;
        vh.bind(item);
        // A new listener is set on each bind, so the click always carries the item bound last to
        // this holder.
        vh.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildClick(childItem, item);
                }
            }
        });
    }

    @Override
    public void finishStickyHolder(RecyclerView.ViewHolder holder) {
        // For the sticky group holder, the row's details are hidden.
        XfDetailSensitiveGroupViewHolder vh = (XfDetailSensitiveGroupViewHolder) holder;
        vh.hideDetails();
    }

    @Override
    public RecyclerView.ViewHolder createGroupHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(NPFog.d(2100612074), parent, false);
        // Both row types are made focusable before their holder wraps them.
        v.setFocusable(true);
        return new XfDetailSensitiveGroupViewHolder(context, v);
    }

    @Override
    public RecyclerView.ViewHolder createChildHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(NPFog.d(2100612073), parent, false);
        v.setFocusable(true);
        return new XfDetailSensitiveItemViewHolder(context, v);
    }
}

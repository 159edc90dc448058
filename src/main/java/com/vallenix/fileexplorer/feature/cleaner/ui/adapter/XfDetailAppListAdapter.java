/*
 * Binds analysis result items into rows that show a check box, and sends two kinds of taps to
 * listeners. onCreateViewHolder inflates one row layout and passes the inherited context and
 * category to XfDetailAppViewHolder. onBindViewHolder fills the holder from getItem, then attaches
 * a check-box handler and a whole-row handler that both capture that row's item. Check-box taps go
 * to the listener set through setOnItemCheckBoxClickListener, and row taps go to the inherited
 * itemClickListener.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.AbsAnalysisResultDetailFrament;
import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.XfDetailAppViewHolder;

import np.NPFog;

public class XfDetailAppListAdapter extends DetailFileListAdapter {
    /**
     * Receives check-box taps only; it stays null until setOnItemCheckBoxClickListener is called.
     */
    private XfDetailAppListAdapter.OnCheckBoxClickListener checkBoxClickListener;

    public XfDetailAppListAdapter(Context context, int category, int iconSizeDp) {
        super(context, category, iconSizeDp);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both listeners are replaced on every bind, so a recycled holder always reports the item
        // it shows now, not the item it showed before.
        final AbsAnalysisResultDetailFrament.ResultItem item = this.getItem(position);
        android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // With no listener set, the tap is ignored by this adapter.
                if (XfDetailAppListAdapter.this.checkBoxClickListener != null) {
                    XfDetailAppListAdapter.this.checkBoxClickListener.onCheckBoxClick(item);
                }

            }
        };
        ((XfDetailAppViewHolder)holder).bind(item);
        ((XfDetailAppViewHolder)holder).checkBox.setOnClickListener(onClickListener);
        holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                if (XfDetailAppListAdapter.this.itemClickListener != null) {
                    XfDetailAppListAdapter.this.itemClickListener.onItemClick(item);
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(NPFog.d(2100612076), parent, false);
        return new XfDetailAppViewHolder(this.context, view, this.category);
    }

    /**
     * Passing null turns check-box forwarding off.
     */
    public void setOnItemCheckBoxClickListener(XfDetailAppListAdapter.OnCheckBoxClickListener l) {
        this.checkBoxClickListener = l;
    }

    public static interface OnCheckBoxClickListener {
        void onCheckBoxClick(AbsAnalysisResultDetailFrament.ResultItem item);
    }
}

/*
 * Base for recent-list holders: it inflates the given layout, keeps the context, and passes the
 * root view to initView.
 */
package com.vallenix.fileexplorer.feature.recent.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecentViewHolder extends RecyclerView.ViewHolder {

    protected Context context;

    public RecentViewHolder(Context context, int viewResId) {
        super(LayoutInflater.from(context).inflate(viewResId, null));
        this.context = context;
        // This runs during construction, before any subclass field initializers have run.
        initView(itemView);
    }

    public abstract void bind(Object data);

    protected abstract void initView(View view);
}

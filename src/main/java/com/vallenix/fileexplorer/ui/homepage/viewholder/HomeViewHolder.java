/*
 * Base for home cards: it inflates the given layout, forces its width to match the parent and its
 * height to wrap its content, then calls the subclass's bindViews.
 */
package com.vallenix.fileexplorer.ui.homepage.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HomeViewHolder extends RecyclerView.ViewHolder {

    protected Context context;

    public HomeViewHolder(Context context, int layoutId) {
        // Inflating with a null parent leaves the root without layout params, which is why the
        // null case below creates them.
        super(LayoutInflater.from(context).inflate(layoutId, null));

        this.context = context;

        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(-1, -2);
            itemView.setLayoutParams(lp);
        } else {
            lp.width = -1;
            lp.height = -2;
        }

        // Runs inside the superclass constructor, before subclass field initializers and
        // constructor bodies. A subclass field assigned in bindViews must have no initializer, or
        // the initializer would overwrite it afterward.
        bindViews(itemView);
    }

    protected abstract void bindViews(View root);
}

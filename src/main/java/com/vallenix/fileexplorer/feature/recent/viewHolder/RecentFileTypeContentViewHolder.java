/*
 * Holds the icon, label and checkbox views of one checkable row; they are looked up once when the
 * holder is created, and the checkable-list adapters fill them in bindContent.
 */
package com.vallenix.fileexplorer.feature.recent.viewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import np.NPFog;

public class RecentFileTypeContentViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView labelView;
    public CheckBox checkBox;
    public RecentFileTypeContentViewHolder(View v) {
        super(v);
        iconView = (ImageView) v.findViewById(NPFog.d(2100546684));
        labelView = (TextView) v.findViewById(NPFog.d(2100546682));
        checkBox = (CheckBox) v.findViewById(NPFog.d(2100546683));
    }
}

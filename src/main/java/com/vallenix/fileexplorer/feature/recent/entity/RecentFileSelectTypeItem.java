package com.vallenix.fileexplorer.feature.recent.entity;

import android.graphics.drawable.Drawable;

/** A file type (or an app the files come from) that the recent list can be limited to. */
public class RecentFileSelectTypeItem {
    public int icon;
    public int textId;
    public boolean isChecked;
    public Drawable appIcon;

    public RecentFileSelectTypeItem(int icon, int textId, boolean isChecked) {
        this.icon = icon;
        this.textId = textId;
        this.isChecked = isChecked;
    }
}

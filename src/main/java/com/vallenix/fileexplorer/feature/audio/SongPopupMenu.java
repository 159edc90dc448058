/*
 * Popup menu view for the song list. Any item click dismisses the adapter's shared popup window,
 * whose dismiss listener then removes the window dimming.
 */
package com.vallenix.fileexplorer.feature.audio;

import ace.FileItem3;
import ace.PopupMenuView;

import android.content.Context;

class SongPopupMenu extends PopupMenuView {
    final SongListAdapter adapter;

    SongPopupMenu(SongListAdapter adapter, Context context, int count) {
        super(context, count);
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(int id, FileItem3 item) {
        adapter.popupWindow.dismiss();
    }
}

/*
 * Connects the asynchronous song-info loader to SongListAdapter rows. A finished request is
 * accepted only if it still matches its row's tag. The text update is then posted to the adapter's
 * handler, which checks the match again before filling in the title, subtitle and duration.
 */
package com.vallenix.fileexplorer.feature.audio;

import ace.FileTypeUtils;
import ace.SongInfoLoader;

import com.vallenix.ex.file.manager.R;

class SongItemUpdater extends SongInfoLoader {
    final SongListAdapter adapter;
    SongItemUpdater(SongListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isValid(Request request) {
        return request.song != null && adapter.matchesTag(request);
    }

    @Override
    protected boolean onLoaded(Request request) {
        if (isValid(request)) {
            adapter.handler.post(() -> updateItemView(request));
            return true;
        }
        return false;
    }

    private void updateItemView(Request request) {
        // Checked again when the posted task runs, since the row may have been rebound to another
        // song in between.
        if (adapter.matchesTag(request)) {
            // The holder was stored under this keyed tag in onCreateViewHolder.
            SongListAdapter.SongViewHolder holder = (SongListAdapter.SongViewHolder) request.view.getTag(R.layout.bs);
            holder.titleView.setText(request.song.title == null || "".equals(request.song.title)
                    ? FileTypeUtils.getFileName(request.song.path) : request.song.title);
            holder.subtitleView.setText(adapter.buildSubtitle(request.song));
            holder.durationView.setText(request.song.getDuration());
        }
    }
}

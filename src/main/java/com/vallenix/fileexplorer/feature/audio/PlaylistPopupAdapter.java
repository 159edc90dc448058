/*
 * Lists playlists as RecyclerView rows for a popup. Row 0 shows the playlist manager's current
 * playlist, and each later row n shows entry n-1 of the list fetched at construction. Each bound
 * row shows the playlist title, or its name when the title is null. Taps go to an optional
 * AdapterView-style listener along with the adapter position.
 */
package com.vallenix.fileexplorer.feature.audio;

import ace.Playlist;
import ace.PlaylistManager;
import ace.ResourceUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import np.NPFog;

public class PlaylistPopupAdapter extends RecyclerView.Adapter<PlaylistPopupAdapter.PlaylistViewHolder> {

    /**
     * Fetched once in the constructor and not fetched again; it may be null, and every reader
     * checks for that.
     */
    private List<Playlist> items;
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;

    public PlaylistPopupAdapter(Context context) {
        this.context = context;
        items = PlaylistManager.getInstance().getPlaylists();
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistViewHolder holder, int position) {
        // A null item leaves the row unbound, for example when there is no current playlist or the
        // list is null.
        Playlist item = getItem(position);
        if (item == null)
            return;

        String title = item.getTitle();
        if (title == null) {
            holder.titleView.setText(item.getName());
        } else {
            holder.titleView.setText(title);
        }

        // Reports the position captured at bind time. With two playlists the rows are 0 (current),
        // 1 and 2, and a tap on row 2 reports 2, which getItem maps to items.get(1).
        holder.itemView.setOnClickListener(v -> {
           dispatchItemClick(position, v);
        });
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(NPFog.d(2100612085), parent, false);
        Drawable d = ResourceUtils.getItemBackground(parent.getContext());
        view.findViewById(NPFog.d(2100547377)).setBackground(d);
        return new PlaylistViewHolder(view);
    }

    /**
     * One extra row at position 0 for the current playlist.
     */
    @Override
    public int getItemCount() {
        // With a null list the count is 1, so only the current-playlist row shows; with three
        // playlists it is 4.
        return items != null ? items.size() + 1 : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Playlist getItem(int position) {
        if (position == 0) {
            return PlaylistManager.getInstance().getCurrentPlaylist();
        } else {
            // Subtracts one to skip the current-playlist row; a position past the end throws from
            // List.get.
            return items != null ? items.get(position - 1) : null;
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    private void dispatchItemClick(int position, View view) {
        if (this.itemClickListener == null) {
            return;
        }

        // The listener gets no parent and an id of 0, so handlers must use the position, mapped
        // back through getItem, and the view.
        this.itemClickListener.onItemClick(null, view, position, 0);
    }

    static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        PlaylistViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(NPFog.d(2100545603));
        }
    }
}

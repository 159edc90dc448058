/*
 * Fixes one row's position at creation and forwards each tap, with the tapped view, to
 * VideoListAdapter.Companion.handleItemClick for the given adapter.
 */
package ace;

import android.view.View;

import com.github.talroro.handler.VideoListAdapter;

/** A tap on a row of the player's video list. */
public class ItemClickListener implements View.OnClickListener {
    private final VideoListAdapter adapter;
    private final int position;

    public ItemClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        VideoListAdapter.Companion.handleItemClick(adapter, position, v);
    }
}

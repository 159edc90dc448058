package ace;

import android.util.SparseArray;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.BaseActivity;
import com.vallenix.fileexplorer.feature.audio.SongListAdapter;

import java.util.ArrayList;
import java.util.List;

/** The items of a song's popup menu: play the chosen songs, or add them to a saved playlist. */
public class SongMenuProvider {
    private final BaseActivity activity;
    private final SongListAdapter adapter;
    private final SongListAdapter.SongActionListener listener;
    private final List<Integer> items = new ArrayList<>();
    private final SparseArray<Runnable> actions = new SparseArray<>();
    /** The song whose menu was opened first; the items act on the adapter's chosen songs. */
    private Song song;

    public SongMenuProvider(BaseActivity activity, SongListAdapter adapter, SongListAdapter.SongActionListener listener) {
        this.activity = activity;
        this.adapter = adapter;
        this.listener = listener;
    }

    public void initItems() {
        items.add(R.string.song_play);
        items.add(R.string.zx);
    }

    public void initActions() {
        actions.put(R.string.song_play, () -> listener.onPlaySongs(adapter.getSelectedSongs(), adapter.getPlaylist()));
        actions.put(R.string.zx, () -> listener.onAddSongs(adapter.getSelectedSongs()));
    }

    public void setSong(Song song) {
        this.song = song;
    }

    /** The items' labels, as string resource ids. */
    public List<Integer> getItems() {
        return items;
    }

    public List<FileItem3> toMenuItems(List<Integer> labels) {
        List<FileItem3> menuItems = new ArrayList<>();
        for (int label : labels) {
            menuItems.add(new FileItem3(label, activity.getString(label), actions.get(label)));
        }
        return menuItems;
    }
}

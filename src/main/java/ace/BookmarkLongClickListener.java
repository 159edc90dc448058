/*
 * Lets a favourite's view answer a long press by handing the adapter, the bookmark and the pressed
 * view to FavoriteAdapter's static handler. That handler's result tells Android whether the press
 * was used.
 */
package ace;

import android.view.View;

import com.vallenix.fileexplorer.ui.homepage.FavoriteAdapter;
import com.vallenix.fileexplorer.utils.entity.BookmarkData;

/** Long press on a favourite: shows its menu. */
public class BookmarkLongClickListener implements View.OnLongClickListener {
    private final FavoriteAdapter adapter;
    private final BookmarkData data;

    public BookmarkLongClickListener(FavoriteAdapter adapter, BookmarkData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public boolean onLongClick(View v) {
        return FavoriteAdapter.onBookmarkLongClick(adapter, data, v);
    }
}

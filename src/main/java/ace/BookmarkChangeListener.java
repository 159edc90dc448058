/*
 * Connects the bookmark manager's change callback to the favourites list, passing each change to
 * the static FavoriteAdapter.onBookmarksChanged with the adapter given at construction.
 */
package ace;

import com.vallenix.fileexplorer.ui.homepage.FavoriteAdapter;
import com.vallenix.fileexplorer.utils.BookmarkManager;

/** Refreshes the favourites list whenever the saved bookmarks change. */
public class BookmarkChangeListener implements BookmarkManager.BookmarkListener {
    private final FavoriteAdapter adapter;

    public BookmarkChangeListener(FavoriteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBookmarksChanged() {
        FavoriteAdapter.onBookmarksChanged(adapter);
    }
}

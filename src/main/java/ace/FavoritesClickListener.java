/*
 * Forwards a click to the bookmarks holder's static handler, along with the holder it was built
 * for and the clicked view.
 */
package ace;

import android.view.View;

import com.vallenix.fileexplorer.ui.homepage.viewholder.BookMarkViewHolder;

/** "View all" on the bookmarks card: opens the favourites. */
public class FavoritesClickListener implements View.OnClickListener {
    private final BookMarkViewHolder holder;

    public FavoritesClickListener(BookMarkViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        BookMarkViewHolder.onFavoritesClick(holder, v);
    }
}

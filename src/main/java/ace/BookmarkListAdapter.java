/*
 * Fills the shared website list with bookmark entries; the base adapter reads each row's website
 * info through getInfo, which unwraps the entry.
 */
package ace;

import android.content.Context;

import com.github.dalnovan.webview.info.WebsiteInfo;

import java.util.List;

/** The browser's bookmarks list. */
public class BookmarkListAdapter extends WebsiteListAdapter<BookmarkEntry> {
    public BookmarkListAdapter(Context context, List<BookmarkEntry> items) {
        super(context, items);
    }

    @Override
    protected WebsiteInfo.Info getInfo(BookmarkEntry item) {
        return item.getInfo();
    }
}

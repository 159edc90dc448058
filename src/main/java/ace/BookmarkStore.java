/*
 * Acts as one shared front to the browser's bookmark section of the WebStore that WebExplorer
 * holds. Each call goes straight to that store and nothing is kept here, so add, list and clear
 * all work on the same data.
 */
package ace;

import com.github.dalnovan.WebExplorer;
import com.github.dalnovan.webview.info.WebsiteInfo;

import java.util.List;

/** The browser's bookmarks, kept in the WebStore that WebExplorer holds. */
public class BookmarkStore {
    private static final BookmarkStore INSTANCE = new BookmarkStore();

    public static BookmarkStore getInstance() {
        return INSTANCE;
    }

    public void add(WebsiteInfo.Info info) {
        WebExplorer.getStore().put(WebStore.BOOKMARKS, info);
    }

    /** Oldest first. */
    public List<WebsiteInfo.Info> getBookmarks() {
        return WebExplorer.getStore().list(WebStore.BOOKMARKS);
    }

    public void clear() {
        WebExplorer.getStore().clear(WebStore.BOOKMARKS);
    }
}

package ace;

import com.github.dalnovan.webview.info.WebsiteInfo;

/** A row of the browser's bookmarks list. */
public class BookmarkEntry {
    private final WebsiteInfo.Info info;

    public BookmarkEntry(WebsiteInfo.Info info) {
        this.info = info;
    }

    public WebsiteInfo.Info getInfo() {
        return info;
    }
}

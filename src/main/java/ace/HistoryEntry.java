package ace;

import com.github.dalnovan.webview.info.WebsiteInfo;

/** A row of the browser's history list. */
public class HistoryEntry {
    private final WebsiteInfo.Info info;

    public HistoryEntry(WebsiteInfo.Info info) {
        this.info = info;
    }

    public WebsiteInfo.Info getInfo() {
        return info;
    }
}

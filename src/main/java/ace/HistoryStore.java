/*
 * A single shared instance holds no state of its own: add, list and clear go to the store from
 * WebExplorer.getStore(), each under the WebStore.HISTORY key.
 */
package ace;

import com.github.dalnovan.WebExplorer;
import com.github.dalnovan.webview.info.WebsiteInfo;

import java.util.List;

/** The browser's history, kept in the WebStore that WebExplorer holds. */
public class HistoryStore {
    /**
     * Created eagerly when the class loads.
     */
    private static final HistoryStore INSTANCE = new HistoryStore();

    public static HistoryStore getInstance() {
        return INSTANCE;
    }

    public void add(WebsiteInfo.Info info) {
        WebExplorer.getStore().put(WebStore.HISTORY, info);
    }

    /** Oldest first. */
    public List<WebsiteInfo.Info> getHistory() {
        return WebExplorer.getStore().list(WebStore.HISTORY);
    }

    public void clear() {
        WebExplorer.getStore().clear(WebStore.HISTORY);
    }
}

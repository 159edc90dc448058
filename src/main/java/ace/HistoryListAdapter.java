/*
 * Fits HistoryEntry rows into WebsiteListAdapter; the only per-type piece it supplies is how a row
 * yields its WebsiteInfo.Info.
 */
package ace;

import android.content.Context;

import com.github.dalnovan.webview.info.WebsiteInfo;

import java.util.List;

/** The browser's history list. */
public class HistoryListAdapter extends WebsiteListAdapter<HistoryEntry> {
    public HistoryListAdapter(Context context, List<HistoryEntry> items) {
        super(context, items);
    }

    @Override
    protected WebsiteInfo.Info getInfo(HistoryEntry item) {
        return item.getInfo();
    }
}

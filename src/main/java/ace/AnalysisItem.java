package ace;

import java.util.HashMap;
import java.util.Map;

/**
 * One card of the storage analysis: a row of the loading list while its part of the scan runs
 * (title, icon, done mark), then a card of the result list (its view type picks the holder, its
 * key, also the card type, picks what a tap opens).
 */
public class AnalysisItem {
    public boolean completed;
    private final int key;
    private final int viewType;
    private final String itemTitle;
    private final int itemIconRes;
    private String path;
    private final Map<String, Object> properties = new HashMap<>();

    public AnalysisItem(int key, int viewType, String title, int iconRes) {
        this.key = key;
        this.viewType = viewType;
        this.itemTitle = title;
        this.itemIconRes = iconRes;
    }

    public int getKey() {
        return key;
    }

    public int getCardType() {
        return key;
    }

    public int getViewType() {
        return viewType;
    }

    public String getTitle() {
        return itemTitle;
    }

    public int getIconRes() {
        return itemIconRes;
    }

    /** The analysed path the card belongs to. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isLoaded() {
        return completed;
    }

    public boolean isLoading() {
        return !completed;
    }

    /** A card opens its detail screen once its part of the scan is done. */
    public boolean isClickable() {
        return completed;
    }

    /** Whether the card leaves the list when its detail screen hands it back (nothing left). */
    public boolean shouldRemove() {
        return false;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}

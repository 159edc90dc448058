package ace;

/** One entry of the editor's "more" popup: item id, title and icon. */
public class MenuItemInfo {
    private final int itemId;
    private final int titleResId;
    private final int iconResId;

    public MenuItemInfo(int itemId, int titleResId, int iconResId) {
        this.itemId = itemId;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    public int getItemId() {
        return itemId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }
}

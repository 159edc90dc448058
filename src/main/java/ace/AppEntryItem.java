package ace;

/** A card for an app entry; with FileItem.FLAG_OPEN_IN_MAIN it opens in the main screen. */
public class AppEntryItem extends AppItem {
    private final int flags;

    public AppEntryItem(int key, int viewType, String title, int iconRes, AppFile app, int flags) {
        super(key, viewType, title, iconRes, app);
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }
}

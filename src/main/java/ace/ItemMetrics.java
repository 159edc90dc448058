package ace;

/** Height in pixels of one item of the home bookmarks card, as last laid out. */
public class ItemMetrics {
    public static int itemHeight;
}

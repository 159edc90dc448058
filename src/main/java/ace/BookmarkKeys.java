package ace;

/** Keys of the bookmark lists. */
public class BookmarkKeys {
    public static final String FAVORITES = "favorites";
}

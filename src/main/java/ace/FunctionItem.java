package ace;

/** A tile of the tools grid: the tool's id (what a tap opens), its icon and title. */
public class FunctionItem {
    /** The name the tool is saved under in the selected list; the same as its id. */
    public final String key;
    public final String id;
    public final int iconRes;
    public final int titleRes;
    /** A "new" marker on the tile, or null. */
    public Tag tag;

    public FunctionItem(String id, int iconRes, int titleRes) {
        this.key = id;
        this.id = id;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    /** The sections share their items with the selected list, which finds them by key. */
    @Override
    public boolean equals(Object o) {
        return o instanceof FunctionItem && key.equals(((FunctionItem) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    /** A marker shown until the tile is first tapped; {@code value} is the path it points to. */
    public static class Tag {
        public boolean isNew;
        public String value;
    }
}

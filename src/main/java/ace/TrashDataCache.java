package ace;

/** The last finished scan's data, for the page when it comes back. */
public class TrashDataCache {
    private static final TrashDataCache INSTANCE = new TrashDataCache();
    private TrashData data;

    public static TrashDataCache instance() {
        return INSTANCE;
    }

    public TrashData getData() {
        return data;
    }

    void setData(TrashData data) {
        this.data = data;
    }
}

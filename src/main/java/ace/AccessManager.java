package ace;

/** Keeps count of the index scans that are running. */
public class AccessManager {
    private static final AccessManager INSTANCE = new AccessManager();
    private int scans;

    public static AccessManager getInstance() {
        return INSTANCE;
    }

    public synchronized void beginScan() {
        scans++;
    }

    public synchronized void endScan() {
        scans--;
    }
}

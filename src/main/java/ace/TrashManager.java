package ace;

/** What holds a scan's list of junk. */
public interface TrashManager {
    TrashCache getCache();
}

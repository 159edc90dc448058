package ace;

/** A row of the cleaner's lists: a name and a size. */
public abstract class CleanItem {
    public abstract String getTitle();

    public abstract long getTotalSize();
}

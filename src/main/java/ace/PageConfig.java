package ace;

import java.util.Comparator;

/** How a file page shows its folder: the order of the entries. */
public class PageConfig {
    private final Comparator<FileObject> order;

    public PageConfig(Comparator<FileObject> order) {
        this.order = order;
    }

    public Comparator<FileObject> getOrder() {
        return order;
    }
}

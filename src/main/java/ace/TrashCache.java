package ace;

import com.github.lorvono.trash.TrashItem;

/** Takes items out of a scan's list, as the user drops them. */
public class TrashCache {
    private final TrashScanner scanner;

    TrashCache(TrashScanner scanner) {
        this.scanner = scanner;
    }

    public void remove(TrashItem item) {
        scanner.getData().removeItem(item);
    }
}

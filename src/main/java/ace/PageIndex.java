package ace;

import java.util.Map;
import java.util.TreeMap;

/** Byte positions where the chunks of a text file end, by chunk number. */
public class PageIndex {
    public static class Entry {
        public final long position;
        public final int page;

        Entry(int page, long position) {
            this.page = page;
            this.position = position;
        }
    }

    private final TreeMap<Integer, Long> pages = new TreeMap<>();

    public synchronized void put(int page, long position) {
        pages.put(page, position);
    }

    /** The last chunk end at or before the position, or null. */
    public synchronized Entry findByPosition(long position) {
        Entry found = null;
        for (Map.Entry<Integer, Long> e : pages.entrySet()) {
            if (e.getValue() > position) {
                break;
            }
            found = new Entry(e.getKey(), e.getValue());
        }
        return found;
    }

    /** The end of the chunk, or of the nearest one before it; null when none is known. */
    public synchronized Entry findByPage(int page) {
        Map.Entry<Integer, Long> e = pages.floorEntry(page);
        return e == null ? null : new Entry(e.getKey(), e.getValue());
    }

    /** Drops the chunk ends after the position. */
    public synchronized void truncate(long fromPosition) {
        pages.values().removeIf(position -> position > fromPosition);
    }
}

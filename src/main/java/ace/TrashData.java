/*
 * Holds one scan's items as an EnumMap from type to item list. The scanner's worker thread adds
 * items while the page reads them, so adding, removing and the size sums lock on this object. Each
 * total is summed again from the lists on every call, and the deep flags change nothing. A scan
 * time makes the data count as fresh for an hour.
 */
package ace;

import com.github.lorvono.trash.TrashItem;
import com.github.lorvono.trash.TrashType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The junk a scan found, by type. The quick scan is the one scan, so both maps are the same. */
public class TrashData {
    /**
     * One hour: 60 × 60 × 1000 = 3600000 ms.
     */
    private static final long VALID_MS = 3600000L;
    private final Map<TrashType, List<TrashItem>> typeMap = new EnumMap<>(TrashType.class);
    private long scannedAt;

    synchronized void add(TrashItem item) {
        List<TrashItem> list = typeMap.get(item.trashType);
        // A type's list is made with its first item, so a type with no items has no key.
        if (list == null) typeMap.put(item.trashType, list = new ArrayList<>());
        list.add(item);
    }

    public Map<TrashType, List<TrashItem>> getTypeMap() {
        return typeMap;
    }

    public Map<TrashType, List<TrashItem>> getQuickTypeMap() {
        return typeMap;
    }

    public List<TrashItem> getTypeItems(TrashType type, boolean deep) {
        List<TrashItem> list = typeMap.get(type);
        // A type with no key gives a new empty list, not null. Items added to that list never
        // reach the map.
        return list == null ? new ArrayList<>() : list;
    }

    public synchronized long getTypeSize(TrashType type) {
        long size = 0;
        for (TrashItem item : getTypeItems(type, false)) size += item.size;
        return size;
    }

    public synchronized long getScannedSize(boolean deep) {
        long size = 0;
        // Only types with a list are summed. The lock is reentrant, so calling the synchronized
        // getTypeSize here is allowed.
        for (TrashType type : typeMap.keySet()) size += getTypeSize(type);
        return size;
    }

    public synchronized long getSelectedSize(boolean deep) {
        long size = 0;
        for (List<TrashItem> list : typeMap.values()) {
            // Only items whose selected flag is set count, across every type.
            for (TrashItem item : list) if (item.selected) size += item.size;
        }
        return size;
    }

    public long getDisplaySize(boolean deep, boolean selectionChanged) {
        return getScannedSize(deep);
    }

    public synchronized void removeItem(TrashItem item) {
        List<TrashItem> list = typeMap.get(item.trashType);
        if (list != null) list.remove(item);
    }

    public void markScanned(boolean deep) {
        scannedAt = System.currentTimeMillis();
    }

    public boolean isCacheValid() {
        // Zero means never marked. For example, data marked at time t is valid until just before t
        // + 3600000.
        return scannedAt > 0 && System.currentTimeMillis() - scannedAt < VALID_MS;
    }
}

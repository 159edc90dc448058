package ace;

import com.github.lorvono.trash.TrashItem;
import com.github.lorvono.trash.TrashType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The picture and video junk lists of the last clean, for the screens that list them. */
public class TrashTypeCache {
    private static final Map<TrashType, List<TrashItem>> LISTS = new EnumMap<>(TrashType.class);

    public static synchronized void store(TrashType type, List<TrashItem> items) {
        if (items == null) LISTS.remove(type);
        else LISTS.put(type, new ArrayList<>(items));
    }

    /** The stored list of the type (the second argument is the caller's media kind), or null. */
    public static synchronized List<TrashItem> load(TrashType type, int kind) {
        return LISTS.get(type);
    }
}

package ace;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    private ListUtils() {
    }

    /** Takes back a list the caller is done with: it is emptied. */
    public static void recycle(List<?> list) {
        list.clear();
    }

    public static <T> List<T> toList(T item) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }
}

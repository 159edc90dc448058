package ace;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    private ListUtils() {
    }

    public static <T> List<T> toList(T item) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }
}

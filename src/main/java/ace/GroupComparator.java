package ace;

import com.vallenix.fileexplorer.feature.cleaner.cards.ExpandableAdapter;

import java.util.Comparator;
import java.util.Map;

/** Orders the groups of an expandable list by their own order, then by child count. */
public class GroupComparator implements Comparator<Comparator> {
    private final Map map;

    public GroupComparator(Map map) {
        this.map = map;
    }

    @Override
    public int compare(Comparator a, Comparator b) {
        return ExpandableAdapter.compareGroups(map, a, b);
    }
}

/*
 * Models one filter group: a type, a title resource, a column count for layout, and an
 * insertion-ordered map of its items keyed by resource id or text. Items are added through
 * addFinderItem, which reuses an existing entry for a repeated key. switchCheckedState toggles an
 * item and, for Size and Time groups, enforces at most one checked item. getChecked and
 * getSelected build fresh lists filtered by the item flags, while getItemList exposes the map's
 * live values.
 */
package com.vallenix.fileexplorer.feature.filter.data;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.filter.type.FilterGroupType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterGroupData extends AbsFilterData {
    public FilterGroupType groupType;
    /**
     * Columns per row when the group is drawn; the view holder uses it as a modulus, so it must
     * stay at least 1.
     */
    public int gridCount = 1;
    /**
     * LinkedHashMap keeps items in the order they were first added, which is the order they are
     * drawn. Keys are boxed Integers or Strings, so id 5 and text "5" are distinct entries.
     */
    private Map<Object, FilterItemData> mFinderItemMap;

    public FilterGroupData(int nameResId, FilterGroupType orgType) {
        super(nameResId);
        groupType = orgType;
        mFinderItemMap = new LinkedHashMap<Object, FilterItemData>();
    }

    public static FilterGroupData create(FilterGroupType type) {
        // Additional, and any type without its own case, falls back to the same title resource.
        int nameRId = R.string.sh;
        switch (type) {
            case Type:
                nameRId = R.string.st;
                break;
            case Size:
                nameRId = R.string.sq;
                break;
            case Time:
                nameRId = R.string.ss;
                break;
            case AppCreated:
                nameRId = R.string.si;
                break;
            case Additional:
            default:
                nameRId = R.string.sh;
                break;
        }
        return new FilterGroupData(nameRId, type);
    }

    /**
     * Adding an existing id returns the stored item unchanged rather than replacing it, so flags
     * set earlier survive.
     */
    public FilterItemData addFinderItem(int nameResId) {
        if (!mFinderItemMap.containsKey(nameResId)) {
            FilterItemData finderItem = new FilterItemData(nameResId);
            mFinderItemMap.put(nameResId, finderItem);
            return finderItem;
        } else {
            return mFinderItemMap.get(nameResId);
        }
    }

    public FilterItemData addFinderItem(String key) {
        if (!mFinderItemMap.containsKey(key)) {
            FilterItemData finderItem = new FilterItemData(key);
            mFinderItemMap.put(key, finderItem);
            return finderItem;
        } else {
            return mFinderItemMap.get(key);
        }
    }

    public List<FilterItemData> getChecked() {
        List<FilterItemData> finderItemList = new ArrayList<FilterItemData>();
        for (FilterItemData item : mFinderItemMap.values()) {
            if (item.isChecked()) {
                finderItemList.add(item);
            }
        }
        return finderItemList;
    }

    public FilterItemData getFinderItem(int nameResId) {
        if (!mFinderItemMap.containsKey(nameResId)) {
            return null;
        } else {
            return mFinderItemMap.get(nameResId);
        }
    }

    /**
     * Returns the map's live values view in insertion order; items added later appear in it, and
     * nothing is copied.
     */
    public Collection<FilterItemData> getItemList() {
        return mFinderItemMap.values();
    }

    public List<FilterItemData> getSelected() {
        List<FilterItemData> finderItemList = new ArrayList<FilterItemData>();
        for (FilterItemData item : mFinderItemMap.values()) {
            if (item.isSelected()) {
                finderItemList.add(item);
            }
        }
        return finderItemList;
    }

    /**
     * The item's flag flips even when it is not in this map; exclusivity is applied only to items
     * found in the map by their getKey value. Example: in a Size group where A is checked,
     * clicking B checks B and unchecks A, while clicking B again unchecks B and leaves the group
     * with nothing checked.
     */
    public void switchCheckedState(FilterItemData finderItem) {
        finderItem.setChecked(!finderItem.isChecked());
        if (mFinderItemMap.containsKey(finderItem.getKey()) && finderItem.isChecked()) {
            // size and time groups allow only one checked item
            if (groupType == FilterGroupType.Size
                    || groupType == FilterGroupType.Time) {
                Collection<FilterItemData> sameGroupItems = mFinderItemMap.values();
                for (FilterItemData item : sameGroupItems) {
                    if (item != finderItem && item.isChecked()) {
                        item.setChecked(false);
                    }
                }
            }
        }
    }


}

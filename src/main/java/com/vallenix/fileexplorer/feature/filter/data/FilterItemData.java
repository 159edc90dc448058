/*
 * Describes one selectable filter entry. It holds checked, selected and clickable flags, optional
 * size and date bounds, a path, a package name and an additional-type tag. Most setters return
 * this so that values can be chained while building a group, but setSelected returns nothing.
 * getKey yields the same key that FilterGroupData stores the item under.
 */
package com.vallenix.fileexplorer.feature.filter.data;

import com.vallenix.fileexplorer.feature.filter.type.FilterAdditionalType;

public class FilterItemData extends AbsFilterData {
    /**
     * Checked drives how the cell is drawn and whether getChecked returns the item; it starts
     * false.
     */
    private boolean mIsChecked = false;
    /**
     * Selected is separate from checked and is read only through getSelected; it starts false.
     */
    private boolean mIsSelected = false;
    /**
     * Starts true; the view holder maps it to enabled for text and checkbox cells and to clickable
     * for image cells.
     */
    private boolean mIsClickable = true;

    private FilterAdditionalType mAdditionalType = null;

    /**
     * Bounds default to 0 until set; nothing here checks that min is not above max.
     */
    private long minSize;
    private long maxSize;
    private long minDate;
    private long maxDate;

    private String mPath;
    private String mPackageName;

    public FilterItemData(int nameResId) {
        super(nameResId);
    }

    public FilterItemData(String nameText) {
        super(nameText);
    }

    public FilterAdditionalType getAdditional() {
        return mAdditionalType;
    }

    public Object getKey() {
        // Text wins over the id, so an item built from text is keyed by that string, and one built
        // from an id is keyed by the boxed Integer.
        return (nameText != null) ? nameText : nameResId;
    }

    public long getMaxDate() {
        return maxDate;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public long getMinDate() {
        return minDate;
    }

    public long getMinSize() {
        return minSize;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public boolean isClickable() {
        return mIsClickable;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public FilterItemData setAdditional(FilterAdditionalType addtionalType) {
        mAdditionalType = addtionalType;
        return this;
    }

    public FilterItemData setChecked(boolean isChecked) {
        mIsChecked = isChecked;
        return this;
    }

    public FilterItemData setClickable(boolean isClickable) {
        mIsClickable = isClickable;
        return this;
    }

    public FilterItemData setMaxDate(long maxDate) {
        this.maxDate = maxDate;
        return this;
    }

    public FilterItemData setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public FilterItemData setMinDate(long minDate) {
        this.minDate = minDate;
        return this;
    }

    public FilterItemData setMinSize(long minSize) {
        this.minSize = minSize;
        return this;
    }

    public FilterItemData setPackageName(String packageName) {
        this.mPackageName = packageName;
        return this;
    }

    public FilterItemData setPath(String path) {
        this.mPath = path;
        return this;
    }

    public void setSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

}

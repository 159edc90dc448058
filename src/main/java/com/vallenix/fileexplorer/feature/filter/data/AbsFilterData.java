/*
 * Holds a filter entry's display name, given either as a string resource id or as literal text;
 * each constructor sets only one of the two.
 */
package com.vallenix.fileexplorer.feature.filter.data;

public class AbsFilterData {
    public int nameResId;
    public String nameText;


    public AbsFilterData(int nameResId) {
        this.nameResId = nameResId;
    }

    public AbsFilterData(String nameText) {
        this.nameText = nameText;
    }
}

package com.vallenix.fileexplorer.feature.filter.type;

/** The kind of an item of the Additional group (no kind is named in this slice). */
public enum FilterAdditionalType {
}

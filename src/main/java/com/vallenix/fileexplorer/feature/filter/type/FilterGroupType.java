package com.vallenix.fileexplorer.feature.filter.type;

/** The groups of the filter panel: file type, size, time, the app that made the file, more options. */
public enum FilterGroupType {
    Type, Size, Time, AppCreated, Additional
}

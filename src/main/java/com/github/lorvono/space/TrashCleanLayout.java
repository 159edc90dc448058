package com.github.lorvono.space;

import ace.ThemeUtils;

/** Colours of the junk-clean screens that other screens share. */
public class TrashCleanLayout {
    /** The background of the path line under a scan's progress. */
    public static String getScanPathBgColor() {
        return ThemeUtils.isDarkTheme() ? "#FF2A2A2A" : "#FF1A5FE6";
    }
}

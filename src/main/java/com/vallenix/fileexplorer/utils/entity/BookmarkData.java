package com.vallenix.fileexplorer.utils.entity;

import java.util.HashMap;
import java.util.Map;

/** A bookmark: a name and the location it opens, with optional attributes such as "virtualKey". */
public class BookmarkData {
    public String shortcutName;
    public String targetLocation;
    private final Map<String, String> attributes = new HashMap<>();

    public BookmarkData(String shortcutName, String targetLocation) {
        this.shortcutName = shortcutName;
        this.targetLocation = targetLocation;
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }
}

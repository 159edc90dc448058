package com.vallenix.fileexplorer.utils.entity;

import java.util.HashMap;
import java.util.Map;

/** The options a folder listing was made with. */
public class TypeValueMap {
    private final Map<String, Object> values = new HashMap<>();

    /** Sets an option; a null value clears it. */
    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** The option as a flag; false when it is not set. */
    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    /** The option as a number; def when it is not set. */
    public int getInt(String key, int def) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : def;
    }
}

package com.misadex.ads.source;

/** The ad sources an ad configuration names (lower case there, as in "obrivik#admob"). */
public enum SourceType {
    ADMOB, APPLOVIN, PANGLE, YANDEX, IRONSOURCE, OBRIVIK;

    /** The type named by a configuration entry, or null for a name this build does not know. */
    public static SourceType from(String name) {
        for (SourceType type : values()) {
            if (type.name().equalsIgnoreCase(name.trim())) {
                return type;
            }
        }
        return null;
    }
}

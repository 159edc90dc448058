package com.misadex.ads.source;

/** The ad network an ad comes from. */
public enum SourceType {
    ADMOB, APPLOVIN, PANGLE, YANDEX, OBRIVIK
}

/*
 * Base of an interstitial from one ad source. It holds the activity, the SourceType and the
 * placement id, and leaves loading, showing, the readiness checks and release to subclasses.
 */
package com.misadex.ads.source.insert;

import ace.AdEventListener;

import android.app.Activity;

import com.misadex.ads.source.SourceType;

/** An interstitial of one ad SDK for one placement. */
public abstract class SourceInsert {
    protected final Activity activity;
    /**
     * Subclasses see the source only through getSource; the activity and id are protected.
     */
    private final SourceType source;
    protected final String id;

    public SourceInsert(Activity activity, SourceType source, String id) {
        this.activity = activity;
        this.source = source;
        this.id = id;
    }

    public SourceType getSource() {
        return source;
    }

    public abstract boolean isReady();

    public abstract void setAdListener(AdEventListener listener);

    public abstract void loadAd();

    public abstract void show();

    public abstract boolean isAdLoaded();

    public abstract void destroy();
}

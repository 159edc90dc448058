/*
 * Base of a banner from one ad source. It holds the hosting activity, the SourceType and the
 * placement id, and leaves readiness, the listener, showing in a container and release to
 * subclasses.
 */
package com.misadex.ads.source.banner;

import ace.AdEventListener;

import android.app.Activity;
import android.view.ViewGroup;

import com.misadex.ads.source.SourceType;

/** A banner of one ad SDK for one placement. */
public abstract class SourceBanner {
    protected final Activity activity;
    /**
     * This field is private behind a getter, while subclasses read activity and id directly.
     */
    private final SourceType source;
    protected final String id;

    public SourceBanner(Activity activity, SourceType source, String id) {
        this.activity = activity;
        this.source = source;
        this.id = id;
    }

    public SourceType getSource() {
        return source;
    }

    public abstract boolean isReady();

    public abstract void setAdListener(AdEventListener listener);

    public abstract void show(ViewGroup container);

    public abstract void destroy();
}

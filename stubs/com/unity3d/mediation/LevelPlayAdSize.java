/* Stand-in for the LevelPlay ad SDK (see com.ironsource.mediationsdk.IronSource): banner sizes. */
package com.unity3d.mediation;

import android.content.Context;

public class LevelPlayAdSize {
    public static final LevelPlayAdSize BANNER = new LevelPlayAdSize(320, 50);

    private final int width;
    private final int height;

    private LevelPlayAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The full-width size of the screen, 50dp high. */
    public static LevelPlayAdSize createAdaptiveAdSize(Context context) {
        return new LevelPlayAdSize(context.getResources().getConfiguration().screenWidthDp, 50);
    }
}

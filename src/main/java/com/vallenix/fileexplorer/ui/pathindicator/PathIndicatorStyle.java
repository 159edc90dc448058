package com.vallenix.fileexplorer.ui.pathindicator;

import android.graphics.drawable.Drawable;

/** The look of a path bar, under the names the app-folder screen gives its parts. */
public class PathIndicatorStyle {
    public static class DrawableRes extends PathIndicatorResources.PathIndicatorDrawableRes {
        public Drawable pressedBackground;
        public Drawable arrow;
        public int padding;
    }
}

/*
 * Fields PathIndicatorView reads each time it rebuilds its segments; a null arrowDrawable or
 * itemBackground leaves out the arrows or segment backgrounds.
 */
package com.vallenix.fileexplorer.ui.pathindicator;

import android.graphics.drawable.Drawable;

/** The look of a path bar. */
public class PathIndicatorResources {
    public static class PathIndicatorDrawableRes {
        public Drawable background;
        public Drawable itemBackground;
        public Drawable arrowDrawable;
        public int textColor;
        public int highlightColor;
        public boolean highlightLast;
    }
}

package com.github.panpf.zoomimage;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for panpf zoomimage's GlideZoomImageView, whose module no registry serves: an image view
 * whose zoomable turns it.
 */
public class GlideZoomImageView extends ImageView {
    private final Zoomable zoomable = new Zoomable();

    public GlideZoomImageView(Context context) {
        super(context);
    }

    public Zoomable getZoomable() {
        return zoomable;
    }

    public class Zoomable {
        /** Turns the image to the degrees. */
        public void rotate(int degrees) {
            setRotation(degrees);
        }
    }
}

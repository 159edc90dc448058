package com.vallenix.fileexplorer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with a small badge (e.g. the icon of the app that owns a folder) in its bottom right
 * corner, sized as a fraction of the image's shorter side.
 */
public class AceCornerImageView extends AppCompatImageView {
    public static final float DEFAULT_CORNER = 0.5f;

    private Drawable cornerDrawable;
    private float cornerRatio;

    public AceCornerImageView(Context context) {
        super(context);
    }

    public AceCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the badge at ratio of the shorter side; null removes it. */
    public void setCornerDrawable(Drawable drawable, float ratio) {
        cornerDrawable = drawable;
        cornerRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cornerDrawable != null) {
            int size = (int) (Math.min(getWidth(), getHeight()) * cornerRatio);
            cornerDrawable.setBounds(getWidth() - size, getHeight() - size, getWidth(), getHeight());
            cornerDrawable.draw(canvas);
        }
    }
}

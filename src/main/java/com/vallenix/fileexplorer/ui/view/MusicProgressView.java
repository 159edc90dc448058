/*
 * Fills, from the left edge, the fraction progress / total of the view's width; setProgress stores
 * both values and asks for a redraw.
 */
package com.vallenix.fileexplorer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin bar filled to the part of a track played. */
public class MusicProgressView extends View {
    private final Paint paint = new Paint();
    private long progress;
    private long total;

    public MusicProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2196F3);
    }

    public void setProgress(long progress, long total) {
        this.progress = progress;
        this.total = total;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no known length (total 0 or less) nothing is drawn, which also avoids dividing by
        // zero.
        if (total > 0) {
            // The float cast keeps the fraction from truncating; e.g. 30000 of 120000 on 400 px
            // fills 100 px.
            canvas.drawRect(0, 0, getWidth() * (float) progress / total, getHeight(), paint);
        }
    }
}

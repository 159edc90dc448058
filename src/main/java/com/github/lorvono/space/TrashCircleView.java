/*
 * Draws a translucent full ring, a white arc over it that sweeps clockwise from twelve o'clock by
 * the progress, and centred text. Each setter stores its value and invalidates, so the next draw
 * picks it up.
 */
package com.github.lorvono.space;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The cleaner's circle: a ring filled to the scan's or the clean's progress, a text in its middle. */
public class TrashCircleView extends View {
    /** What the circle shows: the scan, or the clean. */
    public enum TrashCleanType { SCAN, CLEAN }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private TrashCleanType trashType = TrashCleanType.SCAN;
    private int progress;
    private boolean allLight;
    private String text = "";

    public TrashCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public TrashCleanType getTrashType() {
        return trashType;
    }

    public void setTrashType(TrashCleanType type) {
        trashType = type;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** The whole ring lit, whatever the progress. */
    public void setIsAllLight(boolean allLight) {
        this.allLight = allLight;
        invalidate();
    }

    protected void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // On a 300 px square view the stroke is 10 and the radius 140, so the ring plus half its
        // stroke ends at 145, inside the 150 px half-width.
        float stroke = Math.max(getWidth() / 30f, 1f);
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        oval.set(x - radius, y - radius, x + radius, y + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x66FFFFFF);
        canvas.drawOval(oval, paint);
        paint.setColor(Color.WHITE);
        // Progress is read as a percent: 50 sweeps 180 degrees and 100 the full circle, while
        // allLight forces 360.
        canvas.drawArc(oval, -90, allLight ? 360 : 3.6f * progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 3);
        // The text is centred horizontally by the alignment set in the constructor, and shifted
        // down by a third of its size to sit near the vertical middle.
        canvas.drawText(text, x, y + paint.getTextSize() / 3, paint);
    }
}

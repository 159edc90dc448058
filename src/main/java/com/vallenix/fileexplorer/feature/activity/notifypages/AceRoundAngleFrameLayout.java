/*
 * Clips its children to rounded corners. dispatchDraw draws the children into an offscreen layer.
 * Each corner helper then fills the wedge between the square corner and a quarter circle with a
 * DST_OUT paint, which erases the pixels already drawn there. Restoring the layer composites the
 * trimmed result onto the real canvas. All four radii are fixed in the constructor and do not come
 * from XML attributes.
 */
package com.vallenix.fileexplorer.feature.activity.notifypages;

import ace.ScreenUtils2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AceRoundAngleFrameLayout extends FrameLayout {

    private final float radiusTopLeft;
    private final float radiusTopRight;
    private final float radiusBottomLeft;
    private final float radiusBottomRight;

    /**
     * With DST_OUT, only the paint's alpha matters: wherever it covers, the existing content is
     * removed, whatever its color.
     */
    private final Paint clearPaint = new Paint();
    private final Paint layerPaint;


    public AceRoundAngleFrameLayout(Context context) {
        this(context, null);
    }

    public AceRoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AceRoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        clearPaint.setColor(Color.WHITE);
        clearPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);

        // Each radius is half of 220 dp in pixels, halved by the shift. At density 2, 440 >> 1
        // gives 220 px.
        radiusTopLeft = ScreenUtils2.dpToPx(220.0F) >> 1;
        radiusTopRight = ScreenUtils2.dpToPx(220.0F) >> 1;
        radiusBottomLeft = ScreenUtils2.dpToPx(220.0F) >> 1;
        radiusBottomRight = ScreenUtils2.dpToPx(220.0F) >> 1;
    }


    /**
     * Traces from (0,r) to the origin and on to (r,0), then arcs back to (0,r) along the circle
     * inside the 2r square. This closes only the area outside the rounded edge.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        if (radiusTopLeft > 0) {
            Path path = new Path();

            path.moveTo(0, radiusTopLeft);
            path.lineTo(0, 0);
            path.lineTo(radiusTopLeft, 0);
            path.arcTo(new RectF(0, 0, radiusTopLeft * 2, radiusTopLeft * 2), -90, -90);

            path.close();
            canvas.drawPath(path, clearPaint);
        }
    }


    /**
     * The right-hand corners read getWidth(), so they cut in the right place only after layout has
     * given the view a size.
     */
    private void drawTopRightCorner(Canvas canvas) {
        if (radiusTopRight > 0) {
            int w = getWidth();
            Path path = new Path();
            path.moveTo(w - radiusTopRight, 0);
            path.lineTo(w, 0);
            path.lineTo(w, radiusTopRight);
            path.arcTo(new RectF(w - radiusTopRight * 2, 0, w, radiusTopRight * 2), 0, -90);
            path.close();
            canvas.drawPath(path, clearPaint);
        }
    }

    /**
     * Same wedge shape, mirrored to the bottom edge using the current height.
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (radiusBottomLeft > 0) {
            int h = getHeight();
            Path path = new Path();
            path.moveTo(0, h - radiusBottomLeft);
            path.lineTo(0, h);
            path.lineTo(radiusBottomLeft, h);
            path.arcTo(new RectF(0, h - radiusBottomLeft * 2, radiusBottomLeft * 2, h), 90, 90);
            path.close();
            canvas.drawPath(path, clearPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (radiusBottomRight > 0) {
            int h = getHeight();
            int w = getWidth();

            Path path = new Path();
            path.moveTo(w - radiusBottomRight, h);
            path.lineTo(w, h);
            path.lineTo(w, h - radiusBottomRight);
            path.arcTo(new RectF(w - radiusBottomRight * 2, h - radiusBottomRight * 2, w, h), 0, 90);
            path.close();
            canvas.drawPath(path, clearPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer limits the DST_OUT erasing to this view's own drawing. Without it,
        // the clear paint would punch through whatever was drawn on the shared canvas beneath the
        // view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        // Pops the layer saved above and composites it, with the corners already cut, back onto
        // the canvas.
        canvas.restore();
    }

}

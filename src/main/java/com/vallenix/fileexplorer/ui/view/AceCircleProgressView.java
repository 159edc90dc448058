/*
 * Image view that draws a progress arc over its image, starting at the top and sweeping clockwise
 * by the angle passed to setSweepAngle. All three constructors build the same stroke paint and
 * square arc bounds from dimension resources.
 */
package com.vallenix.fileexplorer.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.vallenix.ex.file.manager.R;

import np.NPFog;

public class AceCircleProgressView extends AppCompatImageView{
    /**
     * The square is offset by half the stroke width so the stroke's outer half is not clipped at
     * the top and left: a stroke of 4 and a size of 40 give bounds 2 to 42.
     */
    private final RectF arcBounds;
    private Paint arcPaint;
    private float sweepAngle;

    public AceCircleProgressView(Context context) {
        super(context);
        Resources resources = getResources();
        this.arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setColor(resources.getColor(NPFog.d(2101333882)));
        int strokeWidth = resources.getDimensionPixelSize(R.dimen.jm);
        this.arcPaint.setStrokeWidth((float) strokeWidth);
        int size = resources.getDimensionPixelSize(R.dimen.k4);
        int inset = strokeWidth / 2;
        float insetF = (float) inset;
        this.arcBounds = new RectF(insetF, insetF, (float) (size + inset), (float) (inset + size));
    }

    public AceCircleProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Resources resources = getResources();
        this.arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setColor(resources.getColor(NPFog.d(2101333882)));
        int strokeWidth = resources.getDimensionPixelSize(R.dimen.jm);
        this.arcPaint.setStrokeWidth((float) strokeWidth);
        int size = resources.getDimensionPixelSize(R.dimen.k4);
        int inset = strokeWidth / 2;
        float insetF = (float) inset;
        this.arcBounds = new RectF(insetF, insetF, (float) (size + inset), (float) (inset + size));
    }

    public AceCircleProgressView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Resources resources = getResources();
        this.arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setColor(resources.getColor(NPFog.d(2101333882)));
        int strokeWidth = resources.getDimensionPixelSize(R.dimen.jm);
        this.arcPaint.setStrokeWidth((float) strokeWidth);
        int size = resources.getDimensionPixelSize(R.dimen.k4);
        int inset = strokeWidth / 2;
        float insetF = (float) inset;
        this.arcBounds = new RectF(insetF, insetF, (float) (size + inset), (float) (inset + size));
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        // Redraw so the new angle shows.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // -90 degrees is twelve o'clock; a sweep of 360 draws a full ring, and useCenter false
        // draws only the stroke, without lines to the centre.
        canvas.drawArc(this.arcBounds, -90.0f, this.sweepAngle, false, this.arcPaint);
    }
}

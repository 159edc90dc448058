/*
 * Draws a white stroked circle that traces itself in, followed by a check mark, driven by a 600 ms
 * animator started as soon as the view is built. Both shapes are separate contours of one measured
 * path. Each frame copies a growing segment of the current contour into the field path, which is
 * then drawn.
 */
package com.vallenix.fileexplorer.feature.activity.notifypages;

import ace.ScreenUtils2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class AceCompleteView extends View {

    private Paint paint;
    private Path path;
    private PathMeasure pathMeasure;
    private float progress;
    private boolean pathCompleted = false;

    public AceCompleteView(Context context) {
        super(context);
        initPaintAndPath();
    }

    public AceCompleteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaintAndPath();
    }

    public AceCompleteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaintAndPath();
    }

    private void initPaintAndPath() {
        // Renders this view in a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Geometry comes from the screen, not the view's size: centred on half the screen width,
        // 160 dp down, with a 70 dp radius.
        int screenWidth = ScreenUtils2.getScreenWidth(getContext());
        int originX = screenWidth / 2;
        int originY = ScreenUtils2.dpToPx(160);
        int radius = ScreenUtils2.dpToPx(70);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(ScreenUtils2.dpToPx(10));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);

        path = new Path();

        // Full outline (circle, then check mark) measured contour by contour
        Path path = new Path();

        path.addCircle(originX , originY, radius, Path.Direction.CW);

        // The check's corners are placed from the radius: it starts half a radius left of centre,
        // dips, then rises to half a radius right.
        path.moveTo(originX - (radius >> 1), originY);
        path.lineTo(originX - 10, originY + (radius >> 1) - 30);
        path.lineTo(originX + (radius >> 1), originY - radius / 3);


        pathMeasure = new PathMeasure(path, false);

        // Values 0 to 1 trace the circle contour and 1 to 2 trace the check contour.
        ValueAnimator va = ValueAnimator.ofFloat(0, 2);
        va.addUpdateListener(
                animation -> updateProgress(animation));
        va.setDuration(600);
        va.start();
    }

    private void updateProgress(ValueAnimator animation) {
        progress = (float) (animation.getAnimatedValue());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getSegment appends to the field path without clearing it, so each frame adds a longer
        // piece over the earlier ones.
        if (progress < 1) {
            pathMeasure.getSegment(0, pathMeasure.getLength() * progress, path, true);
        } else {
            // The first frame at or past 1 adds the whole circle once, then nextContour moves the
            // measure to the check mark; the flag keeps that switch from happening again.
            if (!pathCompleted) {
                pathCompleted = true;
                pathMeasure.getSegment(0, pathMeasure.getLength(), path, true);
                pathMeasure.nextContour();
            }
            pathMeasure.getSegment(0, pathMeasure.getLength() * (progress - 1), path, true);
        }

        canvas.drawPath(path, paint);
    }
}

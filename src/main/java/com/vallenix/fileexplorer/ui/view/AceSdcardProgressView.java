/*
 * Draws a circular usage gauge: a filled ring, a pie slice starting at the top whose sweep follows
 * used/total, an outline circle, and the percentage centred as a number followed by a smaller %
 * sign. Each constructor picks colour resources by dark mode and builds the paints once.
 * setProgress stores the percent and the sweep angle and schedules a redraw. onDraw works out the
 * geometry from the current size on every draw. drawRing and drawOutline share ringStrokePaint,
 * and each sets its own width and colour before using it.
 */
package com.vallenix.fileexplorer.ui.view;

import ace.DarkModeUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;

import java.text.DecimalFormat;

public class AceSdcardProgressView extends View {

    private RectF arcBounds;
    private PointF center;
    /**
     * "#.##" keeps up to two decimals and drops trailing zeros; e.g. 3.5 prints as 3.5 and 3.456
     * as 3.46.
     */
    private DecimalFormat percentFormat = new DecimalFormat("#.##");
    private Paint progressPaint;
    private Paint ringFillPaint;
    private Paint ringStrokePaint;
    private TextPaint unitTextPaint;
    private TextPaint valueTextPaint;
    /**
     * Size onMeasure asks for when the measure spec does not force another.
     */
    private int defaultSizeRes = R.dimen.jz;
    private int outlineColorRes;
    /**
     * Half the stroke-width resource inside ringRadius; computed in onDraw.
     */
    private int outlineRadius;
    /**
     * Percent of total used, set by setProgress and printed by drawPercentText.
     */
    private float percent;
    /**
     * Resolved in initPaints and replaceable through setProgressColor; drawProgressArc applies it
     * on every draw.
     */
    private int progressColor;
    private int progressColorRes;
    private int radius;
    private int ringColorRes;
    private int ringRadius;
    /**
     * Degrees clockwise from the top; 360 closes the full circle.
     */
    private float sweepAngle;
    private int textColor;
    private int textColorRes;
    private int strokeColorRes;
    private int strokeWidthRes;
    private int unitTextSizeRes = R.dimen.iq;
    private int valueTextSizeRes = R.dimen.iu;

    /**
     * All three constructors repeat the same colour choice, which must run before initPaints
     * because initPaints reads these fields; a change here must be made in all three.
     */
    public AceSdcardProgressView(Context context) {
        super(context);
        this.textColorRes = R.color.a72;
        if (DarkModeUtils.isDarkMode()) {
            this.textColorRes = R.color.a6v;
        }
        this.ringColorRes = R.color.a6w;
        if (DarkModeUtils.isDarkMode()) {
            this.ringColorRes = R.color.di;
        }
        this.progressColorRes = R.color.a6v;
        // This test is negated, so the light theme gets the replacement colour here, unlike the
        // other fields.
        if (!DarkModeUtils.isDarkMode()) {
            this.progressColorRes = R.color.a55;
        }
        this.outlineColorRes = R.color.a6y;
        if (DarkModeUtils.isDarkMode()) {
            this.outlineColorRes = R.color.de;
        }
        this.strokeColorRes = R.color.a70;
        if (DarkModeUtils.isDarkMode()) {
            this.strokeColorRes = R.color.de;
        }
        this.strokeWidthRes = R.dimen.ke;
        initPaints();
    }

    /**
     * getDimensionPixelSize rounds to whole pixels and gives at least 1 for any non-zero size.
     */
    private int dimenToPixels(int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    /**
     * Values above 0 up to 0.01 print as 0.01 rather than rounding to 0, values above 10 are
     * rounded to whole numbers, and the rest use the two-decimal format; e.g. 0.004 gives 0.01,
     * 42.7 gives 43, 7.256 gives 7.26 and 0 gives 0.
     */
    private void drawPercentText(Canvas canvas) {
        StringBuilder sb = new StringBuilder();
        float value = this.percent;
        if (value > 0.0f && value <= 0.01f) {
            sb.append(0.01f);
        } else if (value > 10.0f) {
            sb.append(Math.round(value));
        } else {
            sb.append(this.percentFormat.format(value));
        }
        // Half the text height minus the descent shifts the baseline so the digits' vertical
        // middle falls on the centre.
        float halfTextHeight = (this.valueTextPaint.descent() - this.valueTextPaint.ascent()) / 2.0f;
        TextPaint valuePaint = this.valueTextPaint;
        float baselineOffset = halfTextHeight - valuePaint.descent();
        float valueWidth = valuePaint.measureText(sb.toString());
        TextPaint unitPaint = this.unitTextPaint;
        // The number and the % sign are centred together as one run; the % starts right after the
        // number's measured width.
        float totalWidth = valueWidth + unitPaint.measureText("%");
        PointF centerPoint = this.center;
        float centerX = centerPoint.x;
        float textX = centerX - (totalWidth / 2.0f);
        float baselineY = centerPoint.y + baselineOffset;
        canvas.drawText(sb.toString(), textX, baselineY, this.valueTextPaint);
        canvas.drawText("%", (centerX - (totalWidth / 2.0f)) + this.valueTextPaint.measureText(sb.toString()), baselineY, this.unitTextPaint);
    }

    /**
     * Drawn after the arc, the nearly opaque fill covers the slice inside outlineRadius, so
     * progress shows only as the band between outlineRadius and ringRadius; e.g. a 200 px view
     * with a 10 px stroke shows the band from 95 to 100 px. A 1 px stroke in the outline colour
     * edges the circle.
     */
    private void drawOutline(Canvas canvas) {
        this.ringStrokePaint.setStrokeWidth(1.0f);
        PointF pointF = this.center;
        canvas.drawCircle(pointF.x, pointF.y, this.outlineRadius, this.ringFillPaint);
        this.ringStrokePaint.setColor(App.getInstance().getResources().getColor(this.outlineColorRes));
        PointF pointF2 = this.center;
        canvas.drawCircle(pointF2.x, pointF2.y, this.outlineRadius, this.ringStrokePaint);
    }

    /**
     * Background disk at the full radius, with a 2 px border in the stroke colour.
     */
    private void drawRing(Canvas canvas) {
        this.ringStrokePaint.setStrokeWidth(2.0f);
        PointF pointF = this.center;
        canvas.drawCircle(pointF.x, pointF.y, this.ringRadius, this.ringFillPaint);
        this.ringStrokePaint.setColor(App.getInstance().getResources().getColor(this.strokeColorRes));
        PointF pointF2 = this.center;
        canvas.drawCircle(pointF2.x, pointF2.y, this.ringRadius, this.ringStrokePaint);
    }

    /**
     * useCenter true draws a pie wedge; -90 starts it at the top and positive sweeps run
     * clockwise.
     */
    private void drawProgressArc(Canvas canvas) {
        this.progressPaint.setColor(this.progressColor);
        canvas.drawArc(this.arcBounds, -90.0f, this.sweepAngle, true, this.progressPaint);
    }

    /**
     * Colours are read through App's resources rather than this view's context. Both text paints
     * use the text colour. The fill and stroke ring paints get alpha 250 of 255, but the setColor
     * calls in drawRing and drawOutline replace the stroke paint's alpha with that colour's own.
     */
    private void initPaints() {
        int color = App.getInstance().getResources().getColor(this.progressColorRes);
        this.progressColor = color;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint = paint;
        Paint.Style style = Paint.Style.FILL;
        paint.setStyle(style);
        this.progressPaint.setColor(this.progressColor);
        int color2 = App.getInstance().getResources().getColor(this.textColorRes);
        this.textColor = color2;
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.valueTextPaint = textPaint;
        textPaint.setColor(this.textColor);
        this.valueTextPaint.setTextSize((float) dimenToPixels(this.valueTextSizeRes));
        TextPaint textPaint2 = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.unitTextPaint = textPaint2;
        textPaint2.setColor(this.textColor);
        this.unitTextPaint.setTextSize((float) dimenToPixels(this.unitTextSizeRes));
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringFillPaint = paint2;
        paint2.setStyle(style);
        this.ringFillPaint.setColor(App.getInstance().getResources().getColor(this.ringColorRes));
        this.ringFillPaint.setAlpha(250);
        Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringStrokePaint = paint3;
        paint3.setStyle(Paint.Style.STROKE);
        this.ringStrokePaint.setStrokeWidth(1.0f);
        this.ringStrokePaint.setColor(App.getInstance().getResources().getColor(this.outlineColorRes));
        this.ringStrokePaint.setAlpha(250);
    }

    /**
     * Example: used 25, total 100 gives percent 25 and a sweep of 90 degrees. postInvalidate
     * allows this to be called off the UI thread.
     */
    public void setProgress(long used, long total) {
        if (used <= 0) {
            this.percent = 0.0f;
        } else {
            this.percent = ((used * 1.0f) / total) * 100.0f;
        }
        this.sweepAngle = ((used * 1.0f) / total) * 360.0f;
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0);
        // The shorter side sets the diameter so the circle fits. arcBounds is a square of that
        // side centred in the view; e.g. 300x200 gives a 200 px square from x 50 to 250.
        int height = getWidth() > getHeight() ? getHeight() : getWidth();
        this.radius = height / 2;
        this.ringRadius = height / 2;
        // outlineRadius lies half a stroke width inside the ring.
        this.outlineRadius = (height / 2) - (dimenToPixels(this.strokeWidthRes) / 2);
        this.arcBounds = new RectF((getWidth() - height) / 2.0f, (getHeight() - height) / 2.0f, (getWidth() + height) / 2.0f, (getHeight() + height) / 2.0f);
        this.center = new PointF(this.arcBounds.centerX(), this.arcBounds.centerY());
        // Order matters: each step paints over the previous one, so the outline fill trims the arc
        // and the text stays on top.
        drawRing(canvas);
        drawProgressArc(canvas);
        drawOutline(canvas);
        drawPercentText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // resolveSize keeps the default size unless the spec is EXACTLY, or is AT_MOST below it;
        // the suggested minimum is never undercut.
        int dimenToPixels = dimenToPixels(this.defaultSizeRes);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), View.resolveSize(dimenToPixels, widthMeasureSpec)), Math.max(getSuggestedMinimumHeight(), View.resolveSize(dimenToPixels, heightMeasureSpec)));
    }

    /**
     * Does not redraw; the new colour shows on the next draw.
     */
    public void setProgressColor(int i) {
        this.progressColor = i;
    }

    public AceSdcardProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.textColorRes = R.color.a72;
        if (DarkModeUtils.isDarkMode()) {
            this.textColorRes = R.color.a6v;
        }
        this.ringColorRes = R.color.a6w;
        if (DarkModeUtils.isDarkMode()) {
            this.ringColorRes = R.color.di;
        }
        this.progressColorRes = R.color.a6v;
        if (!DarkModeUtils.isDarkMode()) {
            this.progressColorRes = R.color.a55;
        }
        this.outlineColorRes = R.color.a6y;
        if (DarkModeUtils.isDarkMode()) {
            this.outlineColorRes = R.color.de;
        }
        this.strokeColorRes = R.color.a70;
        if (DarkModeUtils.isDarkMode()) {
            this.strokeColorRes = R.color.de;
        }
        this.strokeWidthRes = R.dimen.ke;
        initPaints();
    }

    public AceSdcardProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textColorRes = R.color.a72;
        if (DarkModeUtils.isDarkMode()) {
            this.textColorRes = R.color.a6v;
        }
        this.ringColorRes = R.color.a6w;
        if (DarkModeUtils.isDarkMode()) {
            this.ringColorRes = R.color.di;
        }
        this.progressColorRes = R.color.a6v;
        if (!DarkModeUtils.isDarkMode()) {
            this.progressColorRes = R.color.a55;
        }
        this.outlineColorRes = R.color.a6y;
        if (DarkModeUtils.isDarkMode()) {
            this.outlineColorRes = R.color.de;
        }
        this.strokeColorRes = R.color.a70;
        if (DarkModeUtils.isDarkMode()) {
            this.strokeColorRes = R.color.de;
        }
        this.strokeWidthRes = R.dimen.ke;
        initPaints();
    }
}

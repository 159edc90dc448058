/*
 * Spinner view that draws a rotating arc whose sweep repeatedly grows and shrinks, redrawing
 * itself on every frame. The constructor reads a style attribute to choose large or small stroke
 * and size, then builds a SpinnerState that holds all angles, timing and paints. onMeasure sizes
 * the view from size plus padding. onSizeChanged recreates the paints and recomputes the arc
 * rectangle. onDraw advances the animation by the elapsed uptime and requests the next draw.
 */
package com.github.lorvono.common.ui;

import ace.ScreenUtils2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.vallenix.fileexplorer.R;

public class CleanerProgressBar extends View {
    /**
     * Set only by readStyleAttributes, which must run before initState, because initState reads it
     * for the stroke width and size.
     */
    private boolean largeStyle = false;
    private int size;
    private CleanerProgressBar.SpinnerState spinnerState;

    public CleanerProgressBar(Context context) {
        // With null attrs the styled array holds only defaults, so this constructor always gives
        // the small style.
        this(context, null);
    }

    private void initState(Context context) {
        float strokeWidth = ScreenUtils2.dpToPx(largeStyle ? 3.33F : 1.33F);
        // 300 is used by SpinnerState only to derive maxSweep = 300 - 16 = 284 degrees; the small
        // style draws the background ring and the large style does not.
        spinnerState = new CleanerProgressBar.SpinnerState(strokeWidth, 300.0F, !largeStyle);
        size = ScreenUtils2.dpToPx(largeStyle ? 46.0F : 19.66F);
    }

    private void readStyleAttributes(TypedArray array) {
        // A value of 1 selects the large style; the default 2, or any other value, keeps the small
        // style.
        int attr = array.getInt(0, 2);

        if (attr == 1) {
            this.largeStyle = true;
        }

        // The array is recycled here, so the caller must not read it afterwards.
        array.recycle();
    }

    private void updateArcBounds(int w, int h) {
        float strokeWidth = CleanerProgressBar.SpinnerState.getStrokeWidth(spinnerState);
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();
        int contentWidth = w - paddingLeft - paddingRight;
        int contentHeight = h - paddingTop - paddingBottom;
        float diameter = Math.min(contentWidth, contentHeight);
        // Caps the diameter at twice size minus two strokes; for example, with size 50 px, stroke
        // 4 px and content 60x80, min(60, 100 - 8) gives 60.
        diameter = Math.min(diameter, (float) (this.size * 2) - strokeWidth * 2.0F);
        // Centres the square inside the padded content area on both axes.
        float xOffset = (float) paddingLeft + ((float) contentWidth - diameter) / 2.0F;
        float yOffset = (float) paddingTop + ((float) contentHeight - diameter) / 2.0F;
        // Insetting each side by a full stroke width keeps the stroke, which is centred on the arc
        // path, inside the square.
        this.spinnerState.arcBounds = new RectF(xOffset + strokeWidth, yOffset + strokeWidth, xOffset + diameter - strokeWidth, yOffset + diameter - strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        spinnerState.draw(canvas);
        // Invalidating from onDraw schedules the next frame, which keeps the animation running for
        // as long as the view is drawn.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = this.size + getPaddingLeft() + getPaddingRight();
        int desiredHeight = this.size + getPaddingTop() + getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        // EXACTLY takes the given size, AT_MOST clamps the desired size to the limit, and
        // UNSPECIFIED uses the desired size.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSize);
        } else {
            width = desiredWidth;
        }

        int height;
        // When the height mode is EXACTLY, the height takes heightSize as given.
        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(desiredHeight, heightSize);
            } else {
                height = desiredHeight;
            }
        } else {
            height = heightSize;
        }

        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Paints are rebuilt and the bounds recomputed on every size change, before the redraw.
        this.spinnerState.initPaints();
        this.updateArcBounds(w, h);
        this.invalidate();
    }

    public CleanerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CleanerProgressBar);
        this.readStyleAttributes(array);
        this.initState(context);
    }

    /**
     * startAngle turns at rotationSpeed degrees per millisecond, while sweepAnimated cycles
     * between 0 and maxSweep, alternating grow and shrink phases.
     */
    private static class SpinnerState {
        private float strokeWidth;
        public float maxSweep;
        private boolean hasBackground;
        public RectF arcBounds;
        public float rotationSpeed;
        public float startAngle;
        public float sweepBase;
        public float sweepAnimated;
        public boolean growing;
        public int elapsedCycle;
        public long lastTime;
        public long frameTime;
        private Interpolator interpolator;
        private int foregroundColor;
        private int backgroundColor;
        private Paint foregroundPaint;
        private Paint backgroundPaint;

        static float getStrokeWidth(CleanerProgressBar.SpinnerState state) {
            return state.strokeWidth;
        }

        public SpinnerState(float strokeWidth, float arcDiameter, boolean hasBackground) {
            this.foregroundColor = -10783828;
            this.backgroundColor = 234881023;
            this.arcBounds = new RectF();
            this.rotationSpeed = 0.3F;
            this.startAngle = 0.0F;
            this.sweepBase = 16.0F;
            this.sweepAnimated = 0.0F;
            this.growing = true;
            this.elapsedCycle = 0;
            this.lastTime = 0L;
            this.frameTime = 0L;
            this.interpolator = new AccelerateDecelerateInterpolator();
            this.strokeWidth = strokeWidth;
            this.maxSweep = arcDiameter - this.sweepBase;
            this.hasBackground = hasBackground;
        }

        public void draw(Canvas canvas) {
            long uptimeMillis = SystemClock.uptimeMillis();
            // deltaTime is the number of milliseconds since the previous draw and drives both
            // rotation and sweep.
            long deltaTime = uptimeMillis - this.lastTime;
            this.lastTime = SystemClock.uptimeMillis();
            // At 0.3 degrees per millisecond, a 16 ms frame turns the arc by 4.8 degrees.
            float deltaAngle = (float) deltaTime * this.rotationSpeed;
            this.startAngle += deltaAngle;
            // A single subtraction brings startAngle back near the 0 to 360 range for ordinary
            // frame gaps.
            if (this.startAngle > 360.0F) {
                this.startAngle -= 360.0F;
            }

            // Captured before advanceAnimation, because the shrinking phase shifts startAngle;
            // this frame draws from the angle before that shift.
            float startAngleRotate = this.startAngle;
            this.advanceAnimation(deltaTime);
            // The sweep runs from 16 up to 16 + 284 = 300 degrees.
            float sweepAngle = this.sweepBase + this.sweepAnimated;
            // Creates the paints lazily in case draw runs before onSizeChanged.
            if (this.foregroundPaint == null || this.backgroundPaint == null) {
                this.initPaints();
            }

            canvas.drawArc(this.arcBounds, startAngleRotate, sweepAngle, false, this.foregroundPaint);
            if (this.hasBackground) {
                // A 360-degree sweep draws the full ring behind the arc.
                canvas.drawArc(this.arcBounds, 360.0F, 360.0F, false, this.backgroundPaint);
            }

        }

        public void initPaints() {
            this.foregroundPaint = new Paint();
            this.foregroundPaint.setColor(this.foregroundColor);
            this.foregroundPaint.setAntiAlias(true);
            this.foregroundPaint.setStyle(Paint.Style.STROKE);
            this.foregroundPaint.setStrokeWidth(this.strokeWidth);
            this.backgroundPaint = new Paint();
            this.backgroundPaint.setColor(this.backgroundColor);
            this.backgroundPaint.setAntiAlias(true);
            this.backgroundPaint.setStyle(Paint.Style.STROKE);
            this.backgroundPaint.setStrokeWidth(this.strokeWidth);
        }

        public void advanceAnimation(long deltaTime) {
            // Each phase opens with a 200 ms hold in which only frameTime grows and the sweep
            // stays fixed; after that, elapsedCycle grows towards the 500 ms phase length.
            if (this.frameTime < 200L) {
                this.frameTime += deltaTime;
            } else {
                this.elapsedCycle = (int) ((long) this.elapsedCycle + deltaTime);
                // Time past 500 ms carries over, so 510 becomes 10; the hold then restarts and the
                // direction flips.
                if (this.elapsedCycle > 500) {
                    this.elapsedCycle -= 500;
                    this.frameTime = 0L;
                    this.growing = !this.growing;
                }

                float animatedFractionValue = (float) this.elapsedCycle / 500.0F;
                // For example, 250 / 500 gives 0.5, which the accelerate-decelerate curve maps to
                // 0.5, so a growing sweepAnimated becomes 142.
                float interpolatedFractionValue = this.interpolator.getInterpolation(animatedFractionValue);
                if (this.growing) {
                    this.sweepAnimated = interpolatedFractionValue * this.maxSweep;
                } else {
                    float oldSweepAnimated = this.sweepAnimated;
                    this.sweepAnimated = this.maxSweep * (1.0F - interpolatedFractionValue);
                    // Moving startAngle forward by the sweep just lost keeps start + sweep
                    // unchanged, so the leading end stays put while the tail catches up.
                    this.startAngle += oldSweepAnimated - this.sweepAnimated;
                }

            }
        }
    }
}

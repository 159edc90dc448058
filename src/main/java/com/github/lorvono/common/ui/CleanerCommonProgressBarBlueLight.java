/*
 * Image view that, once drawn, redraws itself about every 100 ms and calls an optional tick
 * callback on each cycle. It also holds a progress value clamped to a settable maximum. The
 * constructor prepares a semi-transparent highlight paint, a plain paint, a two-colour gradient
 * paint and a decoded bitmap with its height, and onSizeChanged records the view size.
 */
package com.github.lorvono.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.vallenix.ex.file.manager.R;

/**
 * 进度视图，每次绘制后按固定间隔回调并重绘
 */
public class CleanerCommonProgressBarBlueLight extends AppCompatImageView {
    /**
     * 进度条最大值
     */
    private int max = 100;
    /**
     * 进度值
     */
    private int progress = 0;
    /**
     * 高亮颜色
     */
    private int highlightColor;
    /**
     * 高亮画笔
     */
    private Paint solidPaint;
    /**
     * 背景画笔
     */
    private Paint backgroundPaint;
    /**
     * 渐变画笔
     */
    private Paint gradientPaint;
    /**
     * 视图控件的宽
     */
    private int viewWidth;
    /**
     * 视图控件的高
     */
    private int viewHeight;
    /**
     * 加载的位图
     */
    private Bitmap waveBitmap;
    /**
     * 位图高度
     */
    private int waveBitmapHeight;
    /**
     * 回调
     */
    private AnimationCallback animationCallback = null;
    /**
     * 基础的时间间隔
     */
    final private static int frameDelay = 100;
    /**
     * 获取当前进度
     */
    public int getProgress() {
        return progress;
    }

    public CleanerCommonProgressBarBlueLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 100 out of 255 makes the highlight partly transparent.
        highlightColor = Color.argb(100, 93, 205, 255);
        solidPaint = new Paint();
        solidPaint.setColor(highlightColor);
        solidPaint.setAntiAlias(true);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        gradientPaint = new Paint();
        // The gradient spans x from 0 to 500 pixels and mirrors beyond that, so on wider views the
        // colours run back and forth.
        Shader mShader = new LinearGradient(0, 0, 500, 0, Color.parseColor("#6EFFF8"), Color.parseColor("#FFA134"), Shader.TileMode.MIRROR);
        gradientPaint.setShader(mShader);
        gradientPaint.setAntiAlias(true);
        waveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.i8);
        waveBitmapHeight = waveBitmap.getHeight();
    }
    public interface AnimationCallback {
        public void onAnimationTick();
    }
    /**
     * 每帧的回调
     */
    final Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            // The callback runs before invalidate, so the draw that follows sees anything it
            // changes.
            if (animationCallback != null) {
                animationCallback.onAnimationTick();
            }
            invalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw queues a tick 100 ms later, replacing one still pending; the tick invalidates,
        // which draws again, so the callback fires about ten times a second while the view is drawn.
        this.removeCallbacks(frameTicker);
        this.postDelayed(frameTicker, frameDelay);
    }

    /**
     * 记录视图尺寸
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    /**
     * 设置回调
     */
    public void setAnimationCallback(AnimationCallback callback){
        // Passing null stops the tick calls, while the redraw loop keeps running.
        animationCallback = callback;
    }

    /**
     * 设置进度的最大值
     */
    public void setMax(int max) {
        // Changing the maximum does not re-clamp the current progress; only later setProgress
        // calls use the new bound.
        this.max = max;
    }

    /**
     * 设置进度，限制在0到最大值之间
     */
    public void setProgress(int progress) {
        // With the default max of 100, setProgress(150) stores 100 and setProgress(-5) stores 0,
        // and each call then requests a redraw.
        if (progress > max) {
            this.progress = max;
        } else if (progress < 0) {
            this.progress = 0;
        } else {
            this.progress = progress;
        }
        invalidate();
    }

}

/*
 * Draws a row of page indicator dots, one per page, for a ViewPager it listens to. Unselected
 * pages are filled circles, and the current page is a wider bar drawn as a thick round-capped
 * line. Only onPageSelected reacts to the pager, mapping the position modulo count so adapters
 * with more positions than dots still land on a dot. Sizes and colours come from styled attributes
 * read in the constructors, and setCount triggers a new measure and redraw.
 */
package com.vallenix.fileexplorer.ui.widget;

import ace.ScreenUtils2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.fileexplorer.R;

public class AceCircleIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private Paint paint;


    private int count = 0;//导航点总数
    private int radius = 6;//导航点半径
    private int strokeWidth = 2;//未被选中的时候的大小
    private int selectedWidth = 0;//导航点被选中后的大小
    private int spacing = 5;//两个导航点之间的间距



    private int currentPosition = 0;//当前页

    public AceCircleIndicatorView(Context context) {
        super(context);
        initPaint();
    }

    public AceCircleIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaint();
    }

    public AceCircleIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaint();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CircleIndicatorView);
        // Attributes are read by their position in the CircleIndicatorView styleable array, so
        // these indexes must match the order of that declaration.
        radius = typedArray.getDimensionPixelSize(4, ScreenUtils2.dpToPx(6));
        selectedWidth = typedArray.getDimensionPixelSize(3, ScreenUtils2.dpToPx(12));
        strokeWidth = typedArray.getDimensionPixelSize(1, ScreenUtils2.dpToPx(2));
        spacing = typedArray.getDimensionPixelSize(6, ScreenUtils2.dpToPx(5));
        selectedColor = typedArray.getColor(5, 0xffffffff);
        unselectedColor = typedArray.getColor(2, Color.GRAY);
        typedArray.recycle();
    }

    private void initPaint(){
        //初始化画笔
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // With stroke width radius*2 in onDraw, round caps extend the selected line by radius at
        // each end, so the bar looks like a stretched dot.
        paint.setStrokeCap(Paint.Cap.ROUND);
        updatePaint();
    }

    private void updatePaint(){
        paint.setColor(unselectedColor);
        paint.setStrokeWidth(strokeWidth);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        float up = getMeasuredHeight() / 2 ;
        float left = 0;
        for ( int i = 0; i < count; i++) {
            //除第一个外,当前导航点为确定的时候需要计算 left
            if ( i == 0) {
                left = radius + strokeWidth;
            } else {
                // Each later slot advances by a full dot width including stroke plus spacing; a
                // selected slot's selectedWidth stays added to left, so every dot after it shifts
                // right by that amount.
                left += (radius + strokeWidth) * 2 + spacing;
            }
            //每一次绘制都要判断当前导航点是否为选中
            if ( currentPosition == i){
                // Example with radius 6, stroke 2, spacing 5, selectedWidth 12 and currentPosition
                // 1: dot 0 is centred at 8, slot 1 moves to 29 then 41 with a bar from 29 to 41,
                // and dot 2 lands at 62.
                left += selectedWidth;
            }
            //如果当前导航点与图层导航点一致,则将此导航点绘制为选中状态
            if ( currentPosition == i){
                paint.setColor(selectedColor);
                paint.setStrokeWidth(radius * 2);
                // The bar covers the selectedWidth just added, starting where an unselected dot's
                // centre would be.
                canvas.drawLine(left - selectedWidth, up, left , up, paint);
            }else{
                paint.setColor(unselectedColor);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawCircle(left, getMeasuredHeight()/2, radius, paint);
            }

        }

    }

    /**
     * Field initializers run before the constructor body, so colours read in readAttributes
     * replace these; with the one-argument constructor unselectedColor keeps its default of 0,
     * which is fully transparent.
     */
    private int selectedColor = 0xFFFFFFFF;
    private int unselectedColor;

    public void setCount(int count) {
        this.count = count;
        // requestLayout is needed because the measured width depends on count; invalidate redraws
        // the dots.
        requestLayout();
        invalidate();
    }

    /**
     * Width covers the spans between dot centres, count+1 spacings and the selected bar; with
     * count 3 and the values above it is 16*2 + 5*4 + 12 = 64 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //确定View的大小
        int width = (radius + strokeWidth) * 2 * (count - 1) + spacing*(count + 1) + selectedWidth;
        // Height is one dot diameter plus spacing above and below, and onDraw centres the dots at
        // half of it.
        int height = radius * 2 + spacing*2;
        setMeasuredDimension(width, height);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A count of 0 is skipped because the modulo would divide by zero.
        if(count!=0) {
            currentPosition = position % count;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

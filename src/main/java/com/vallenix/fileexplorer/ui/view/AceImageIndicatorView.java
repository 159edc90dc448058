/*
 * Draws a tab-style indicator: a thin baseline along the bottom and a highlight block half the
 * view wide, placed by currentIndex plus the fractional offset. The rectangles are sized from the
 * view on the first draw; each later draw only moves the highlight and a second block in the same
 * paint.
 */
package com.vallenix.fileexplorer.ui.view;

import ace.ViewImageUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import np.NPFog;

public class AceImageIndicatorView extends View {

    Paint baseLinePaint ;
    Paint highlightPaint;
    Rect baseLineRect;
    Rect highlightRect;
    Rect shadowRect;

    int viewWidth = -1;
    int viewHeight = -1;
    int currentIndex = 0;
    float offset = 0;
    int halfWidth;

    public AceImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AceImageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public AceImageIndicatorView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        baseLinePaint = new Paint();
        baseLinePaint.setColor(getResources().getColor(NPFog.d(2101333884)));
        highlightPaint = new Paint();
        highlightPaint.setColor(getResources().getColor(NPFog.d(2101333883)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes are captured once, so later size changes do not resize the rectangles.
        if (highlightRect == null) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            halfWidth = viewWidth / 2;
            highlightRect = new Rect();
            highlightRect.left = 0;
            highlightRect.top = 0;
            highlightRect.bottom = viewHeight;
            highlightRect.right = halfWidth;
            shadowRect= new Rect();
            shadowRect.left = 0;
            shadowRect.top = 0;
            shadowRect.bottom = viewHeight;
            shadowRect.right = 0;

            // Baseline one dp high along the bottom edge.
            baseLineRect = new Rect(0, viewHeight - ViewImageUtils.dip2px(getContext(), 1), viewWidth, viewHeight);
        }

        // Width 1000 gives halfWidth 500, and index 0 with offset 0.4 puts the highlight at 200 to
        // 700.
        int startLeft = (int) (halfWidth * (currentIndex + offset));
        highlightRect.left = startLeft;
        highlightRect.right = startLeft + halfWidth;

        // The second block spans from 0 to half a width before the highlight, so it is empty until
        // startLeft passes halfWidth; at 750 it covers 0 to 250 while the highlight runs 750 to
        // 1250.
        shadowRect.right = startLeft - halfWidth;

        canvas.drawRect(baseLineRect, baseLinePaint);
        canvas.drawRect(highlightRect, highlightPaint);
        canvas.drawRect(shadowRect, highlightPaint);
    }

}

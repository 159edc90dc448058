/*
 * Draws a horizontal bar cut into coloured segments placed end to end, one per share, from the
 * data handed to setData, which also triggers a redraw. Before any data, or when the total is
 * zero, the whole bar is plain light grey.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/** A bar split into one segment per kind of file, each as wide as its share. */
public class AceAnalysisProgressOverview extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private List<Float> percentages;
    private boolean totalZero;

    public AceAnalysisProgressOverview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** colors: one ARGB colour per kind; percentages: each kind's share, 0 to 100. */
    public void setData(int[] colors, List<Float> percentages, boolean totalZero) {
        this.colors = colors;
        this.percentages = percentages;
        this.totalZero = totalZero;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grey full-width track stands in for the segments when there is nothing to split.
        if (percentages == null || totalZero) {
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            return;
        }
        float left = 0;
        // Stops at the shorter of the two lists, so a share without a colour is not drawn. Shares
        // of 50 and 30 on a 200 px bar give segments from 0 to 100 and from 100 to 160, leaving 40
        // px blank.
        for (int i = 0; i < percentages.size() && i < colors.length; i++) {
            float width = getWidth() * percentages.get(i) / 100F;
            paint.setColor(colors[i]);
            canvas.drawRect(left, 0, left + width, getHeight(), paint);
            left += width;
        }
    }
}

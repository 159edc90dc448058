/*
 * Draws a ring in which an arc in the first colour covers the kind's fraction of the storage
 * total, starting at the top and running clockwise. The rest of the ring is in the second colour,
 * and the kind's icon is centred inside. setData resolves the colour resources and the icon once,
 * then asks for a redraw.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/** A ring chart of a kind's bytes against the storage's, with the kind's icon in the middle. */
public class AceAnalysisResultMediaOverview extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] colors = new int[0];
    private List<Long> values;
    private Drawable icon;

    public AceAnalysisResultMediaOverview(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** colorResIds: the kind's colour, then the rest's; values: {kind bytes, storage bytes}. */
    public void setData(int[] colorResIds, List<Long> values, int iconRes) {
        colors = new int[colorResIds.length];
        // Resource ids are turned into colour values here, so onDraw does not look them up on
        // every frame.
        for (int i = 0; i < colorResIds.length; i++) colors[i] = getContext().getColor(colorResIds[i]);
        this.values = values;
        icon = getContext().getDrawable(iconRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both values and both colours are needed; otherwise nothing is drawn.
        if (values == null || values.size() < 2 || colors.length < 2) return;
        float stroke = Math.min(getWidth(), getHeight()) / 10F;
        paint.setStrokeWidth(stroke);
        // The oval is inset by a full stroke width so the thick stroke stays inside the view.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // The sweep is the kind's share of 360 degrees: 25 GB of a 100 GB storage gives 90
        // degrees. A zero or negative total gives no coloured arc instead of dividing by it.
        float sweep = values.get(1) <= 0 ? 0 : 360F * values.get(0) / values.get(1);
        paint.setColor(colors[1]);
        // The remainder arc starts where the kind's arc ends, so the two arcs together close the
        // ring.
        canvas.drawArc(oval, -90 + sweep, 360 - sweep, false, paint);
        paint.setColor(colors[0]);
        canvas.drawArc(oval, -90, sweep, false, paint);
        if (icon != null) {
            // The icon is a third of the ring's width and is centred in the view.
            int size = (int) (oval.width() / 3);
            int left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
            icon.setBounds(left, top, left + size, top + size);
            icon.draw(canvas);
        }
    }
}

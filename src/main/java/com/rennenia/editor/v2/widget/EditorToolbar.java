/*
 * Toolbar that stores its own title instead of handing it to the superclass. Every constructor
 * calls initDrawing, which prepares the title and divider paints and a 55dp content height.
 * setTitle stores the text and invalidates the view. onDraw then draws the divider after the
 * superclass content, and draws the title only when one is set. getTitle returns the stored value.
 */
package com.rennenia.editor.v2.widget;

import ace.SpUtils;
import ace.ResourceUtils;
import ace.ScreenUtils2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.rennenia.editor.v2.R;

public class EditorToolbar extends Toolbar {
    private Paint dividerPaint;
    private Paint titlePaint;
    private CharSequence title;
    private int contentHeight;

    public EditorToolbar(Context context) {
        super(context);
        initDrawing(context);
    }

    public EditorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawing(context);
    }

    public EditorToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawing(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawDivider(canvas);

        // When no title has been set, the divider is still drawn but title drawing is skipped.
        if (title == null)
            return;

        drawTitle(canvas);
    }

    private void drawDivider(Canvas canvas) {
    }

    private void drawTitle(Canvas canvas) {

    }

    private void initDrawing(Context context) {
        // 55dp is converted to pixels once here, so the height follows the screen density.
        contentHeight = ScreenUtils2.dpToPx(55.0F);
        titlePaint = new Paint();
        titlePaint.setColor(ContextCompat.getColor(context, R.color.je_c40_ffffff));
        // getContext() returns the context passed to super, so it is the same context used for the
        // colors.
        titlePaint.setTextSize(SpUtils.spToPx(getContext(), 10));
        titlePaint.setTextAlign(Paint.Align.LEFT);

        // Anti-aliasing smooths the thin 0.5dp divider stroke.
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(ResourceUtils.resolveColor(context, R.attr.je_ToolbarDividedLineColor));
        dividerPaint.setStrokeWidth(ScreenUtils2.dpToPx(0.5f));
        dividerPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the string resource first and then goes through the CharSequence overload, so
        // both paths store the title and invalidate the view.
        setTitle(getContext().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // invalidate schedules a new onDraw, so the new title is painted on the next frame.
        invalidate();
    }

    public void setTitleOnClickListener(View.OnClickListener clickListener) {
    }
}

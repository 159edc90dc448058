package com.vallenix.fileexplorer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text viewer's text: tells a listener its height after each layout and each time it is drawn. */
public class AceNoteTextView extends TextView {
    public interface Listener {
        void onHeightMeasured(int limit);

        void onTextDrawn();
    }

    private Listener listener;

    public AceNoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreDrawListener(Listener listener) {
        this.listener = listener;
    }

    /** Draws the text again (and so reports it drawn). */
    public void refreshDisplay() {
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listener != null) {
            listener.onHeightMeasured(getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            listener.onTextDrawn();
        }
    }
}

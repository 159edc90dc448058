/*
 * Draws a rounded thumb whose size and place follow a RecyclerView's scroll range, extent and
 * offset, and turns touches on this view into adapter positions to scroll to. The list must be set
 * with setRecyclerView, and the listener from getOnScrollListener must be added to that list, or
 * the thumb never appears. Scrolling shows the thumb, and an idle list posts hideRunnable after
 * HIDE_DELAY_MS. The dragging flag is shared by the touch handler and the listener, so an idle
 * state during a drag doesn't hide the thumb under the finger.
 */
package com.vallenix.fileexplorer.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A fast-scroll thumb beside a RecyclerView. It shows while the list scrolls, hides a moment
 * after the list stops, and dragging it scrolls the list to the matching place.
 */
public class AceVerticalViewScroller extends View {
    private static final long HIDE_DELAY_MS = 1500;

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float minThumbHeight;
    /**
     * One Runnable instance, so removeCallbacks cancels exactly the hide posted before.
     */
    private final Runnable hideRunnable = () -> setVisibility(INVISIBLE);
    private RecyclerView recyclerView;
    private boolean dragging;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            // A scroll with no vertical distance leaves the thumb shown or hidden as it was.
            if (dy == 0) {
                return;
            }
            removeCallbacks(hideRunnable);
            // Same test as onDraw: a list that fits its viewport gets no thumb.
            if (rv.computeVerticalScrollRange() > rv.computeVerticalScrollExtent()) {
                setVisibility(VISIBLE);
                invalidate();
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !dragging) {
                // While a drag is on, hiding is left to ACTION_UP, which posts it itself.
                postDelayed(hideRunnable, HIDE_DELAY_MS);
            }
        }
    };

    public AceVerticalViewScroller(Context context) {
        this(context, null);
    }

    public AceVerticalViewScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(0x99888888);
        // 32 dp in pixels; at density 2 this is 64 px.
        minThumbHeight = 32 * context.getResources().getDisplayMetrics().density;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        if (range <= extent) {
            return;
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        float height = getHeight();
        // The thumb's share of the height is the viewport's share of the content, e.g. height
        // 1000, extent 500, range 10000 gives 50, raised to minThumbHeight when smaller.
        float thumbHeight = Math.max(minThumbHeight, height * extent / range);
        // offset runs from 0 to range - extent, so top runs from 0 to height - thumbHeight; e.g.
        // offset 4750 of 9500 with a 64 px thumb in 1000 px puts top at 468.
        float top = (height - thumbHeight) * offset / (range - extent);
        // A radius of half the width gives fully rounded ends.
        float radius = getWidth() / 2f;
        canvas.drawRoundRect(0, top, getWidth(), top + thumbHeight, radius, radius, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                removeCallbacks(hideRunnable);
                // Stops a scrolling parent from taking over the drag as its own gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the list jumps to the touched place
            case MotionEvent.ACTION_MOVE:
                // The finger can leave the view while dragging, so the fraction is clamped to
                // 0..1.
                float fraction = Math.min(1f, Math.max(0f, event.getY() / getHeight()));
                int count = recyclerView.getAdapter().getItemCount();
                // Fraction 1 maps to the last item; e.g. fraction 0.5 with 201 items goes to
                // position 100.
                recyclerView.scrollToPosition((int) (fraction * (count - 1)));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending or cancelling the drag brings back the delayed hide that ACTION_DOWN
                // cancelled.
                dragging = false;
                postDelayed(hideRunnable, HIDE_DELAY_MS);
                return true;
        }
        return false;
    }
}

/*
 * Inflates the result panel into itself, fills its three text views and forwards card lifecycle
 * calls to the CardLayout. Its own touch handling turns a downward drag into a zoom of the view
 * given to setTopView. On release it tells the end listener when the pull went past a third of the
 * panel's height.
 */
package com.github.lorvono.common.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lorvono.common.ui.CardLayout;
import com.vallenix.ex.file.manager.R;

/**
 * The cleaner's result panel: the size cleaned, then the recommended cards ({@link CardLayout}).
 * Pulling it down zooms the top view; let go after a pull of a third of its height, the zoom
 * springs back and the end listener hears it.
 */
public class FunctionRecommendPullToZoomLayout extends LinearLayout {
    public interface AnimationEndListener {
        void onEnd();
    }

    private final TextView labelView;
    private final TextView valueView;
    private final TextView unitView;
    private final CardLayout cards;
    private AnimationEndListener endListener;
    private View topView;
    private float downY;
    private int progress;

    public FunctionRecommendPullToZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The views looked up below exist only after this inflate, so the lookups must follow it.
        inflate(context, R.layout.cleaner_result_panel, this);
        labelView = findViewById(R.id.result_label);
        valueView = findViewById(R.id.result_value);
        unitView = findViewById(R.id.result_unit);
        cards = findViewById(R.id.result_cards);
    }

    public void setAMEndListener(AnimationEndListener listener) {
        endListener = listener;
    }

    public void setTopView(View view) {
        topView = view;
    }

    public void setScanText(String label, String value, String unit) {
        labelView.setText(label);
        valueView.setText(value);
        unitView.setText(unit);
    }

    /** The top view's zoom, 0 to 100 (percent larger). */
    public void setTopProgress(int progress) {
        // Stored even without a top view, because the release step reads it to decide whether the
        // pull counted. A progress of 100 gives a scale of 2, and 50 gives 1.5.
        this.progress = progress;
        if (topView != null) {
            topView.setScaleX(1 + progress / 100f);
            topView.setScaleY(1 + progress / 100f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Returning true claims the gesture, so the move and up events come to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Upward drags count as 0. The distance is taken as a percent of the panel's
                // height, using at least 1 so an unmeasured panel never divides by zero, and is
                // capped at 100. A 450 px pull on a 900 px panel gives 50.
                setTopProgress((int) Math.min(Math.max(event.getY() - downY, 0) * 100 / Math.max(getHeight(), 1), 100));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before the reset below clears it. More than 33 is needed, so 300 px on a
                // 900 px panel (33) does not count, and a cancelled gesture counts the same as a
                // lift.
                final boolean pulled = progress > 33;
                setTopProgress(0);
                if (pulled && endListener != null) endListener.onEnd();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The cards of the activity the panel shows in. */
    public void bindActivity(Activity activity) {
        cards.refreshCard();
    }

    public void setTotalScannedSize(long size) {
        cards.setTotalScannedSize(size);
    }

    public void resume() {
        cards.onShow();
    }

    public void pause() {
        cards.onHide();
    }

    public void release() {
        cards.clearAd();
    }
}

package com.github.lorvono.space;

import ace.FileSizeFormatter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.ex.file.manager.R;

/**
 * The cleaner page's circle: the junk's size while the scan counts it up, then the clean's run.
 * Nothing on the page fades the size in yet (its state is never set), so the fade-in listener
 * waits for that step.
 */
public class TrashCleanView extends TrashCircleView {
    public interface SizeFadeinListener {
        void onFadeInEnd();
    }

    public interface AnimEndListener {
        void onEnd();
    }

    private long size;
    private ValueAnimator animator;
    private SizeFadeinListener sizeFadeinListener;

    public TrashCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeFadeinListener(SizeFadeinListener listener) {
        sizeFadeinListener = listener;
    }

    public void setTrashSize(long size) {
        this.size = size;
        setText(FileSizeFormatter.formatSize(size));
    }

    /** Counts the shown size on to the new one. */
    public void setTrashSizeAnimation(long target) {
        release();
        animator = ValueAnimator.ofFloat(size, target).setDuration(300);
        animator.addUpdateListener(a -> setTrashSize((long) (float) (Float) a.getAnimatedValue()));
        animator.start();
    }

    public void setScanSize(long size, boolean animate) {
        if (animate) {
            setTrashSizeAnimation(size);
        } else {
            setTrashSize(size);
        }
    }

    /** The size cleaned. */
    public void setCleanSize(long size) {
        release();
        setTrashSize(size);
    }

    public void removeSize(long delta) {
        setTrashSizeAnimation(Math.max(size - delta, 0));
    }

    public void showCompleted() {
        release();
        setText(getContext().getString(R.string.result_done));
    }

    /** No count or clean runs. */
    public boolean canClick() {
        return animator == null || !animator.isRunning();
    }

    public void release() {
        if (animator != null) animator.cancel();
    }

    /** The ring runs once, longer for more entries, then tells the listener. */
    public void startCleanAnim(int count, final AnimEndListener listener) {
        release();
        animator = ValueAnimator.ofInt(0, 100).setDuration(Math.min(500 + 100L * count, 3000));
        animator.addUpdateListener(a -> setProgress((Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onEnd();
            }
        });
        animator.start();
    }
}

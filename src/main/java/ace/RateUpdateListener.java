/*
 * Forwards every animator frame, together with the animator, to the static
 * RateViewHolder.onAnimationUpdate method for the holder given at construction.
 */
package ace;

import android.animation.ValueAnimator;

import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.RateViewHolder;

/** Each frame of the rate card's star animation. */
public class RateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final RateViewHolder holder;

    public RateUpdateListener(RateViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        RateViewHolder.onAnimationUpdate(holder, animation);
    }
}

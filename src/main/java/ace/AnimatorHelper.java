package ace;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

/** Runs a fraction from one value to another, telling a listener at each frame. */
public class AnimatorHelper {
    public interface UpdateListener {
        void onUpdate(float fraction);
    }

    /** The set is not started; the view is the one the animation moves with. */
    public static AnimatorSet create(Context context, View view, long duration, TimeInterpolator interpolator,
                                     long delay, float from, float to, UpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if (interpolator != null) animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> listener.onUpdate((Float) a.getAnimatedValue()));
        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        return set;
    }
}

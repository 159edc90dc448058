/*
 * Shows a title and runs an endless animation in which an icon rises and fades while the rating
 * bar snaps between full and empty. initViews finds the views and posts a RateStartTask 500 ms
 * later. startAnimation builds the AnimatorSet once and reuses it, and a listener on the alpha
 * animator drives applyRating. The static restart and onAnimationUpdate methods forward to private
 * methods so that the task and listener objects can reach them.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.AnalysisItem;
import ace.RateStartTask;
import ace.RateUpdateListener;
import ace.TextItem;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;

import np.NPFog;

public class RateViewHolder extends AnalysisViewHolder {
    private TextView titleView;
    private RatingBar ratingBar;
    private ImageView iconView;
    private final int iconOffset;
    private AnimatorSet animatorSet;


    public RateViewHolder(Context context) {
        super(context, R.layout.b4);
        // Pixel distance the icon travels upward; it is read once here and used when the animator
        // set is first built.
        this.iconOffset = context.getResources().getDimensionPixelOffset(R.dimen.iq);
    }

    public static void restart(RateViewHolder rateViewHolder) {
        rateViewHolder.restartAnimations();
    }

    public static void onAnimationUpdate(RateViewHolder rateViewHolder, ValueAnimator valueAnimator) {
        rateViewHolder.applyRating(valueAnimator);
    }

    private void restartAnimations() {
        // Cancelling first stops a running set, so each restart plays the cycle from its first
        // frame.
        cancelAnimation();
        startAnimation();
    }

    // The rating flips between full and empty as the icon fades in and out.
    private void applyRating(ValueAnimator valueAnimator) {
        // The value is a boxed Float because alphaAnim is built with ofFloat; for example, alpha
        // 0.6 gives 5 stars and 0.4 gives 0.
        if (((Float) valueAnimator.getAnimatedValue()) > 0.5f) {
            this.ratingBar.setRating(5.0f);
        } else {
            this.ratingBar.setRating(0.0f);
        }
    }

    private void startAnimation() {
        // The set is built only on the first call, and later calls restart the same set, so the
        // update listener is added once.
        if (this.animatorSet == null) {
            this.animatorSet = new AnimatorSet();
            // With a single value, the animator runs from the icon's current translationY to
            // -iconOffset, and REVERSE brings it back again forever.
            ValueAnimator animY = ObjectAnimator.ofFloat(this.iconView, "translationY", new float[]{(float) (-this.iconOffset)});
            animY.setRepeatCount(-1);
            animY.setRepeatMode(ValueAnimator.REVERSE);
            ValueAnimator alphaAnim = ObjectAnimator.ofFloat(this.iconView, "alpha", new float[]{0.0f, 1.0f});
            alphaAnim.setRepeatCount(-1);
            alphaAnim.setRepeatMode(ValueAnimator.REVERSE);
            this.animatorSet.playTogether(new Animator[]{animY, alphaAnim});
            // The duration is set on the set, so it applies to each child: every half-cycle, up or
            // down, lasts one second.
            this.animatorSet.setDuration(1000);
            alphaAnim.addUpdateListener(new RateUpdateListener(this));
        }
        this.animatorSet.start();
    }

    private void cancelAnimation() {
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
    }

    @Override
    public void bind(AnalysisItem item, Context context) {
        // For any other item type, the title keeps its previous text.
        if (item instanceof TextItem) {
            this.titleView.setText(((TextItem) item).getText());
        }
    }

    @Override
    protected void initViews(View itemView) {
        this.titleView = (TextView) itemView.findViewById(NPFog.d(2100545870));
        this.ratingBar = (RatingBar) itemView.findViewById(NPFog.d(2100545920));
        this.iconView = (ImageView) itemView.findViewById(NPFog.d(2100545921));
        this.titleView.postDelayed(new RateStartTask(this), 500);
    }
}

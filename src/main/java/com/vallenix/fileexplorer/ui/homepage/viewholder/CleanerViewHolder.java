/*
 * Home card with two buttons, clean and analyze, each launching its activity with the "home_tab"
 * source. All setup happens in bindViews, which gives the root full width with side and bottom
 * margins, sets the button backgrounds, and tints two labels to suit the theme.
 */
package com.vallenix.fileexplorer.ui.homepage.viewholder;

import ace.DrawableUtils;
import ace.SimpleClickListener;
import ace.ThemeUtils;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.feature.activity.AceAnalyzeActivity;
import com.github.lorvono.space.AceTrashCleanActivity;

public class CleanerViewHolder extends HomeViewHolder {

    protected CleanerViewHolder() {
        super(null, 0);
    }

    @Override
    protected void bindViews(View root) {
        // Replaces the root's layout params so it fills the width and wraps its height, with a
        // dimension-resource margin on the left, right and bottom but none on top.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

        int dp16 = context.getResources().getDimensionPixelOffset(R.dimen.iq);
        lp.setMargins(dp16, 0, dp16, dp16);

        root.setLayoutParams(lp);

        StateListDrawable bg = DrawableUtils.createSelector(context, null, new int[] {R.attr.dd, 10});

        View cleanButton = root.findViewById(np.NPFog.d(2100547370));
        View analyzeButton = root.findViewById(np.NPFog.d(2100547333));
        cleanButton.setBackground(bg);
        // Both buttons are given the same selector drawable instance.
        analyzeButton.setBackground(bg);

        analyzeButton.setOnClickListener(new SimpleClickListener() {
            @Override
            public void onViewClick(View v) {
                AceAnalyzeActivity.start((MainActivity) context, "home_tab");
            }
        });

        cleanButton.setOnClickListener(new SimpleClickListener() {
            @Override
            public void onViewClick(View v) {
                AceTrashCleanActivity.start(context, "home_tab");
            }
        });

        // A dark grey for the light theme and a light grey for the dark theme, applied to both
        // labels below.
        String color = "#FF555555";
        if (ThemeUtils.isDarkTheme()) {
            color = "#FFD8D8D8";
        }

        TextView t1 = root.findViewById(np.NPFog.d(2100544005));
        t1.setTextColor(Color.parseColor(color));

        TextView t2 = root.findViewById(np.NPFog.d(2100544118));
        t2.setTextColor(Color.parseColor(color));
    }
}

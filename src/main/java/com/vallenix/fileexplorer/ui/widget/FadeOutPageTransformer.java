/*
 * When enabled, cancels each page's slide so pages stay stacked and cross-fade by their distance
 * from the centre; when disabled, it resets translation and alpha so pages slide normally.
 */
package com.vallenix.fileexplorer.ui.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

public class FadeOutPageTransformer implements ViewPager2.PageTransformer {

    private boolean enabled = false;

    public void setEnabled(boolean b){
        this.enabled = b;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        if(!enabled) {
            page.setTranslationX(0);
            page.setAlpha(1);
            return;
        }
        // Offsetting by -position widths cancels the pager's scroll; position 0.5 gives alpha 0.5,
        // and pages more than one width away are hidden.
        page.setTranslationX(-position * page.getWidth());
        if (position < -1) {
            page.setAlpha(0);
        } else if (position <= 1) {
            page.setAlpha(1 - Math.abs(position));
        } else {
            page.setAlpha(0);
        }
    }
}

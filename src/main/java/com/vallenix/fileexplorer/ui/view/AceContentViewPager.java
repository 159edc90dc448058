package com.vallenix.fileexplorer.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/** The main screen's pager of windows; it remembers the index of the screen last set. */
public class AceContentViewPager extends AceBaseViewPager {
    protected int currentScreenIndex;

    public AceContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentScreen(int currentScreen) {
        super.setCurrentScreen(currentScreen);
        currentScreenIndex = currentScreen;
    }
}

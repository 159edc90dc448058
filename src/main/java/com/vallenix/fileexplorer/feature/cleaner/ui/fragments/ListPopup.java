/*
 * Popup list for XfDuplicateFileListFragment; it keeps a reference to that fragment and caps its
 * height below the screen height.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.fragments;

import ace.MenuListPopup;
import ace.ScreenUtils2;

import android.content.Context;

class ListPopup extends MenuListPopup {
    final XfDuplicateFileListFragment fragment;

    @Override
    public void onDismissed() {
    }

    ListPopup(XfDuplicateFileListFragment fragment,
              Context context, boolean isPortrait) {
        super(context, isPortrait);
        this.fragment = fragment;
    }

    @Override
    public int getMaxHeight(final int index) {
        // Screen height minus index minus 60 dp, e.g. a 2000 px screen, index 300 and 60 dp of 180
        // px gives 1520 px.
        return ScreenUtils2.getScreenHeight(context) - index - ScreenUtils2.dipToPx(60);
    }
}

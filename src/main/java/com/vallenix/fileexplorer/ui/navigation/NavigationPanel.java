package com.vallenix.fileexplorer.ui.navigation;

import android.view.View;

/** The main screen's side panel (the drawer); D-pad focus enters it through its focus view. */
public class NavigationPanel {
    private final View focusView;

    public NavigationPanel(View focusView) {
        this.focusView = focusView;
    }

    public View getFocusView() {
        return focusView;
    }
}

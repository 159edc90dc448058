package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for Android-SpinKit's SpinKitView (the library is not served): a plain indeterminate
 * spinner, which is all the analysis cards show with it.
 */
public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        super(context);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}

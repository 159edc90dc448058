/*
 * Holder whose bindViews stores the host activity and looks up five row layouts from the inflated
 * view.
 */
package com.vallenix.fileexplorer.ui.homepage.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.fileexplorer.MainActivity;

public class HomeTopHolder extends HomeViewHolder {

    private MainActivity activity;
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private LinearLayout thirdRow;
    private LinearLayout fourthRow;
    private LinearLayout fifthRow;

    protected HomeTopHolder() {
        super(null, 0);
    }

    @Override
    protected void bindViews(View root) {
        // The context must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) context;
        firstRow  = root.findViewById(np.NPFog.d(2100547383));
        secondRow = root.findViewById(np.NPFog.d(2100547341));
        thirdRow  = root.findViewById(np.NPFog.d(2100547366));
        fourthRow  = root.findViewById(np.NPFog.d(2100547365));
        fifthRow  = root.findViewById(np.NPFog.d(2100547340));
    }
}

package ace;

import android.view.View;

/** A click listener written as one abstract method. */
public abstract class SimpleClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}

/*
 * A Runnable that keeps one view holder and, when run, passes it to the static
 * RateViewHolder.restart method.
 */
package ace;

import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.RateViewHolder;

/** Starts the rate card's star animation again. */
public class RateStartTask implements Runnable {
    private final RateViewHolder holder;

    public RateStartTask(RateViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        RateViewHolder.restart(holder);
    }
}

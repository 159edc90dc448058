package ace;

import android.view.View;

import com.vallenix.fileexplorer.feature.activity.notifypages.AceResultAdapter;

/** A tap on a result card: the adapter opens the card's target. */
public class ResultClickListener implements View.OnClickListener {
    private final AceResultAdapter adapter;
    private final ResultItem item;

    public ResultClickListener(AceResultAdapter adapter, ResultItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        AceResultAdapter.onItemClick(adapter, item, view);
    }
}

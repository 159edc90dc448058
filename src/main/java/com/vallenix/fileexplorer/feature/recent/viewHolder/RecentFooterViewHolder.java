/*
 * Shows the list footer: a message that is always visible, plus a progress bar shown only while
 * loading.
 */
package com.vallenix.fileexplorer.feature.recent.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;

import np.NPFog;

public class RecentFooterViewHolder extends RecentViewHolder {
    protected TextView messageView;
    protected ProgressBar progressBar;

    public RecentFooterViewHolder(Context context) {
        super(context, R.layout.j_);
    }

    @Override
    protected void initView(View view) {
        messageView = (TextView) view.findViewById(NPFog.d(2100546686));
        progressBar = (ProgressBar) view.findViewById(NPFog.d(2100546687));
    }

    @Override
    public void bind(Object data) {
        // The data must be a Boolean; the cast unboxes it, so a null would throw.
        boolean loading = (boolean) data;

        messageView.setVisibility(View.VISIBLE);

        // While loading, the progress bar shows with one message; otherwise the bar is removed
        // from the layout and a different message shows.
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            messageView.setText(R.string.amo);
        } else {
            progressBar.setVisibility(View.GONE);
            messageView.setText(R.string.a9b);
        }
    }
}

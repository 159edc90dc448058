/*
 * Home card that puts a media panel inside its container and refills it with at most four media
 * views on construction and on each updateMedia call. A null or empty list hides the card.
 */
package com.vallenix.fileexplorer.ui.homepage.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.ex.file.manager.R;

import java.util.List;

public class MediaViewHolder extends HomeViewHolder {

    private LinearLayout container;

    private final ViewGroup mediaPanel;

    public MediaViewHolder(Context context, List<View> mediaViews) {
        super(context, R.layout.gw);

        // Inflated with no parent and added to container right away, so the panel exists before
        // populateMedia looks up its row.
        this.mediaPanel = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.gy, null, false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);

        container.addView(mediaPanel, layoutParams);

        populateMedia(mediaViews);
    }

    @Override
    protected void bindViews(View root) {
        container = root.findViewById(np.NPFog.d(2100544430));
    }

    /**
     * data is cast unchecked to a list of views.
     */
    public void updateMedia(Object data) {
        populateMedia((List<View>) data);
    }

    private void populateMedia(List<View> mediaViews) {
        // Null or empty hides the card and leaves the previous views in place; a later list shows it again.
        if (mediaViews == null || mediaViews.size() == 0) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);

        LinearLayout linearLayout = mediaPanel.findViewById(np.NPFog.d(2100545757));

        linearLayout.removeAllViews();

        int hPadding = context.getResources().getDimensionPixelOffset(R.dimen.k2);

        int count = 0;
        // Stops after the fourth view, so a list of six shows only the first four. Each view gets
        // the same horizontal padding.
        for (View view : mediaViews) {
            LinearLayout container = mediaPanel.findViewById(np.NPFog.d(2100545757));
            view.setPadding(hPadding, 0, hPadding, 0);
            container.addView(view);
            count++;
            if (count == 4) {
                break;
            }
        }
    }
}

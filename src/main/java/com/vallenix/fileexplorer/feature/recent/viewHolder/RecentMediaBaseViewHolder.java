/*
 * Base for the recent-entry holders that show a header (title, subtitle, icon) above a container
 * of four row views. initView finds the views, lets the subclass set the container's orientation
 * through setupLayout, then calls createRowView four times to build the rows. bind fills the
 * header, wires the header click and hides all four rows. Subclasses therefore call super.bind
 * first and then show only the rows they fill.
 */
package com.vallenix.fileexplorer.feature.recent.viewHolder;

import ace.DrawableUtils;
import ace.RecentEntry;
import ace.ScreenUtils2;
import ace.ViewImageUtils;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;

import np.NPFog;

public abstract class RecentMediaBaseViewHolder extends RecentViewHolder {
    protected TextView titleView;
    protected TextView subtitleView;
    protected ImageView iconView;
    protected FrameLayout thumbFrame;
    /**
     * Must be found before setupLayout and createRowView run, since both configure it or add to
     * it.
     */
    protected LinearLayout rowContainer;
    protected View thumbView1;
    protected View thumbView2;
    protected View thumbView3;
    protected View thumbView4;
    protected ConstraintLayout contentLayout;

    public RecentMediaBaseViewHolder(Context context) {
        super(context, R.layout.ja);
    }

    @Override
    public void bind(final Object data) {
        final RecentEntry entry = (RecentEntry) data;
        titleView.setText(entry.title);
        // A highlighted entry gets extra bottom padding on the thumbnail frame; otherwise the
        // padding is reset to 0, so a recycled holder loses it.
        if (entry.highlighted) {
            thumbFrame.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.jb));
        } else {
            thumbFrame.setPadding(0, 0, 0, 0);
        }
        subtitleView.setText(entry.getSubtitle(context));
        iconView.setVisibility(View.VISIBLE);
        // 15 dp in pixels, used as left and bottom padding normally, and as left and top padding
        // on large screens, where the layout is also made focusable.
        int padding = ViewImageUtils.dip2px(context, 15);
        contentLayout.setPadding(padding, 0, 0, padding);
        if (ScreenUtils2.isLargeScreenDevice(context)) {
            contentLayout.setFocusable(true);
            contentLayout.setPadding(padding, padding, 0, 0);
        }
        // Opens the entry's own path in MainActivity; the click listener is told even when the
        // context is not a MainActivity.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).openPath(entry.path);
                }
                entry.clickListener.onEntryClicked(entry, true);
            }
        });
        // All rows start hidden, so rows left over from a previous entry do not show when the new
        // entry has fewer files.
        thumbView1.setVisibility(View.GONE);
        thumbView2.setVisibility(View.GONE);
        thumbView3.setVisibility(View.GONE);
        thumbView4.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        titleView = (TextView) view.findViewById(NPFog.d(2100544080));
        subtitleView = (TextView) view.findViewById(NPFog.d(2100544095));
        iconView = (ImageView) view.findViewById(NPFog.d(2100545548));
        thumbFrame = (FrameLayout) view.findViewById(NPFog.d(2100544418));
        contentLayout = (ConstraintLayout) view.findViewById(NPFog.d(2100544420));
        // Background selector built from two theme attributes for the header's states.
        StateListDrawable drawable = DrawableUtils.createSelector(view.getContext(), new int[]{R.attr.k1, 0}, new int[]{R.attr.jx, 0});
        contentLayout.setBackground(drawable);
        rowContainer = (LinearLayout) view.findViewById(NPFog.d(2100547532));
        // setupLayout runs before the rows are created, so the orientation is already set when
        // they are added; subclass values that createRowView reads must be set before this
        // initView runs.
        setupLayout();
        thumbView1 = createRowView();
        thumbView2 = createRowView();
        thumbView3 = createRowView();
        thumbView4 = createRowView();
    }

    protected abstract View createRowView();

    protected abstract void setupLayout();
}

/*
 * Overview card for the analysis: bind shows a title, either a spinner or the content area
 * depending on completion, a segmented progress view of the item's percentages, and six
 * "label:size" lines, one per size getter from getImageSize to getOtherSize. Only
 * AnalysisOverviewItem is handled, and other item types leave the card unchanged. initViews looks
 * up the views, and resetState hides the content area again.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.AnalysisItem;
import ace.AnalysisOverviewItem;
import ace.FileSizeFormatter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;

import java.util.List;

import np.NPFog;

public class OverviewFileViewHolder extends AnalysisViewHolder {
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView hintView;

    private TextView firstStatView;
    private TextView secondStatView;
    private TextView thirdStatView;
    private TextView fourthStatView;
    private TextView fifthStatView;
    private TextView sixthStatView;
    private AceAnalysisProgressOverview progressView;
    public OverviewFileViewHolder(Context context) {
        super(context, R.layout.b3);
    }

    /**
     * Resources come from the App instance, not the bound context; the label and formatted size
     * are joined by ":" with no space.
     */
    private String formatStat(int resId, long length) {
        Resources r = App.getInstance().getResources();
        return r.getString(resId) + ":" + FileSizeFormatter.formatSize(length);
    }

    @Override
    public void bind(AnalysisItem rawItem, Context context) {
        if(!(rawItem instanceof AnalysisOverviewItem)){
            return;
        }
        AnalysisOverviewItem item = (AnalysisOverviewItem) rawItem;
        String title = item.getTitle();
        titleView.setText(title);
        hintView.setVisibility(View.GONE);
        // Any tag left on the item is cleared on each bind.
        if(item.getTag() != null) {
            item.setTag(null);
        }
        // The content area is shown only for completed items, and the spinner covers the rest.
        if(!item.isCompleted()) {
            showSpinner();
            contentLayout.setVisibility(View.GONE);
        } else {
            hideSpinner();
            contentLayout.setVisibility(View.VISIBLE);
        }

        List<Float> result = item.getPercentages();

        // The progress view is updated only when there are percentages, so an empty list leaves
        // the earlier data in place on a reused holder.
        if(result.size() > 0) {
            boolean totalZero = item.isTotalZero();
            progressView.setData(item.segments,result,totalZero);
        }

        // Each line is refreshed on every bind, whether or not the item is completed.
        firstStatView.setText(formatStat(R.string.in,item.getImageSize()));
        secondStatView.setText(formatStat(R.string.il,item.getVideoSize()));
        thirdStatView.setText(formatStat(R.string.analysis_audio,item.getAudioSize()));
        fourthStatView.setText(formatStat(R.string.ie,item.getDocumentSize()));
        fifthStatView.setText(formatStat(R.string.ik,item.getApkSize()));
        sixthStatView.setText(formatStat(R.string.a_h,item.getOtherSize()));
    }

    @Override
    protected void initViews(View view) {
        titleView =  view.findViewById(NPFog.d(2100545870));
        hintView =   view.findViewById(NPFog.d(2100544123));
        contentLayout = view.findViewById(NPFog.d(2100546252));


        firstStatView =  view.findViewById(NPFog.d(2100546784));
        secondStatView =   view.findViewById(NPFog.d(2100546827));
        thirdStatView =   view.findViewById(NPFog.d(2100546031));
        fourthStatView =   view.findViewById(NPFog.d(2100546381));
        fifthStatView =   view.findViewById(NPFog.d(2100543923));
        sixthStatView =   view.findViewById(NPFog.d(2100546742));

        progressView =   view.findViewById(NPFog.d(2100546314));
    }

    @Override
    public void resetState() {
        super.resetState();
        // Hides the content area in addition to the base reset, so a reused card starts hidden
        // until bind shows it.
        contentLayout.setVisibility(View.GONE);
    }
}

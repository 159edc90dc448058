/*
 * Card view that shows a list of result entries, an optional native ad and a "0 B" size summary.
 * The constructor inflates the layout into this view. onFinishInflate then wires the RecyclerView
 * and adapter, picks the entry set from the hosting activity's intent, starts the ad load and
 * writes the summary. The ad callback and setTotalScannedSize both act through the adapter created
 * there, so they do nothing before inflation finishes.
 */
package com.github.lorvono.common.ui;

import ace.AdLoader;
import ace.AdSource;
import ace.FileSizeFormatter;
import ace.ResultItem;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.billing.SubscriptionManager;
import com.vallenix.fileexplorer.feature.activity.notifypages.AceResultAdapter;
import com.github.ads.AdUnits;

import java.util.List;

public class CardLayout extends LinearLayout  {
    Context context;
    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this as the root attaches the layout and returns this view, so
        // contentView is the card itself.
        contentView = View.inflate(context, R.layout.cd, this);
    }

    public View contentView;
    AceResultAdapter adapter;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.clean_result_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AceResultAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        String fromPage = getActivity().getIntent().getStringExtra("key_from");
        // Any key_from value other than the analysis-result one, including a missing extra, falls
        // back to the clean item set.
        String type = "from_analysis_result_card".equals(fromPage) ? "from_analysis_result_card" : "type_clean";
        adapter.setItems(ResultItem.getItemsForType(type));
        loadAd();
        SpannableString spannableString=new SpannableString("0");
        // The size is 15 in density-independent units because the second argument is true, and
        // both spans cover only the single digit.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(15,true);
        spannableString.setSpan(sizeSpan,0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.a6v)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder();
        // Builds the label, a space, the styled "0", then " B".
        spannableStringBuilder.append(context.getResources().getString(R.string.anq) + " ")
                .append(spannableString).append(" B");
        TextView summary = (TextView) contentView.findViewById(R.id.tv_cleaner_size);
        summary.setText(spannableStringBuilder);
    }

    static Activity activityOf(CardLayout p) {
        return p.getActivity();
    }

    public void refreshCard() {

    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void clearAd() {
    }

    private AdLoader adLoader;

    /**
     * Walks the wrapper chain until it reaches an Activity, and returns null if a context that is
     * not a wrapper ends the loop. Each step overwrites the context field, so afterwards the field
     * holds the activity or the innermost context.
     */
    private Activity getActivity() {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    private void loadAd() {
        // For premium users, or when the ad unit is switched off, loading is skipped and the
        // adapter gets no ad source.
        if(SubscriptionManager.getInstance().isPremium())
        {
            return;
        }
        AdUnits adUnits = AdUnits.UNIT_NATIVE_RESULT;
        if(!adUnits.isSwitch())
        {
            return;
        }
        String adPriority = adUnits.getPriority();
        // Any earlier loader is released before a new one replaces it.
        if (adLoader != null)
            adLoader.release();
        adLoader = new AdLoader();
        adLoader.load(adPriority, adUnits.toAdPids(), new AdLoader.Callback() {
            @Override
            public void onAdFailedToLoad(int reason) {

            }
            @Override
            public  void onAdLoaded(AdSource ad) {
                // The ad can arrive after the host activity is gone or finishing, and then it is
                // dropped rather than passed to the adapter.
                if (activityOf(CardLayout.this) == null
                        || activityOf(CardLayout.this).isDestroyed()
                        || activityOf(CardLayout.this).isFinishing()) {
                    return;
                }
                if (CardLayout.this.adapter != null) {
                    adapter.setAdSource(ad);
                }
            }
        });
    }
    public void setTotalScannedSize(long totalScannedSize) {
        if (adapter == null){
            return;
        }
        // Zero or negative sizes leave the item text unchanged.
        if (totalScannedSize <=0) {
            return;
        }
        List<ResultItem> items = adapter.items;
        for(ResultItem item : items) {
            // Every item whose target is fileanalyze gets its detail text rebuilt and is redrawn
            // at its own position.
            if("fileanalyze".equals(item.target)) {
                String formSize = FileSizeFormatter.formatSize(totalScannedSize);
                String sizeStr = getContext().getString(R.string.j7, formSize);
                // The colour span covers the first occurrence of the formatted size inside the
                // sentence. For example, a six-character size text starting at index 10 colours
                // characters 10 to 15.
                int formSizeStart = sizeStr.indexOf(formSize);
                int formSizeEnd = formSizeStart + formSize.length();
                SpannableString s = new SpannableString(sizeStr);
                s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.e5)), formSizeStart, formSizeEnd,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                item.detail = s;
                adapter.notifyItemChanged(items.indexOf(item));
            }
        }

    }
}

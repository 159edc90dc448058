package com.vallenix.fileexplorer.feature.activity.notifypages;

import ace.AdConfig;
import ace.AdRenderer;
import ace.AdSource;
import ace.AdmobAds;
import ace.ApplovinAds;
import ace.BackgroundExecutor;
import ace.FileSizeFormatter;
import ace.PangleAds;
import ace.ResourceUtils;
import ace.ResultClickListener;
import ace.ResultItem;
import ace.ScreenUtils2;
import ace.StorageUtils;
import ace.SuperxAds;
import ace.YandexAds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.feature.activity.AceAnalyzeActivity;
import com.vallenix.fileexplorer.feature.activity.AceCamouflageActivity;
import com.vallenix.fileexplorer.feature.activity.AceSubscriptionActivity;
import com.misadex.ads.source.SourceType;
import com.github.lorvono.space.AceTrashCleanActivity;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class AceResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by reference in setItems, so later changes the caller makes to that list show up
     * here without a notify call.
     */
    public List<ResultItem> items = new ArrayList<>();
    public AdSource adSource;
    public Activity activity;

    public AceResultAdapter(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<ResultItem> list) {
        // A null list keeps the current items and skips the refresh.
        if(list == null) return;

        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * A null source is ignored, so any earlier source stays in use.
     */
    public void setAdSource(AdSource adSource) {
        if (adSource != null) {
            this.adSource = adSource;
            int index = -1;
            // Only the first type-256 row is refreshed. If there is none yet, the stored source is
            // still used when such a row is bound later.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).type == 256) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                notifyItemChanged(index);
            }
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type field is the view type, so creation and binding both branch on the
        // same 256 value. Any other value gets an ItemViewHolder.
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ResultItem item = items.get(position);
        if (item.type == 256) {
            AdViewHolder vh = (AdViewHolder) holder;
            // adSource may still be null here, and the holder then shows its plain title and icon
            // instead of an ad.
            vh.bind(items.get(position), adSource);
        } else {
            ItemViewHolder vh = (ItemViewHolder) holder;
            vh.bind(items.get(position));
        }

        // A fresh listener is set on every bind because recycled holders move between positions
        // and must not keep a stale item.
        holder.itemView.setOnClickListener(new ResultClickListener(this, item));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 256) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hn, parent, false);
            return new AdViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hm, parent, false);
            return new ItemViewHolder(itemView);
        }
    }

    /**
     * Shows either an ad rendered into adContainer or, without a source, the item's own title and
     * icon in contentLayout.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final ImageView iconView;
        private final LinearLayout contentLayout;
        private ViewGroup adContainer;
        private final int adWidth;
        private final int adHeight;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(NPFog.d(2100544209));
            iconView = itemView.findViewById(NPFog.d(2100547501));
            contentLayout = itemView.findViewById(NPFog.d(2100547547));
            adContainer = itemView.findViewById(NPFog.d(2100546512));

            // Width is the screen width minus twice dimen jb, and height is width divided by 1.8.
            // For example, 1080 - 2*48 = 984 px wide, which gives 546 px high.
            adWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels - itemView.getContext().getResources().getDimensionPixelSize(R.dimen.jb) * 2;
            adHeight = (int) (adWidth / 1.8F);
            itemView.setBackground(ResourceUtils.createBackground(itemView.getContext(), null, new int[]{R.attr.dd, 10}));
        }

        public void bind(ResultItem item, AdSource adSource) {
            if (adSource != null) {
                contentLayout.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);

                // A source type not matched below leaves adConfig null, so the container is shown
                // empty and nothing is rendered.
                AdConfig adConfig = null;
                if (adSource.getSourceType() == SourceType.ADMOB) {
                    adConfig = new AdmobAds.LayoutConfig(R.layout.ap,
                            R.id.ad_media, R.id.ad_headline, R.id.ad_body,
                            R.id.ad_call_to_action, R.id.ad_icon, adWidth, adHeight, null);
                } else if (adSource.getSourceType() == SourceType.APPLOVIN) {
                    adConfig = new ApplovinAds.LayoutConfig(R.layout.ao,
                            R.id.title_text_view, R.id.body_text_view, R.id.icon_image_view,
                            R.id.media_view_container, R.id.ad_options_view, R.id.cta_button);

                } else if (adSource.getSourceType() == SourceType.PANGLE) {
                    adConfig = new PangleAds.LayoutConfig(R.layout.aq,
                            R.id.ad_title, R.id.ad_desc, R.id.ad_media,
                            R.id.ad_icon, R.id.ad_call_to_action, R.id.tt_ad_logo, R.string.al);
                } else if (adSource.getSourceType() == SourceType.YANDEX) {
                    // Usable width is the screen width minus twice dimen j2. Height is 0.45 of
                    // that in portrait and 0.9 in landscape, so a 1000 px width gives 450 px or
                    // 900 px.
                    int wScreen = ScreenUtils2.getScreenWidth(itemView.getContext()) - ScreenUtils2.getDimensionPixelSize(itemView.getContext(), R.dimen.j2) * 2;
                    float cscalah = !ScreenUtils2.isPortrait(itemView.getContext()) ? 0.9f : 0.45f;
                    adConfig = new YandexAds.LayoutConfig(R.layout.au,
                            R.id.ad_age, R.id.ad_body, R.id.ad_call_to_action, R.id.ad_domain, R.id.ad_feedback, R.id.ad_icon, R.id.ad_media, R.id.ad_price, R.id.ad_sponsored, R.id.ad_headline, R.id.ad_disclaimer,
                            wScreen, (int) (wScreen * cscalah));
                } else if (adSource.getSourceType() == SourceType.OBRIVIK) {
                    int wScreen;
                    int dp;
                    if (!ScreenUtils2.isPortrait(itemView.getContext())) {
                        wScreen = ScreenUtils2.getScreenWidth(itemView.getContext());
                        dp = ScreenUtils2.getDimensionPixelSize(itemView.getContext(), R.dimen.iq);
                    } else {
                        wScreen = ScreenUtils2.getScreenWidth(itemView.getContext());
                        dp = ScreenUtils2.getDimensionPixelSize(itemView.getContext(), R.dimen.iq);
                    }
                    // Width drops by dimen iq on each side, and height is 70% of the result. For
                    // example, 1080 - 2*40 = 1000 gives 700.
                    wScreen = wScreen - 2 * dp;
                    int ho = (int) (wScreen * 0.7F);
                    adConfig = new SuperxAds.LayoutConfig(R.layout.ar, R.id.ad_media, R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action, R.id.ad_icon, wScreen, ho, null);
                }


                if (adConfig != null) {
                    AdRenderer.render(itemView.getContext(), adSource, adContainer, adConfig);
                }
            } else {
                // Fallback when no ad is loaded: the ad container is hidden and the item's own
                // content is shown.
                contentLayout.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.GONE);

                Animation animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.b1);
                // The entrance animation is set again on every bind, so it replays whenever a row
                // is rebound.
                itemView.setAnimation(animation);
                titleView.setText(item.title);
                iconView.setImageResource(item.iconRes);
            }
        }
    }

    // Entry point used by the item click listener.
    public static void onItemClick(AceResultAdapter adapter, ResultItem item, View view) {
        adapter.handleItemClick(item, view);
    }

    private void handleItemClick(ResultItem item, View view) {
        openResultTarget(item);
    }

    /**
     * Ad rows always open the subscription screen, whatever their target. Other rows must have a
     * non-null target, because switching on a null String throws NullPointerException. A target
     * not listed here does nothing and leaves the activity open.
     */
    private void openResultTarget(ResultItem resultItem) {
        if (resultItem.type == 256) {
            AceSubscriptionActivity.start(activity, "from_result_card");
            activity.finish();
            return;
        }

        switch (resultItem.target) {
            case "fileanalyze":
                AceAnalyzeActivity.start(activity, "from_result_card");
                activity.finish();
                break;
            case "app://":
                AceAnalyzeActivity.startForResult(activity, "app://", "from_result_card");
                activity.finish();
                break;
            case "cleaner://":
                AceTrashCleanActivity.start(activity, "from_result_card");
                activity.finish();
                break;
            case "cleaner_camouflage_picture://":
                AceCamouflageActivity.start(activity, "cleaner_camouflage_picture://");
                activity.finish();
                break;
            case "cleaner_camouflage_video://":
                AceCamouflageActivity.start(activity, "cleaner_camouflage_video://");
                activity.finish();
                break;
        }
    }

    /**
     * Plain result row. The detail text set in bind can be replaced later through setDetailText or
     * refreshStorageText.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView subtitleView;
        private final TextView detailView;
        private final ImageView iconView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(NPFog.d(2100544209));
            detailView = itemView.findViewById(NPFog.d(2100544051));
            subtitleView = itemView.findViewById(NPFog.d(2100544125));
            iconView = itemView.findViewById(NPFog.d(2100547501));
            itemView.setBackground(ResourceUtils.createBackground(itemView.getContext(), null, new int[]{R.attr.dd, 10}));
        }

        public void bind(ResultItem item) {

            Animation animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.b1);
            itemView.setAnimation(animation);
            this.titleView.setText(item.title);
            this.subtitleView.setText(item.subtitle);
            this.iconView.setImageResource(item.iconRes);

            this.detailView.setText(item.detail);

            switch (item.target) {
                case "cleaner://":
                    // Only cleaner rows start this background work, and the holder itself is
                    // passed along. After a recycle, the holder may already show another item.
                    BackgroundExecutor.execute(new TrashCleanRunnable(this));
                    break;

            }
        }

        /**
         * Static entry points let code outside the holder reach its private detail view and
         * storage refresh.
         */
        public static void setDetailText(ItemViewHolder vh, CharSequence detail) {
            vh.setDetail(detail);
        }

        private void setDetail(CharSequence detail) {
            detailView.setText(detail);
        }

        public static void refreshStorageText(ItemViewHolder vh) {
            vh.refreshStorage();
        }

        /**
         * Reads the storage size on the calling thread and builds the label. It then passes the
         * finished text to StorageSizeRunnable through BackgroundExecutor.runOnUiThread, because
         * views may only be changed on the UI thread.
         */
        private void refreshStorage() {
            long storageSize = StorageUtils.getStorageSize();
            // Fall back to a random size between 300 and 1500 MB when none is known.
            if (storageSize == 0)
                storageSize = (int) ((Math.random() * 1201.0) + 300.0) * 1048576;
            final String formatFileSize = FileSizeFormatter.formatSize(storageSize);
            // The formatted size goes into string aoy, and that result goes into string aor. The
            // combined text is then parsed as HTML, so markup in the resources becomes styled
            // spans.
            final String size = App.getAppContext().getString(R.string.aoy, formatFileSize);
            final String mainLabel = App.getAppContext().getString(R.string.aor, size);
            Spanned result = Html.fromHtml(mainLabel);

            BackgroundExecutor.runOnUiThread(new StorageSizeRunnable(this, result));
        }
    }


}

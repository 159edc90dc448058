/*
 * Shows one ad row in an analysis result list, or a placeholder when no ad is loaded. The base
 * constructor calls initViews, which works out a default ad width and height from the screen width
 * and finds the placeholder and the ad container. bind is left empty because callers fill this row
 * through bindAd. bindAd picks a layout configuration by the ad's source type and hands the ad,
 * the container and that configuration to AdRenderer.render.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.AdConfig;
import ace.AdRenderer;
import ace.AdSource;
import ace.AdmobAds;
import ace.AnalysisItem;
import ace.ApplovinAds;
import ace.PangleAds;
import ace.ScreenUtils2;
import ace.SuperxAds;
import ace.YandexAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.ex.file.manager.R;
import com.misadex.ads.source.SourceType;

import np.NPFog;

/**
 * 广告列表项 ViewHolder
 */
public class AdsViewHolder extends AnalysisViewHolder {
    private LinearLayout placeholderLayout;
    private ViewGroup adContainer;

    // Admob 广告渲染参数
    private int views;        // 广告宽度
    private int adHeight;     // 广告高度

    public AdsViewHolder(Context context, ViewGroup parent) {
        super(context, R.layout.ha, parent);
    }

    /**
     * AdsViewHolder 不绑定数据项，仅执行广告的填充
     */
    @Override
    public void bind(AnalysisItem item, Context context) {
    }

    /**
     * The default ad width is the screen width less the jb margin on both sides. For example, a
     * 1080 px screen with a 16 px margin gives 1048 px.
     */
    @Override
    protected void initViews(View itemView) {
        // 初始化 Admob 广告渲染参数
        views = context.getResources().getDisplayMetrics().widthPixels
                - context.getResources().getDimensionPixelSize(R.dimen.jb) * 2;
        // The height keeps a 1.8 to 1 width-to-height ratio: 1048 / 1.8 = 582.2, which is cast
        // down to 582 px. These two values feed only the ADMOB configuration.
        adHeight = (int) (views / 1.8f);

        placeholderLayout = itemView.findViewById(NPFog.d(2100547547));
        adContainer = itemView.findViewById(NPFog.d(2100546512));
    }

    /**
     * 设置广告数据，广告为空时显示占位布局
     */
    public void bindAd(AnalysisItem item, AdSource adData) {
        // A null ad shows the placeholder and hides the container, so a recycled row stops showing
        // an earlier ad.
        if (adData == null) {
            placeholderLayout.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.GONE);
            return;
        }

        placeholderLayout.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
        // Clears any views that an earlier bind rendered into this container, so ads do not stack
        // up in a reused row.
        adContainer.removeAllViews();

        // Stays null when the source type matches none of the branches below. Then nothing is
        // rendered, and the container is left visible but empty.
        AdConfig config = null;
        if (adData.getSourceType() == SourceType.ADMOB) {
            // Admob 广告
            config = new AdmobAds.LayoutConfig(
                    R.layout.ap,
                    R.id.ad_media,
                    R.id.ad_headline,
                    R.id.ad_body,
                    R.id.ad_call_to_action,
                    R.id.ad_icon,
                    views, adHeight, null
            );
        } else if (adData.getSourceType() == SourceType.APPLOVIN) {
            // Applovin 广告
            config = new ApplovinAds.LayoutConfig(
                    R.layout.ao,
                    R.id.title_text_view,
                    R.id.body_text_view,
                    R.id.icon_image_view,
                    R.id.media_view_container,
                    R.id.ad_options_view,
                    R.id.cta_button
            );
        } else if (adData.getSourceType() == SourceType.PANGLE) {
            // Pangle 广告
            config = new PangleAds.LayoutConfig(
                    R.layout.aq,
                    R.id.ad_title,
                    R.id.ad_desc,
                    R.id.ad_media,
                    R.id.ad_icon,
                    R.id.ad_call_to_action,
                    R.id.tt_ad_logo,
                    R.string.al
            );
        } else if (adData.getSourceType() == SourceType.YANDEX) {
            // Yandex 广告
            int totalWidth = ScreenUtils2.getScreenWidth(context) - ScreenUtils2.getDimensionPixelSize(context, R.dimen.j2) * 2;
            // The media height depends on orientation: a total width of 1000 px gives 900 px in
            // portrait and 450 px in landscape. This width uses the j2 margin, not the jb margin
            // used for the default width.
            int adImageHeight = ScreenUtils2.isPortrait(itemView.getContext()) ? (int) (totalWidth * 0.9f) : (int) (totalWidth * 0.45f);
            config = new YandexAds.LayoutConfig(
                    R.layout.au,
                    R.id.ad_age,
                    R.id.ad_body,
                    R.id.ad_call_to_action,
                    R.id.ad_domain,
                    R.id.ad_feedback,
                    R.id.ad_icon,
                    R.id.ad_media,
                    R.id.ad_price,
                    R.id.ad_sponsored,
                    R.id.ad_headline,
                    R.id.ad_disclaimer,
                    totalWidth, adImageHeight
            );
        } else if (adData.getSourceType() == SourceType.OBRIVIK) {
            // In portrait the width is the screen width less the iq margin on both sides. In
            // landscape it is the screen height less the same margins.
            int screenWidth = ScreenUtils2.isPortrait(context) ? ScreenUtils2.getScreenWidth(context) - ScreenUtils2.getDimensionPixelSize(context, R.dimen.iq) * 2 : ScreenUtils2.getScreenHeight(context) - ScreenUtils2.getDimensionPixelSize(context, R.dimen.iq) * 2;
            // The media height is 70 percent of that width, so 1000 px gives 700 px.
            int h = (int) (screenWidth * 0.7f);
            config = new SuperxAds.LayoutConfig(
                    R.layout.ar,
                    R.id.ad_media,
                    R.id.ad_headline,
                    R.id.ad_body,
                    R.id.ad_call_to_action,
                    R.id.ad_icon,
                    screenWidth, h, null
            );
        }

        // render receives the item view's context rather than the stored context field.
        if (config != null) {
            AdRenderer.render(itemView.getContext(), adData, adContainer, config);
        }
    }
}

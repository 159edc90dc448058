/*
 * Shows the result page for a finished job named by the "form_type_key" extra. onCreate colours
 * the status bar, reads the type and builds the views, filling the list from
 * ResultItem.getItemsForType and painting a gradient header. Content stays hidden behind an
 * animation area until revealContent runs 600 ms later. A native ad is loaded unless the user is
 * premium or its unit is switched off, and is given to the adapter when it arrives; the loader is
 * released in onDestroy.
 */
package com.vallenix.fileexplorer.feature.activity.notifypages;

import ace.AdLoader;
import ace.AdSource;
import ace.DarkModeUtils;
import ace.ResultItem;
import ace.ThemeConfig;
import ace.ThreadUtils;
import ace.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.BaseActivity;
import com.vallenix.fileexplorer.billing.SubscriptionManager;
import com.github.ads.AdUnits;

public class AceResultPageActivity extends BaseActivity {
    private String formType;

    /** Opens the result page of a finished job, named by its type ({@code type_phone_boost}, ...). */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, AceResultPageActivity.class);
        intent.putExtra("form_type_key", type);
        context.startActivity(intent);
    }

    public String getTitleLabel(String formType) {
        switch (formType) {
        }
        return "";
    }

    public String getTypeLabel(String formType) {
        switch (formType) {
        }
        return "";
    }

    private LinearLayout toolbarContent;
    private LinearLayout animContent;
    private LinearLayout cardContent;
    private AceResultAdapter adapter;
    private AdLoader nativeAdLoader;


    /**
     * Runs after initViews and replaces the back listener set there; both handlers call
     * onBackPressed.
     */
    private void bindListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onToolbarBackClick(View view) {
        onBackPressed();
    }
    private void initViews() {
        // On API 35 and above the root view is passed to ViewUtils.adjustRootView.
        if (Build.VERSION.SDK_INT >= 35) {
            ViewUtils.adjustRootView(findViewById(com.yandex.mobile.ads.R.id.root_view));
        }
        cardContent = findViewById(R.id.ll_result_card_content);
        animContent = findViewById(R.id.ll_result_anim_content);
        toolbarContent = findViewById(R.id.ll_toolbar);

        RecyclerView recyclerView = findViewById(R.id.result_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AceResultAdapter(this);
        recyclerView.setAdapter(adapter);

        //这块是动态的展示出界面
        adapter.setItems(ResultItem.getItemsForType(formType));
        TextView textType = findViewById(R.id.tv_type);
        String type = getTypeLabel(formType);
        textType.setText(type);
        TextView text_title = findViewById(R.id.tv_title);
        text_title.setText(getTitleLabel(formType));
        TextView text_type = findViewById(R.id.tv_optimize_type);
        text_type.setText(getTypeLabel(formType));
        findViewById(R.id.iv_back).setOnClickListener(this::onToolbarBackClick);
        //这儿弄个渐变色
        String startColor = DarkModeUtils.isDarkMode() ? "#333333" : "#1F6AFF";
        String endColor = DarkModeUtils.isDarkMode() ? "#373737" : "#56A4EF";
        int[] colors = new int[]{
                Color.parseColor(startColor),
                Color.parseColor(endColor)
        };
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColors(colors);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        View result_layout = findViewById(R.id.ll_top);
        result_layout.setBackground(drawable);
        View tool_bar_layout = findViewById(R.id.tool_bar_layout);
        int color = Color.parseColor(DarkModeUtils.isDarkMode() ? "#333333" : "#1F6AFF");
        tool_bar_layout.setBackgroundColor(color);

    }

    private void loadNativeAd() {
        // Premium users and a disabled ad unit get no request at all.
        if (SubscriptionManager.getInstance().isPremium()) return;
        AdUnits unit = AdUnits.UNIT_NATIVE_RESULT;
        if (!unit.isSwitch()) return;
        String adId = unit.getPriority();
        // Any earlier loader is released before a new one takes its place, so only one request is
        // live.
        if (this.nativeAdLoader != null) this.nativeAdLoader.release();
        
        this.nativeAdLoader = new AdLoader();
        this.nativeAdLoader.load(adId, unit.toAdPids(), new AdLoader.Callback() {
            @Override
            public void onAdLoaded(AdSource ad) {
                // The ad may arrive after the activity has gone, so it is dropped unless the
                // activity is still live and the adapter exists.
                if (isGone() || getAdapter(AceResultPageActivity.this) == null) return;
                getAdapter(AceResultPageActivity.this).setAdSource(ad);
            }
            @Override
            public void onAdFailedToLoad(int code) {}
        });
    }

    /**
     * Static accessor the anonymous ad callback uses to reach the adapter.
     */
    static AceResultAdapter getAdapter(AceResultPageActivity activity){
        return activity.adapter;
    }

    /**
     * Runs from a delayed post, so it does nothing once the activity is finishing or destroyed.
     */
    public void revealContent() {
        if (isGone()) return;
        ViewUtils.hide(animContent);
        toolbarContent.setVisibility(View.VISIBLE);
        cardContent.setVisibility(View.VISIBLE);
    }

    public boolean isGone() {
        return isDestroyed() || isFinishing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar gets the same colour as the toolbar and the header gradient's start.
        int color = Color.parseColor(DarkModeUtils.isDarkMode() ? "#333333" : "#1F6AFF");
        Window window = getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(color);
        // formType is read before setContentView because initViews uses it to pick the list items
        // and labels.
        formType=getIntent().getStringExtra("form_type_key");
        setContentView(R.layout.ag);
        initViews();
        bindListeners();
        ThreadUtils.postDelayed(this::revealContent, 600);
        loadNativeAd();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad loader and clears the reference before the base class tears down.
        if (this.nativeAdLoader != null) {
            this.nativeAdLoader.release();
            this.nativeAdLoader = null;
        }
        super.onDestroy();
    }

    @Override
    protected void applyTheme() {
        if ("Dark".equals(ThemeConfig.getCurrentTheme())) {
            setTheme(R.style.i6);
        } else {
            setTheme(R.style.i8);
        }
    }
}

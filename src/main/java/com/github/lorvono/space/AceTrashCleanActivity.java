package com.github.lorvono.space;

import ace.InterstitialAd;
import ace.TrashScanner;
import ace.TypeScanResult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.github.ads.AdUnits;
import com.github.lorvono.base.AceSingleActivity;

import java.util.ArrayList;

/**
 * The junk cleaner's screen: it hosts the quick page ({@link TrashCleanQuickFragment}), which scans
 * when it appears, hands Back to it and keeps the scanner the page is told by.
 */
public class AceTrashCleanActivity extends AceSingleActivity {
    /** Until then the page's scan result is fresh. */
    long scanExpireTime;
    /** Set, Back after a clean leaves finishing to this screen. */
    boolean preventFinish;
    private TrashCleanQuickFragment page;
    private TrashScanner scanner;
    private InterstitialAd adManager;

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, AceTrashCleanActivity.class);
        intent.putExtra("key_from", from);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The intent of a notification's tap, which opens the cleaner in a task of its own. */
    public static Intent getStartIntent(Context context, String tag) {
        return new Intent(context, AceTrashCleanActivity.class).putExtra("key_from", tag)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new TrashCleanQuickFragment();
        // The page appears with the screen: its start then scans (or shows the kept result).
        page.setResumeOnStart(true);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
    }

    @Override
    public void onBackPressed() {
        if (page == null || !page.handleBackPressed()) super.onBackPressed();
    }

    /** The page hears the scanner it works with. */
    void setCurrentScanner(TrashScanner trashScanner) {
        scanner = trashScanner;
        scanner.setListener(page);
    }

    /** The types the current scan has finished so far, for a page that joins it late. */
    Iterable<TypeScanResult> getPendingTypes() {
        return scanner == null ? new ArrayList<>() : new ArrayList<>(scanner.getTypeResults());
    }

    /** No scan runs apart from the page here, so the page never takes one over. */
    boolean isBackScan() {
        return false;
    }

    /** Loads the interstitial shown after a clean. */
    void prepareAd() {
        if (adManager == null) adManager = new InterstitialAd(this, AdUnits.UNIT_INTERS_CLEANER_AFTER);
    }

    InterstitialAd getAdManager() {
        return adManager;
    }

    /** The quick page (0) is the only page. */
    void switchPage(int page) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adManager != null) adManager.destroy();
        if (scanner != null) scanner.stop();
    }
}

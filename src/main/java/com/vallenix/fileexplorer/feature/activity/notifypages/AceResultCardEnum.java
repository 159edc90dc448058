/*
 * Fixed set of cards for the result screen, each holding an item type, an icon, title, content and
 * action text, and a path string. The ad slot uses type 256 with empty title, content and path,
 * and every feature card uses 257. All text is read from resources through App.getInstance() when
 * the enum is first loaded, so it keeps the locale of that moment.
 */
package com.vallenix.fileexplorer.feature.activity.notifypages;

import androidx.annotation.DrawableRes;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;

public enum AceResultCardEnum {
    
    RESULT_CARD_ADS(256, R.drawable.rl,"","",App.getInstance().getString(R.string.alb),""),
    RESULT_CARD_ANALYZE(257, R.drawable.rc,App.getInstance().getString(R.string.km),App.getInstance().getString(R.string.kl),App.getInstance().getString(R.string.ig),"fileanalyze"),
    RESULT_CARD_ANALYZE_APP(257, R.drawable.rd,App.getInstance().getString(R.string.dh),App.getInstance().getString(R.string.anp),App.getInstance().getString(R.string.ig),"app://"),
    RESULT_CARD_CLEANER(257, R.drawable.rg, App.getInstance().getString(R.string.wz), "",App.getInstance().getString(R.string.j5),"cleaner://"),
    RESULT_CARD_CAMOUFLAGE_VIDEO(257, R.drawable.rf, App.getInstance().getString(R.string.g9), App.getInstance().getString(R.string.ga),App.getInstance().getString(R.string.r4),"cleaner_camouflage_video://"),
    RESULT_CARD_CAMOUFLAGE_PICTURE(257, R.drawable.re, App.getInstance().getString(R.string.g5), App.getInstance().getString(R.string.g7),App.getInstance().getString(R.string.r4),"cleaner_camouflage_picture://");
    private final int itemType;
    @DrawableRes
    private final int iconRes;
    private final String titleString;
    private final String contentString;
    private final String actionString;
    private final String itemPath;

    /**
     * Values are stored as given; the getters below return them unchanged.
     */
    AceResultCardEnum(int itemType, @DrawableRes int iconRes,String titleString,String contentString,String actionString,String itemPath) {
        this.itemType = itemType;
        this.iconRes = iconRes;
        this.titleString = titleString;
        this.contentString = contentString;
        this.actionString = actionString;
        this.itemPath = itemPath;
    }

    public String getActionString() {
        return actionString;
    }

    public String getContentString() {
        return contentString;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getItemPath() {
        return itemPath;
    }

    public int getItemType() {
        return itemType;
    }

    public String getTitleString() {
        return titleString;
    }
}

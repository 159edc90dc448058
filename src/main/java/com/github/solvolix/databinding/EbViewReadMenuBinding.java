/*
 * Gives typed access to the child views of the eb_view_read_menu layout. inflate builds the layout
 * and passes its root to bind, which looks up 24 required child ids in a fixed order and passes
 * them to the private constructor, which stores them in public final fields. If any lookup returns
 * null, bind stops at that id and throws a NullPointerException naming it, so a returned binding
 * never holds a null view. The root must be a ConstraintLayout, and that one object is both the
 * getRoot result and the container field.
 */
package com.github.solvolix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;
import com.github.solvolix.lib.theme.view.ThemeSeekBar;
import com.github.solvolix.ui.widget.TitleBar;
import com.github.solvolix.ui.widget.TouchEffectFrameLayout;

/**
 * Instances come only from bind, because the constructor is private, and each field is assigned
 * once there and never changed.
 */
public final class EbViewReadMenuBinding implements ViewBinding {
    /**
     * The same object as container; it is what getRoot returns.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout bottomMenu;

    /**
     * Bound from id fl_catalog. Field names differ from the layout ids (toggleThemeFrame is
     * fl_toggle_theme, menuBackground is vw_menu_bg), so search the layout by id when changing a
     * view.
     */
    @NonNull
    public final TouchEffectFrameLayout catalogFrame;

    @NonNull
    public final TouchEffectFrameLayout settingFrame;

    @NonNull
    public final TouchEffectFrameLayout toggleThemeFrame;

    @NonNull
    public final AppCompatImageView catalogIcon;

    /**
     * Bound from iv_next and typed as plain ImageView, unlike the catalog, setting and theme
     * icons, so the layout element may be any ImageView.
     */
    @NonNull
    public final ImageView nextIcon;

    /**
     * Bound from iv_pre, with the same ImageView typing as nextIcon.
     */
    @NonNull
    public final ImageView preIcon;

    @NonNull
    public final AppCompatImageView settingIcon;

    @NonNull
    public final AppCompatImageView toggleThemeIcon;

    @NonNull
    public final LinearLayout bottomMenuLayout;

    @NonNull
    public final LinearLayout catalogLayout;

    @NonNull
    public final LinearLayout chapterLayout;

    @NonNull
    public final LinearLayout settingLayout;

    @NonNull
    public final LinearLayout toggleThemeLayout;

    @NonNull
    public final TextView notifyChapter;

    @NonNull
    public final TextView notifyProgress;

    /**
     * Typed as ConstraintLayout here but as FrameLayout in EbViewPdfMenuBinding. The generic
     * lookup in bind is cast to this type when assigned, so the element in this layout must be a
     * ConstraintLayout or bind throws ClassCastException.
     */
    @NonNull
    public final ConstraintLayout notifyProgressToastGroup;

    @NonNull
    public final ThemeSeekBar seekReadPage;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView catalogText;

    @NonNull
    public final TextView settingText;

    @NonNull
    public final TextView toggleThemeText;

    /**
     * Holds the stub itself; once ViewStub.inflate() replaces the stub in the hierarchy, this
     * reference no longer points at a view in the layout.
     */
    @NonNull
    public final ViewStub viewStub;

    /**
     * Bound from vw_menu_bg and typed as plain View, so any element type with that id passes the
     * cast.
     */
    @NonNull
    public final View menuBackground;

    /**
     * The same reference as root, taken from the single cast of rootView in bind.
     */
    @NonNull
    public final ConstraintLayout container;

    /**
     * Only stores references and does no lookups or null checks, relying on bind to have checked
     * each one. Runs of parameters share a type (three TouchEffectFrameLayouts, five
     * LinearLayouts, several TextViews), so swapping two arguments in the call in bind would still
     * compile but bind the wrong views.
     */
    private EbViewReadMenuBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout bottomMenu,
                             @NonNull TouchEffectFrameLayout catalogFrame,
                             @NonNull TouchEffectFrameLayout settingFrame,
                                 @NonNull TouchEffectFrameLayout toggleThemeFrame,
                                 @NonNull AppCompatImageView catalogIcon,
                                 @NonNull ImageView nextIcon,
                                 @NonNull ImageView preIcon,
                                 @NonNull AppCompatImageView settingIcon,
                                 @NonNull AppCompatImageView toggleThemeIcon,
                                 @NonNull LinearLayout bottomMenuLayout,
                                 @NonNull LinearLayout catalogLayout,
                                 @NonNull LinearLayout chapterLayout,
                                 @NonNull LinearLayout settingLayout,
                                 @NonNull LinearLayout toggleThemeLayout,
                             @NonNull TextView notifyChapter,
                             @NonNull TextView notifyProgress,
                             @NonNull ConstraintLayout notifyProgressToastGroup,
                                 @NonNull ThemeSeekBar seekReadPage,
                                 @NonNull TitleBar titleBar,
                                 @NonNull TextView catalogText,
                                 @NonNull TextView settingText,
                                 @NonNull TextView toggleThemeText,
                                 @NonNull ViewStub viewStub, @NonNull View menuBackground,
                                 @NonNull ConstraintLayout container) {
        this.root = rootView;
        this.bottomMenu = bottomMenu;
        this.catalogFrame = catalogFrame;
        this.settingFrame = settingFrame;
        this.toggleThemeFrame = toggleThemeFrame;
        this.catalogIcon = catalogIcon;
        this.nextIcon = nextIcon;
        this.preIcon = preIcon;
        this.settingIcon = settingIcon;
        this.toggleThemeIcon = toggleThemeIcon;
        this.bottomMenuLayout = bottomMenuLayout;
        this.catalogLayout = catalogLayout;
        this.chapterLayout = chapterLayout;
        this.settingLayout = settingLayout;
        this.toggleThemeLayout = toggleThemeLayout;
        this.notifyChapter = notifyChapter;
        this.notifyProgress = notifyProgress;
        this.notifyProgressToastGroup = notifyProgressToastGroup;
        this.seekReadPage = seekReadPage;
        this.titleBar = titleBar;
        this.catalogText = catalogText;
        this.settingText = settingText;
        this.toggleThemeText = toggleThemeText;
        this.viewStub = viewStub;
        this.menuBackground = menuBackground;
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with attachToRoot false, so parent only supplies layout parameters, then adds the
     * view by hand when attachToParent is true. In that case parent must be non-null, because
     * addView is called on it.
     */
    @NonNull
    public static EbViewReadMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        View root = inflater.inflate(R.layout.eb_view_read_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching, so if an id is missing the exception is thrown while the
        // view is already in parent.
        return bind(root);
    }

    @NonNull
    public static EbViewReadMenuBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so the first missing one can be reported.
        int id;
        // Labeled block: a failed lookup breaks to the code after the block, skipping the return,
        // so control only reaches the throw below when a view is missing.
        missingId: {
            // Lookups run in this fixed order and the first break wins. If iv_next and
            // tv_toggle_theme were both missing, the message would name iv_next because it is
            // checked earlier.
            id = R.id.bottom_menu;
            // Searches beneath rootView for the id and returns null when nothing matches.
            ConstraintLayout bottomMenu = ViewBindings.findChildViewById(rootView, id);
            if (bottomMenu == null) {
                break missingId;
            }

            id = R.id.fl_catalog;
            TouchEffectFrameLayout flCatalog = ViewBindings.findChildViewById(rootView, id);
            if (flCatalog == null) {
                break missingId;
            }

            id = R.id.fl_setting;
            TouchEffectFrameLayout flSetting = ViewBindings.findChildViewById(rootView, id);
            if (flSetting == null) {
                break missingId;
            }

            id = R.id.fl_toggle_theme;
            TouchEffectFrameLayout flToggleTheme = ViewBindings.findChildViewById(rootView, id);
            if (flToggleTheme == null) {
                break missingId;
            }

            id = R.id.iv_catalog;
            AppCompatImageView ivCatalog = ViewBindings.findChildViewById(rootView, id);
            if (ivCatalog == null) {
                break missingId;
            }

            id = R.id.iv_next;
            ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
            if (ivNext == null) {
                break missingId;
            }

            id = R.id.iv_pre;
            ImageView ivPre = ViewBindings.findChildViewById(rootView, id);
            if (ivPre == null) {
                break missingId;
            }

            id = R.id.iv_setting;
            AppCompatImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
            if (ivSetting == null) {
                break missingId;
            }

            id = R.id.iv_toggle_theme;
            AppCompatImageView ivToggleTheme = ViewBindings.findChildViewById(rootView, id);
            if (ivToggleTheme == null) {
                break missingId;
            }

            id = R.id.ll_bottom_menu;
            LinearLayout llBottomMenu = ViewBindings.findChildViewById(rootView, id);
            if (llBottomMenu == null) {
                break missingId;
            }

            id = R.id.ll_catalog;
            LinearLayout llCatalog = ViewBindings.findChildViewById(rootView, id);
            if (llCatalog == null) {
                break missingId;
            }

            id = R.id.ll_chapter;
            LinearLayout llChapter = ViewBindings.findChildViewById(rootView, id);
            if (llChapter == null) {
                break missingId;
            }

            id = R.id.ll_setting;
            LinearLayout llSetting = ViewBindings.findChildViewById(rootView, id);
            if (llSetting == null) {
                break missingId;
            }

            id = R.id.ll_toggle_theme;
            LinearLayout llToggleTheme = ViewBindings.findChildViewById(rootView, id);
            if (llToggleTheme == null) {
                break missingId;
            }

            // Unlike the pdf menu, this layout also needs notifyChapter and the four toggle-theme
            // views plus iv_next and iv_pre, so a layout without them fails here.
            id = R.id.notifyChapter;
            TextView notifyChapter = ViewBindings.findChildViewById(rootView, id);
            if (notifyChapter == null) {
                break missingId;
            }

            id = R.id.notifyProgress;
            TextView notifyProgress = ViewBindings.findChildViewById(rootView, id);
            if (notifyProgress == null) {
                break missingId;
            }

            id = R.id.notifyProgressToastGroup;
            ConstraintLayout notifyProgressToastGroup = ViewBindings.findChildViewById(rootView, id);
            if (notifyProgressToastGroup == null) {
                break missingId;
            }

            id = R.id.seek_read_page;
            ThemeSeekBar seekReadPage = ViewBindings.findChildViewById(rootView, id);
            if (seekReadPage == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_catalog;
            TextView tvCatalog = ViewBindings.findChildViewById(rootView, id);
            if (tvCatalog == null) {
                break missingId;
            }

            id = R.id.tv_setting;
            TextView tvSetting = ViewBindings.findChildViewById(rootView, id);
            if (tvSetting == null) {
                break missingId;
            }

            id = R.id.tv_toggle_theme;
            TextView tvToggleTheme = ViewBindings.findChildViewById(rootView, id);
            if (tvToggleTheme == null) {
                break missingId;
            }

            id = R.id.view_stub;
            ViewStub viewStub = ViewBindings.findChildViewById(rootView, id);
            if (viewStub == null) {
                break missingId;
            }

            id = R.id.vw_menu_bg;
            View vwMenuBg = ViewBindings.findChildViewById(rootView, id);
            if (vwMenuBg == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a ConstraintLayout.
            ConstraintLayout container = (ConstraintLayout) rootView;

            // Argument order must match the constructor parameters one for one, since many
            // neighbouring arguments share a type and a slip would not be caught by the compiler.
            return new EbViewReadMenuBinding((ConstraintLayout) rootView, bottomMenu, flCatalog, flSetting,
                    flToggleTheme, ivCatalog, ivNext, ivPre, ivSetting, ivToggleTheme,
                    llBottomMenu, llCatalog, llChapter, llSetting, llToggleTheme, notifyChapter,
                    notifyProgress,notifyProgressToastGroup,
                    seekReadPage, titleBar, tvCatalog, tvSetting, tvToggleTheme, viewStub, vwMenuBg, container);
        }
        // Turns the numeric id of the failed lookup into its resource name in package:type/entry
        // form, which ends in id/notifyChapter for that view.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so neither bind nor inflate declares it and callers
        // meet it only at runtime.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

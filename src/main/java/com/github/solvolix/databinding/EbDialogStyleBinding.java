/*
 * Binds a reading-style dialog built on a ScrollView root. Its views are a font size widget, radio
 * groups for font and page animation with their radio views, an auto-dimming radio, a dimming seek
 * bar, a style list, a background view, a divider and labels. bind resolves each required ID below
 * the root in a fixed order and stops at the first one missing, throwing with its resource name.
 * Only a complete set reaches the private constructor. The root is cast rather than searched, so
 * getRoot and scrollView return the same object.
 */
package com.github.solvolix.databinding;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.solvolix.R;
import com.github.solvolix.lib.theme.view.ThemeRadioNoButton;
import com.github.solvolix.lib.theme.view.ThemeSeekBar;
import com.github.solvolix.ui.widget.FontSizeWidget;

public final class EbDialogStyleBinding implements ViewBinding {
  /**
   * Reachable only through getRoot, whose return type is narrowed to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Declared as plain View, so any view class under the divider ID is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final FontSizeWidget fontSizeWidget;

  @NonNull
  public final ThemeRadioNoButton autoDimmingRadio;

  @NonNull
  public final ThemeRadioNoButton anim1Radio;

  @NonNull
  public final ThemeRadioNoButton animCoverRadio;

  @NonNull
  public final ThemeRadioNoButton font1Radio;

  @NonNull
  public final ThemeRadioNoButton font2Radio;

  @NonNull
  public final ThemeRadioNoButton font3Radio;

  @NonNull
  public final ThemeRadioNoButton noAnimRadio;

  @NonNull
  public final ThemeRadioNoButton scrollAnimRadio;

  @NonNull
  public final ThemeRadioNoButton simulationAnimRadio;

  /**
   * Found by its own ID, apart from the font radio views; bind does not check how the radios are
   * nested in this group.
   */
  @NonNull
  public final RadioGroup fontGroup;

  @NonNull
  public final RadioGroup pageAnimGroup;

  /**
   * Same object as rootView; bind casts the root into both.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RecyclerView styleList;

  @NonNull
  public final ThemeSeekBar dimmingSeekBar;

  @NonNull
  public final TextView animText;

  @NonNull
  public final TextView fontStyleText;

  @NonNull
  public final TextView screenDimmingText;

  @NonNull
  public final TextView themeText;

  @NonNull
  public final TextView textSizeText;

  /**
   * Plain View type, so the vw_bg lookup can fail only when the ID is absent, never by class.
   */
  @NonNull
  public final View backgroundView;

  /**
   * Private; only bind creates instances, and only once every lookup has returned a view.
   */
  private EbDialogStyleBinding(@NonNull ScrollView rootView, @NonNull View divider,
      @NonNull FontSizeWidget fontSizeWidget, @NonNull ThemeRadioNoButton autoDimmingRadio,
      @NonNull ThemeRadioNoButton anim1Radio, @NonNull ThemeRadioNoButton animCoverRadio,
      @NonNull ThemeRadioNoButton font1Radio, @NonNull ThemeRadioNoButton font2Radio,
      @NonNull ThemeRadioNoButton font3Radio, @NonNull ThemeRadioNoButton noAnimRadio,
      @NonNull ThemeRadioNoButton scrollAnimRadio, @NonNull ThemeRadioNoButton simulationAnimRadio,
      @NonNull RadioGroup fontGroup, @NonNull RadioGroup pageAnimGroup,
      @NonNull ScrollView scrollView, @NonNull RecyclerView styleList,
      @NonNull ThemeSeekBar dimmingSeekBar, @NonNull TextView animText,
      @NonNull TextView fontStyleText, @NonNull TextView screenDimmingText,
      @NonNull TextView themeText, @NonNull TextView textSizeText, @NonNull View backgroundView) {
    this.rootView = rootView;
    this.divider = divider;
    this.fontSizeWidget = fontSizeWidget;
    this.autoDimmingRadio = autoDimmingRadio;
    this.anim1Radio = anim1Radio;
    this.animCoverRadio = animCoverRadio;
    this.font1Radio = font1Radio;
    this.font2Radio = font2Radio;
    this.font3Radio = font3Radio;
    this.noAnimRadio = noAnimRadio;
    this.scrollAnimRadio = scrollAnimRadio;
    this.simulationAnimRadio = simulationAnimRadio;
    this.fontGroup = fontGroup;
    this.pageAnimGroup = pageAnimGroup;
    this.scrollView = scrollView;
    this.styleList = styleList;
    this.dimmingSeekBar = dimmingSeekBar;
    this.animText = animText;
    this.fontStyleText = fontStyleText;
    this.screenDimmingText = screenDimmingText;
    this.themeText = themeText;
    this.textSizeText = textSizeText;
    this.backgroundView = backgroundView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EbDialogStyleBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it identifies the view that was not found.
    int id;
    // Labeled block: any break jumps past the constructor call to the throw below. Falling through
    // to the return means every required view was found.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.font_size_widget;
      // FontSizeWidget is a class of this app. If the layout puts a different class under
      // font_size_widget, the assignment throws ClassCastException and never reaches the
      // missing-ID path.
      FontSizeWidget fontSizeWidget = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeWidget == null) {
        break missingId;
      }

      id = R.id.radio_auto_dimming;
      ThemeRadioNoButton autoDimmingRadio = ViewBindings.findChildViewById(rootView, id);
      if (autoDimmingRadio == null) {
        break missingId;
      }

      id = R.id.rb_anim1;
      ThemeRadioNoButton anim1Radio = ViewBindings.findChildViewById(rootView, id);
      if (anim1Radio == null) {
        break missingId;
      }

      id = R.id.rb_anim_cover;
      ThemeRadioNoButton animCoverRadio = ViewBindings.findChildViewById(rootView, id);
      if (animCoverRadio == null) {
        break missingId;
      }

      id = R.id.rb_font_1;
      ThemeRadioNoButton font1Radio = ViewBindings.findChildViewById(rootView, id);
      if (font1Radio == null) {
        break missingId;
      }

      id = R.id.rb_font_2;
      ThemeRadioNoButton font2Radio = ViewBindings.findChildViewById(rootView, id);
      if (font2Radio == null) {
        break missingId;
      }

      id = R.id.rb_font_3;
      ThemeRadioNoButton font3Radio = ViewBindings.findChildViewById(rootView, id);
      if (font3Radio == null) {
        break missingId;
      }

      id = R.id.rb_no_anim;
      ThemeRadioNoButton noAnimRadio = ViewBindings.findChildViewById(rootView, id);
      if (noAnimRadio == null) {
        break missingId;
      }

      id = R.id.rb_scroll_anim;
      ThemeRadioNoButton scrollAnimRadio = ViewBindings.findChildViewById(rootView, id);
      if (scrollAnimRadio == null) {
        break missingId;
      }

      id = R.id.rb_simulation_anim;
      ThemeRadioNoButton simulationAnimRadio = ViewBindings.findChildViewById(rootView, id);
      if (simulationAnimRadio == null) {
        break missingId;
      }

      // The groups are looked up after their radio views. The order only decides which missing ID
      // gets reported when several are absent.
      id = R.id.rg_font;
      RadioGroup fontGroup = ViewBindings.findChildViewById(rootView, id);
      if (fontGroup == null) {
        break missingId;
      }

      id = R.id.rg_page_anim;
      RadioGroup pageAnimGroup = ViewBindings.findChildViewById(rootView, id);
      if (pageAnimGroup == null) {
        break missingId;
      }

      // The root is not searched for, since findChildViewById looks only at views below it. A root
      // that is not a ScrollView throws ClassCastException here.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.rv_style;
      RecyclerView styleList = ViewBindings.findChildViewById(rootView, id);
      if (styleList == null) {
        break missingId;
      }

      id = R.id.seek_bar_dimming;
      ThemeSeekBar dimmingSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (dimmingSeekBar == null) {
        break missingId;
      }

      id = R.id.tv_anim;
      TextView animText = ViewBindings.findChildViewById(rootView, id);
      if (animText == null) {
        break missingId;
      }

      id = R.id.tv_font_style;
      TextView fontStyleText = ViewBindings.findChildViewById(rootView, id);
      if (fontStyleText == null) {
        break missingId;
      }

      id = R.id.tv_screen_dimming;
      TextView screenDimmingText = ViewBindings.findChildViewById(rootView, id);
      if (screenDimmingText == null) {
        break missingId;
      }

      id = R.id.tv_theme;
      TextView themeText = ViewBindings.findChildViewById(rootView, id);
      if (themeText == null) {
        break missingId;
      }

      id = R.id.tv_text_size;
      TextView textSizeText = ViewBindings.findChildViewById(rootView, id);
      if (textSizeText == null) {
        break missingId;
      }

      // Last lookup; when it passes, the block returns and the error path is never reached.
      id = R.id.vw_bg;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      // rootView is cast again here; it is the same object already held in scrollView.
      return new EbDialogStyleBinding((ScrollView) rootView, divider, fontSizeWidget,
          autoDimmingRadio, anim1Radio, animCoverRadio, font1Radio, font2Radio, font3Radio,
          noAnimRadio, scrollAnimRadio, simulationAnimRadio, fontGroup, pageAnimGroup, scrollView,
          styleList, dimmingSeekBar, animText, fontStyleText, screenDimmingText, themeText,
          textSizeText, backgroundView);
    }
    // Only the first absent ID is reported. Example: if rb_font_2 and tv_theme are both missing,
    // the message names rb_font_2, because it is looked up earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

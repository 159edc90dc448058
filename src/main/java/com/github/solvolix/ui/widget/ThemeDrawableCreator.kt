/*
 * Builds theme-coloured drawables in code: a scroll-bar thumb, a three-layer progress bar, an
 * accent circle, a focus highlight and per-state buttons for PDF view modes. Colours come from
 * ThemeColors and, for the checked state, from the selected PDF style config. Sizes are given in
 * dp and converted to pixels with ScreenUtils2. createViewModeDrawable combines the three private
 * per-state builders in one StateListDrawable.
 */
package com.github.solvolix.ui.widget

import ace.ScreenUtils2
import ace.ThemeColors

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity

import androidx.core.content.ContextCompat

import com.github.solvolix.R
import com.github.solvolix.help.config.ReadBookConfig
import com.github.solvolix.help.config.ThemeConfig

object ThemeDrawableCreator {
    /**
     * iconRes is the unchecked icon for each mode. The same icon is used in every state and recoloured
     * by tint.
     */
    enum class ViewMode(val iconRes: Int) {
        Vertical(R.drawable.eb_ic_pdf_view_mode_vertical_uncheck),
        Horizontal(R.drawable.eb_ic_pdf_view_mode_horizontal_unchecked),
        DoubleColumn(R.drawable.eb_ic_pdf_view_mode_double_page_uncheck)
    }

    /**
     * Two layers: a translucent rounded track with 8dp corners, and the eb_scroll_bar shape tinted
     * with the accent colour on top.
     */
    fun createScrollBarDrawable(context: Context): Drawable {
        val grad = GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            this.setColor(
                context.resources.getColor(R.color.EB_c_1AFFFFFF)
            )
            this.cornerRadius = ScreenUtils2.dpToPx(8f).toFloat()
        }
        val bg = ContextCompat.getDrawable(context, R.drawable.eb_scroll_bar)?.apply {
            this.setTint(ThemeColors.getAccentColor(context))
        }
        return LayerDrawable(arrayOf(grad, bg)).also {
            val margin = ScreenUtils2.dpToPx(10f)
            val margin2 = ScreenUtils2.dpToPx(20f)
            // Layer 1 is the tinted thumb. Insets of 10dp left and right and 20dp top and bottom
            // keep it inside the track's edges.
            it.setLayerInset(1, margin, margin2, margin, margin2)
        }
    }

    /**
     * The layers are background, secondary progress and progress. ProgressBar finds them by the
     * ids set below and sets the level of the ClipDrawables. Each ClipDrawable reveals its content
     * from the left in proportion to that level, from 0 to 10000, so a level of 5000 shows the
     * left half.
     */
    fun createProgressDrawable(context: Context): Drawable{
        return GradientDrawable().let {
            it.setColor(ThemeColors.getSurfaceColor(context))
            // An 80dp radius is more than half of the 17dp layer height, so the ends are drawn
            // fully rounded.
            it.cornerRadius = ScreenUtils2.dpToPx(80f).toFloat()
            it
        }.let {
            ClipDrawable(it, Gravity.LEFT, ClipDrawable.HORIZONTAL)
        }.let {bg->
            arrayOf(
                GradientDrawable().let {
                    it.setColor(ThemeColors.getSurfaceColor(context))
                    it.cornerRadius = ScreenUtils2.dpToPx(80f).toFloat()
                    it
                },
                bg,
                GradientDrawable().let {
                    it.setColor(ThemeColors.getPrimaryTextColor(context))
                    it.cornerRadius = ScreenUtils2.dpToPx(80f).toFloat()
                    ClipDrawable(it, Gravity.LEFT, ClipDrawable.HORIZONTAL)
                }
            )
        }.let {
            LayerDrawable(it)
        }.also {
            it.setId(0, android.R.id.background)
            it.setId(1, android.R.id.secondaryProgress)
            it.setId(2, android.R.id.progress)
            // Each layer is fixed at 17dp and centred vertically, so the bar keeps that thickness
            // however tall the view is.
            val height = ScreenUtils2.dpToPx(17f)
            it.setLayerHeight(0, height)
            it.setLayerHeight(1, height)
            it.setLayerHeight(2, height)
            it.setLayerGravity(0, Gravity.CENTER_VERTICAL)
            it.setLayerGravity(1, Gravity.CENTER_VERTICAL)
            it.setLayerGravity(2, Gravity.CENTER_VERTICAL)
        }
    }

    fun createCircleDrawable(context: Context): Drawable{
        return GradientDrawable().let {
            it.setColor(ThemeColors.getAccentColor(context))
            it.shape = GradientDrawable.OVAL
            // setSize gives the oval an intrinsic width and height equal to the progress-bar
            // height dimension, so it is a circle when drawn at its intrinsic size.
            val height = context.resources.getDimension(R.dimen.EBprogress_bar_height).toInt()
            it.setSize(height,height)
            it
        }
    }

    /**
     * Returns null if the eb_tv_focusable resource cannot be loaded.
     */
    fun createFocusableDrawable(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.eb_tv_focusable)?.apply{
            setTint(ThemeColors.getFocusedColor(context))
        }
    }

    private fun createCheckedDrawable(context: Context, viewMode: ViewMode): Drawable {
        val bgRadius = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // The selected style index must be within pdfConfigList. A null checked colour falls
            // back to the primary text colour, and Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            val pdfConfigBean = ThemeConfig.pdfConfigList[ReadBookConfig.pdfStyleSelect]
            val pdfBgColor = pdfConfigBean.checkedBackgroundColor?.let {
                Color.parseColor(it)
            } ?: ThemeColors.getPrimaryTextColor(context)

            setColor(pdfBgColor)
            cornerRadius = ScreenUtils2.dpToPx(15f).toFloat()
        }
        val vmbg = ContextCompat.getDrawable(context, viewMode.iconRes)?.apply {
            setTint(ThemeColors.getAccentColor(context))
        }
        val stroke = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(ScreenUtils2.dpToPx(2f), ThemeColors.getAccentColor(context))
            cornerRadius = ScreenUtils2.dpToPx(10f).toFloat()
        }

        // The icon layer is inset 10dp on every side. The 2dp accent stroke covers the full bounds
        // on top, with 10dp corners, which are tighter than the background's 15dp corners.
        return LayerDrawable(arrayOf(bgRadius, vmbg, stroke)).also {
            val margin = ScreenUtils2.dpToPx(10f)
            it.setLayerInset(1, margin, margin, margin, margin)
        }
    }

    /**
     * Same layout as the checked drawable, but the background is always the primary text colour,
     * and the icon and stroke use the focused colour.
     */
    private fun createHoverDrawable(context: Context, viewMode: ViewMode): Drawable {
        val bgRadius = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(ThemeColors.getPrimaryTextColor(context))
            cornerRadius = ScreenUtils2.dpToPx(15f).toFloat()
        }
        val vmbg = ContextCompat.getDrawable(context, viewMode.iconRes)?.apply {
            setTint(ThemeColors.getFocusedColor(context))
        }
        val stroke = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(ScreenUtils2.dpToPx(2f), ThemeColors.getFocusedColor(context))
            cornerRadius = ScreenUtils2.dpToPx(10f).toFloat()
        }

        return LayerDrawable(arrayOf(bgRadius, vmbg, stroke)).also {
            val margin = ScreenUtils2.dpToPx(10f)
            it.setLayerInset(1, margin, margin, margin, margin)
        }
    }

    private fun createDefaultDrawable(context: Context, viewMode: ViewMode): Drawable {
        val bgRadius =  GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(ThemeColors.getSurfaceColor(context))
            cornerRadius = ScreenUtils2.dpToPx(15f).toFloat()
        }
        val vmbg = ContextCompat.getDrawable(context, viewMode.iconRes)?.apply {
            val accentColor = ThemeColors.getAccentColor(context)
            // Keeps the accent RGB at alpha 127, about half opacity: an accent of 0xFF2196F3
            // becomes 0x7F2196F3.
            val transparentAccentColor = Color.argb(127, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor))
            setTint(transparentAccentColor)
        }

        // Only two layers, because the unselected state has no stroke.
        return LayerDrawable(arrayOf(bgRadius, vmbg)).also {
            val margin = ScreenUtils2.dpToPx(10f)
            it.setLayerInset(1, margin, margin, margin, margin)
        }
    }

    /**
     * StateListDrawable uses the first state set that matches, in the order they were added, so a
     * view that is both checked and focused shows the checked drawable. The empty set matches
     * every state and must stay last.
     */
    fun createViewModeDrawable(context: Context, viewMode: ViewMode = ViewMode.Vertical): Drawable {
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), createCheckedDrawable(context, viewMode))
            addState(intArrayOf(android.R.attr.state_focused), createHoverDrawable(context, viewMode))
            addState(IntArray(0), createDefaultDrawable(context, viewMode))
        }
    }
}

/*
 * Drives the PDF reader's style panel, which holds a list of theme swatches, three radio buttons
 * for the page-turn mode and a screen-dimming seek bar. init must be called first: bindViews fills
 * the lateinit arrays and the adapter, then colours and items are applied, then the listeners are
 * attached, and those steps read the arrays. The chosen theme and mode are kept in ReadBookConfig
 * (pdfStyleSelect, pdfTurnPageStyle), and each change is passed to PdfActivity when the context is
 * one. Brightness changes the window live and is saved through ReaderSettings when a drag ends.
 * Every layout change clamps the scroll view's height to the space between the title bar and the
 * bottom menu.
 */
package com.github.solvolix.ui.book.read.config

import ace.ReaderSettings
import ace.ScreenUtils2
import ace.SeekBarChangeListener
import ace.SelectorShapes
import ace.ThemeColors

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.DisplayCutout
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout

import com.github.solvolix.base.adapter.ItemViewHolder
import com.github.solvolix.base.adapter.RecyclerAdapter
import com.github.solvolix.databinding.EbDialogPdfStyleBinding
import com.github.solvolix.databinding.EbItemReadBgBinding
import com.github.solvolix.databinding.EbViewPdfMenuBinding
import com.github.solvolix.help.config.ReadBookConfig
import com.github.solvolix.help.config.ThemeConfig
import com.github.solvolix.ui.book.read.PdfActivity
import com.github.solvolix.ui.widget.ThemeDrawableCreator
import com.github.solvolix.utils.refresh
import com.github.solvolix.utils.resetScroll
import com.vallenix.fileexplorer.App

/**
 * PDF 样式对话框的控制器。
 */
class PdfStyleDialogController(
    private val binding: EbDialogPdfStyleBinding,
    private val menuBinding: EbViewPdfMenuBinding,
    val context: Activity
) {

    /**
     * Each index doubles as the stored pdfTurnPageStyle value (0 vertical, 1 horizontal, 2 double
     * column) and matches the same index in tvTurnPageStyles.
     */
    private lateinit var turnPageStyles: Array<AppCompatRadioButton>
    private lateinit var tvTurnPageStyles: Array<TextView>
    private lateinit var styleAdapter: StyleAdapter

    /**
     * Free space is the menu root height minus the bottom menu, the title bar and 50dp; for
     * example 2000 - 300 - 150 - 150 (50dp at 3x) = 1400. The content's natural height comes from
     * measuring at the current width with unspecified height, so 1800 caps the height at 1400 and
     * 1000 switches it back to wrap-content. The inequality checks stop repeated layout callbacks
     * from assigning the same params again.
     */
    private fun adjustHeight() {
        val viewPadding = ScreenUtils2.dpToPx(50f)
        val spaceHeight = menuBinding.root.height - menuBinding.bottomMenuLayout.height - menuBinding.titleBar.height - viewPadding
        val layoutParams = binding.scrollView.layoutParams as ConstraintLayout.LayoutParams
        binding.scrollView.measure(
            View.MeasureSpec.makeMeasureSpec(binding.scrollView.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val actualHeight = binding.scrollView.measuredHeight
        if (actualHeight > spaceHeight && layoutParams.height != spaceHeight) {
            // 调整高度为spaceHeight
            layoutParams.height = spaceHeight
            binding.scrollView.layoutParams = layoutParams
            // Posted so the extra layout request runs after the current layout pass instead of
            // from inside the callback.
            binding.scrollView.post(::requestRootLayout)
        } else if (actualHeight < spaceHeight && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            // 调整高度为WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.scrollView.layoutParams = layoutParams
            binding.scrollView.post(::requestRootLayoutAgain)
        }
        // 如果计算得到的高度与当前高度相同，则不进行调整
    }

    /**
     * Selecting the swatch that is already active does nothing. style is an adapter position, so
     * it must be a valid index into pdfConfigList.
     */
    private fun applyPdfStyle(style: Int) {
        if (style != ReadBookConfig.pdfStyleSelect) {
            ReadBookConfig.pdfStyleSelect = style
            ThemeConfig.applyConfig(App.getAppContext(), ThemeConfig.pdfConfigList[style])
            (context as? PdfActivity)?.refreshTheme()
        }
    }

    private fun getPdfActivity(): PdfActivity? {
        return context as? PdfActivity
    }

    /**
     * updateColors reaches updateTurnPageStyles, which reads turnPageStyles, so bindViews must
     * already have run.
     */
    private fun setupStyleAdapter() {
        updateColors()
        styleAdapter.setItems(ThemeConfig.pdfConfigList)
        binding.styleList.setHasFixedSize(true)
    }

    private fun bindViews() {
        turnPageStyles = arrayOf(
            binding.radioView1,
            binding.radioView2,
            binding.radioView3
        )
        tvTurnPageStyles = arrayOf(
            binding.verticalText,
            binding.horizontalText,
            binding.doubleColumnsText
        )
        binding.radioView1.setTouchEffect(true)
        binding.radioView2.setTouchEffect(true)
        binding.radioView3.setTouchEffect(true)
        binding.scrollView.setBackgroundColor(ThemeColors.getBackgroundColor(context))

        // 布局完成后同步亮度条的当前值
        binding.dimmingSeekBar.post(::syncSeekBarProgress)
        styleAdapter = StyleAdapter()
        binding.styleList.adapter = styleAdapter

        binding.scrollView.setOnApplyWindowInsetsListener(::applyWindowInsets)
    }

    /**
     * From API 28 on, the scroll view gets left and right padding equal to the display cutout's
     * safe insets, with no top or bottom padding. The system window insets are returned consumed,
     * so they are not applied again further down.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            insets.displayCutout?.apply {
                val displayCutout: DisplayCutout = this
                val left = displayCutout.safeInsetLeft
                val right = displayCutout.safeInsetRight
                binding.scrollView.setPadding(left, 0, right, 0)
            }
        }
        return insets.consumeSystemWindowInsets()
    }

    private fun setupListeners() {
        binding.scrollView.addOnLayoutChangeListener(::onLayoutChange)

        binding.dimmingSeekBar.setOnSeekBarChangeListener(object : SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Skips changes made in code, such as the initial sync from saved brightness, so
                // that only the user's drags change the window.
                if (fromUser) {
                    setBrightness(progress.toFloat())
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Brightness is saved once when the drag ends, not at every step.
                ReaderSettings.instance.saveBrightness(seekBar.progress)
            }
        })

        turnPageStyles.forEachIndexed { index, radioView ->
            radioView.setOnClickListener {
                ReadBookConfig.pdfTurnPageStyle = index
                updateTurnPageStyles()
            }
        }
    }

    private fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        adjustHeight()
    }

    private fun syncSeekBarProgress() {
        binding.dimmingSeekBar.progress = ReaderSettings.instance.loadBrightness()
    }

    private fun requestRootLayout() {
        binding.scrollView.requestLayout()
    }

    private fun requestRootLayoutAgain() {
        binding.scrollView.requestLayout()
    }

    /**
     * The selected mode's label uses the primary text colour and the others use the secondary one.
     * The current mode is then sent to the activity again, which also happens on every
     * updateColors call.
     */
    private fun updateTurnPageStyles() {
        val textColor = ThemeColors.getPrimaryTextColor(context)
        turnPageStyles.forEachIndexed { index, radioView ->
            radioView.isChecked = index == ReadBookConfig.pdfTurnPageStyle
            val selected = index == ReadBookConfig.pdfTurnPageStyle
            radioView.isChecked = selected
            tvTurnPageStyles[index].setTextColor(if (selected) textColor else ThemeColors.getSecondaryTextColor(context))
        }
        getPdfActivity()?.applyTurnPageStyle(ReadBookConfig.pdfTurnPageStyle)
    }

    fun resetScroll() {
        binding.scrollView.resetScroll()
    }

    fun init() {
        bindViews()
        setupStyleAdapter()
        setupListeners()
    }

    /**
     * -1 is the window value for following the system brightness. Any other value is raised to at
     * least 1 and divided by 255, so 0 becomes about 0.0039 and the screen never goes fully dark,
     * while 128 becomes about 0.502.
     */
    fun setBrightness(value: Float) {
        val attr = context.window.attributes
        attr.screenBrightness = if (value != -1f) {
            (if (value < 1) 1f else value) / 255f
        } else {
            -1f
        }
        context.window.attributes = attr
    }

    /**
     * Rebuilds the mode drawables and text colours from the current theme, for use after the theme
     * changes.
     */
    fun updateColors() {
        val drawableCreator = ThemeDrawableCreator
        binding.radioView1.setBackgroundDrawable(drawableCreator.createViewModeDrawable(context))
        binding.radioView2.setBackgroundDrawable(
            drawableCreator.createViewModeDrawable(
                context,
                ThemeDrawableCreator.ViewMode.Horizontal
            )
        )
        binding.radioView3.setBackgroundDrawable(
            drawableCreator.createViewModeDrawable(
                context,
                ThemeDrawableCreator.ViewMode.DoubleColumn
            )
        )
        val backgroundColor = ThemeColors.getBackgroundColor(context)
        val textColor = ThemeColors.getPrimaryTextColor(context)
        binding.divider.setBackgroundColor(ThemeColors.getDividerColor(context))
        binding.screenDimmingText.setTextColor(textColor)
        binding.scrollView.setBackgroundColor(backgroundColor)
        binding.themeText.setTextColor(textColor)
        binding.viewModeText.setTextColor(textColor)
        updateTurnPageStyles()
        binding.dimmingSeekBar.applyTheme()
    }

    fun refreshRootView() {
        binding.scrollView.refresh()
    }

    /**
     * Each item is a theme config drawn as a swatch filled with its secondColor, with an outline
     * that switches to its accentColor when checked.
     */
    inner class StyleAdapter() :
        RecyclerAdapter<ThemeConfig.Config, EbItemReadBgBinding>(this@PdfStyleDialogController.context) {

        override fun createBinding(parent: ViewGroup): EbItemReadBgBinding {
            return EbItemReadBgBinding.inflate(inflater, parent, false)
        }

        override fun convert(
            holder: ItemViewHolder, binding: EbItemReadBgBinding,
            item: ThemeConfig.Config, payloads: MutableList<Any>
        ) {
            // Color.parseColor throws IllegalArgumentException for a malformed colour string.
            val bgColor = Color.parseColor(item.secondColor)
            val accentColor = Color.parseColor(item.accentColor)
            binding.run {
                val drawable = SelectorShapes.factory.builder()
                    .setShape(1)
                    .setStrokeWidth(ScreenUtils2.dpToPx(2f))
                    .setStrokeColor(ThemeColors.getPrimaryTextColor(context))
                    .setSolidColor(bgColor)
                    .setPressedSolidColor(bgColor)
                    .setCheckedStrokeColor(accentColor)
                    .setCheckedSolidColor(bgColor)
                    .build()
                background.setBackground(drawable)
                // 设置点击效果
                background.setTouchEffect(true)
                // A row shows as checked only when its position equals the stored pdfStyleSelect.
                background.isChecked = ReadBookConfig.pdfStyleSelect == holder.layoutPosition
            }
        }

        override fun setItemListeners(holder: ItemViewHolder, binding: EbItemReadBgBinding) {
            binding.background.setOnClickListener(onItemClick(holder, binding))
        }

        /**
         * The old index is read before applyPdfStyle overwrites it, and then both rows are
         * rebound. For example, with 2 selected, a tap on 4 unchecks row 2 and checks row 4. A tap
         * on the current row changes nothing but rebinds that row twice.
         */
        private fun onItemClick(holder: ItemViewHolder, binding: EbItemReadBgBinding): (View) -> Unit {
            return {
                val oldSelected = ReadBookConfig.pdfStyleSelect
                applyPdfStyle(holder.layoutPosition)
                notifyItemChanged(oldSelected)
                notifyItemChanged(holder.layoutPosition)
            }
        }

    }
}

package com.github.solvolix.ui.book.read.config

import ace.AppConfig
import ace.DrawableSelector
import ace.SeekBarChangeListener
import ace.appCtx
import ace.backgroundColor
import ace.bottomBackground
import ace.dpToPx
import ace.getPrefBoolean
import ace.primaryTextColor
import ace.putPrefBoolean

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get

import com.github.solvolix.base.adapter.ItemViewHolder
import com.github.solvolix.base.adapter.RecyclerAdapter
import com.github.solvolix.databinding.EbDialogStyleBinding
import com.github.solvolix.databinding.EbItemReadBgBinding
import com.github.solvolix.databinding.EbViewReadMenuBinding
import com.github.solvolix.help.config.ReadBookConfig
import com.github.solvolix.help.config.ThemeConfig
import com.github.solvolix.help.config.ThemeConfig.Config
import com.github.solvolix.model.ReadBook
import com.github.solvolix.ui.book.read.ReadBookActivity
import com.github.solvolix.utils.getIndexById
import com.github.solvolix.utils.gone
import com.github.solvolix.utils.visible
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Drives the reading style panel: page animation, bold weight, text size, brightness and the list
 * of colour themes.
 */
class StyleDialogController(
    private val binding: EbDialogStyleBinding,
    private val menuBinding: EbViewReadMenuBinding,
    private val activity: Activity,
) {
    private lateinit var styleAdapter: StyleAdapter
    /**
     * Holds the style index last handled here; -1 until a style is tapped, so the first refreshUi
     * redraws the whole list.
     */
    private var selectedStyle = -1
    private var countDownTimer: CountDownTimer? = null

    fun initialize() {
        initViews()
        updateStyleList()
        bindListeners()
    }

    fun showPanel() {
        binding.rootView.visible()
    }

    fun hidePanel() {
        binding.rootView.gone()
    }

    fun refreshUi() {
        val pageAnim = ReadBook.pageAnim()
        // Stored indexes outside the radio group are ignored, leaving the current check as is.
        if (pageAnim >= 0 && pageAnim < binding.rgPageAnim.childCount) {
            binding.rgPageAnim.check(binding.rgPageAnim[pageAnim].id)
        }
        val textBold = ReadBookConfig.textBold
        if (textBold >= 0 && textBold < binding.rgFont.childCount) {
            binding.rgFont.check(binding.rgFont[textBold].id)
        }
        // The text size bar starts at 5
        binding.dsbTextSize.setProgress(ReadBookConfig.textSize - 5)
        val bgColor = activity.backgroundColor
        val textColor = activity.primaryTextColor
        binding.tvPageAnim.setTextColor(textColor)
        binding.tvTextBold.setTextColor(textColor)
        binding.tvTextSize.setTextColor(textColor)
        binding.tvBrightness.setTextColor(textColor)
        binding.vwBg.setBackgroundColor(activity.bottomBackground)
        binding.rbAnim0.applyTheme()
        binding.rbAnim1.applyTheme()
        binding.rbAnim2.applyTheme()
        binding.rbAnim3.applyTheme()
        binding.rbAnim4.applyTheme()
        binding.rbBold0.applyTheme()
        binding.rbBold1.applyTheme()
        binding.rbBold2.applyTheme()
        binding.rootView.setBackgroundColor(bgColor)
        binding.cbBrightnessAuto.applyTheme()
        binding.dsbTextSize.applyTheme()
        binding.seekBrightness.applyTheme()
        // The list is only redrawn when the selection changed somewhere other than a tap in this
        // panel.
        if (selectedStyle != ReadBookConfig.styleSelect) {
            styleAdapter.notifyItemRangeChanged(0, ThemeConfig.bookConfigList.size)
        }
    }

    fun setSelectedStyle(index: Int) { selectedStyle = index }
    fun getSelectedStyle() = selectedStyle
    fun getActivity() = activity

    @Suppress("DEPRECATION")
    fun applyScreenBrightness(value: Float) {
        // -1 hands brightness back to the system; other values are clamped to at least 1 and
        // scaled to 0..1, e.g. 0 gives 1/255 and 255 gives 1.
        val v = if (readBrightnessAuto || value == -1f) {
            -1f
        } else {
            (if (value < 1f) 1f else value) / 255
        }
        val attributes = activity.window.attributes
        attributes.screenBrightness = v
        // The attributes must be set back on the window for the new brightness to take effect.
        activity.window.attributes = attributes
    }

    private fun updateStyleList() {
        refreshUi()
        // Only themes that are not night themes are offered.
        styleAdapter.setItems(ThemeConfig.bookConfigList.filter { !it.isNightTheme })
    }

    private fun initViews() {
        binding.rootView.setBackgroundColor(activity.backgroundColor)
        styleAdapter = StyleAdapter()
        binding.rvStyle.adapter = styleAdapter
        // Posted, so it runs after initialize has returned and the listeners are bound.
        binding.seekBrightness.post {
            binding.seekBrightness.progress =
                if (readBrightnessAuto) 0 else AppConfig.brightness
        }
        binding.cbBrightnessAuto.post {
            binding.cbBrightnessAuto.isChecked = readBrightnessAuto
        }
        binding.rvStyle.setHasFixedSize(true)
        // Pads the panel clear of a display cutout on the sides, then consumes the insets so they
        // are not applied again.
        binding.rootView.setOnApplyWindowInsetsListener { v, insets ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                insets.displayCutout?.let { cutout ->
                    val left = cutout.safeInsetLeft
                    val right = cutout.safeInsetRight
                    binding.rootView.setPadding(left, 0, right, 0)
                }
            }
            insets.consumeSystemWindowInsets()
        }
    }

    private fun bindListeners() {
        binding.rootView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            adjustPanelHeight()
        }
        binding.rgPageAnim.setOnCheckedChangeListener { _, checkedId ->
            ReadBook.book?.pageAnim = null
            ReadBookConfig.pageAnim = binding.rgPageAnim.getIndexById(checkedId)
            (activity as? ReadBookActivity)?.upPageAnim()
            ReadBook.loadContent(false)
        }
        binding.rgFont.setOnCheckedChangeListener { _, checkedId ->
            ReadBookConfig.textBold = binding.rgFont.getIndexById(checkedId)
            LiveEventBus.get("upConfig").post(true)
        }
        binding.seekBrightness.setOnSeekBarChangeListener(object : SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Dragging the bar switches auto brightness off and saves that.
                    if (readBrightnessAuto) {
                        binding.cbBrightnessAuto.isChecked = !readBrightnessAuto
                        activity.putPrefBoolean(
                            "brightnessAuto",
                            binding.cbBrightnessAuto.isChecked
                        )
                    }
                    applyScreenBrightness(progress.toFloat())
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Saved only when the drag ends, not on every step.
                AppConfig.brightness = seekBar.progress
            }
        })
        binding.cbBrightnessAuto.setOnClickListener {
            // Toggles auto brightness; with auto on the bar shows 0 and the window follows the
            // system.
            binding.cbBrightnessAuto.isChecked = !readBrightnessAuto
            activity.putPrefBoolean("brightnessAuto", binding.cbBrightnessAuto.isChecked)
            binding.seekBrightness.progress =
                if (readBrightnessAuto) 0 else AppConfig.brightness
            applyScreenBrightness(AppConfig.brightness.toFloat())
        }
        binding.dsbTextSize.setOnChanged {
            // The bar is offset by 5, so progress 0 means size 5 and progress 20 means size 25.
            ReadBookConfig.textSize = it + 5
            // Restarting the timer on each change posts one update 200 ms after the last change.
            countDownTimer?.cancel()
            countDownTimer?.start()
        }
        countDownTimer = UpConfigTimer()
    }

    // Keeps the panel within the space left between the menu's top and bottom bars
    private fun adjustPanelHeight() {
        // With a 2000 px menu, a 150 px title bar and a 300 px bottom menu, the limit is 1550 px
        // less 50 dp.
        val maxHeight =
            menuBinding.root.height - menuBinding.titleBar.height - menuBinding.bottomMenu.height - 50.dpToPx()
        val paddingParams = binding.rootView.layoutParams as ConstraintLayout.LayoutParams
        binding.rootView.measure(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (binding.rootView.measuredHeight > maxHeight) {
            // Layout params are only replaced on a real change, since each layout pass calls this
            // again.
            if (paddingParams.height != maxHeight) {
                paddingParams.height = maxHeight
                binding.rootView.layoutParams = paddingParams
                // Posted, because this runs inside a layout change callback.
                binding.rootView.post {
                    binding.rootView.requestLayout()
                }
            }
        } else if (binding.rootView.measuredHeight < maxHeight) {
            if (paddingParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                paddingParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.rootView.layoutParams = paddingParams
                binding.rootView.post {
                    binding.rootView.requestLayout()
                }
            }
        }
    }

    private val readBrightnessAuto
        get() = appCtx.getPrefBoolean("brightnessAuto", true)

    private fun applyStyleSelect(index: Int) {
        // Tapping the style already in use does nothing.
        if (index != ReadBookConfig.styleSelect) {
            ReadBookConfig.styleSelect = index
            ThemeConfig.applyConfig(appCtx, ThemeConfig.bookConfigList[index])
            (activity as? ReadBookActivity)?.upStyle()
        }
    }

    inner class StyleAdapter :
        RecyclerAdapter<Config, EbItemReadBgBinding>(activity) {

        override fun getViewBinding(parent: ViewGroup): EbItemReadBgBinding {
            return EbItemReadBgBinding.inflate(inflater, parent, false)
        }

        override fun onBindItem(
            holder: ItemViewHolder,
            binding: EbItemReadBgBinding,
            item: Config,
            payloads: MutableList<Any>,
        ) = binding.run {
            // Color.parseColor throws IllegalArgumentException on a malformed colour string.
            val bg = Color.parseColor(item.secondColor)
            val accentColor = Color.parseColor(item.accentColor)
            background.setBackground(
                DrawableSelector.shapeBuilder()
                    .setShape(1)
                    .setStrokeWidth(2.dpToPx())
                    .setDefaultStrokeColor(context.primaryTextColor)
                    .setDefaultBgColor(bg)
                    .setPressedBgColor(bg)
                    .setCheckedStrokeColor(accentColor)
                    .setCheckedBgColor(bg)
                    .build()
            )
            background.isChecked = ReadBookConfig.styleSelect == holder.layoutPosition
            background.setTouchEffect(true)
        }

        override fun registerListener(holder: ItemViewHolder, binding: EbItemReadBgBinding) {
            binding.background.setOnClickListener {
                // Keeps the old index so both the old and the new item are redrawn.
                selectedStyle = ReadBookConfig.styleSelect
                applyStyleSelect(holder.layoutPosition)
                notifyItemChanged(selectedStyle)
                notifyItemChanged(holder.layoutPosition)
                // Recording the new index stops the next refreshUi from redrawing the whole list.
                selectedStyle = ReadBookConfig.styleSelect
            }
        }
    }
}

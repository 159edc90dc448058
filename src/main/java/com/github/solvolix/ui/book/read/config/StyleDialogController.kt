/*
 * Runs the reader's style panel, which covers page-turn animation, font weight, text size, screen
 * dimming and the background style list. initialize must run first. It creates the adapter that
 * refreshUi and updateStyleList touch, and it binds listeners only after the first refreshUi, so
 * that first sync fires no handlers. User changes are written into ReadBookConfig or preferences.
 * The code then asks ReadBookActivity to reapply, reloads content, or posts "upConfig" on
 * LiveEventBus. Text size posts go through UpConfigTimer, so a burst of changes ends in one post
 * 200 ms after the last.
 */
package com.github.solvolix.ui.book.read.config

import ace.ReaderSettings
import ace.ScreenUtils2
import ace.SeekBarChangeListener
import ace.SelectorShapes
import ace.ThemeColors
import ace.getPrefBoolean
import ace.putPrefBoolean

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.view.View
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
import com.vallenix.fileexplorer.App

class StyleDialogController(
    private val binding: EbDialogStyleBinding,
    private val menuBinding: EbViewReadMenuBinding,
    private val activity: Activity,
) {
    /**
     * Assigned in initViews. A refreshUi call before initialize that reaches the adapter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var styleAdapter: StyleAdapter
    /**
     * Starts at -1. The click handler stores the current selection here, and refreshUi redraws
     * every row when this differs from ReadBookConfig.styleSelect.
     */
    private var selectedStyle = -1
    /**
     * Stays null until the end of bindListeners, so the text size listener's safe calls do nothing
     * before then.
     */
    private var countDownTimer: CountDownTimer? = null

    fun initialize() {
        initViews()
        updateStyleList()
        bindListeners()
    }

    fun showPanel() {
        binding.scrollView.visible()
    }

    fun hidePanel() {
        binding.scrollView.gone()
    }

    fun refreshUi() {
        val pageAnim = ReadBook.pageAnim()
        // An out-of-range stored index leaves the group's current check untouched, instead of
        // throwing from get.
        if (pageAnim >= 0 && pageAnim < binding.pageAnimGroup.childCount) {
            binding.pageAnimGroup.check(binding.pageAnimGroup[pageAnim].id)
        }
        val textBold = ReadBookConfig.textBold
        if (textBold >= 0 && textBold < binding.fontGroup.childCount) {
            binding.fontGroup.check(binding.fontGroup[textBold].id)
        }
        // The text size bar starts at 5
        binding.fontSizeWidget.setProgress(ReadBookConfig.textSize - 5)
        val bgColor = ThemeColors.getBackgroundColor(activity)
        val textColor = ThemeColors.getPrimaryTextColor(activity)
        binding.animText.setTextColor(textColor)
        binding.fontStyleText.setTextColor(textColor)
        binding.textSizeText.setTextColor(textColor)
        binding.screenDimmingText.setTextColor(textColor)
        binding.backgroundView.setBackgroundColor(ThemeColors.getBackgroundColor(activity))
        binding.animCoverRadio.applyTheme()
        binding.anim1Radio.applyTheme()
        binding.simulationAnimRadio.applyTheme()
        binding.scrollAnimRadio.applyTheme()
        binding.noAnimRadio.applyTheme()
        binding.font1Radio.applyTheme()
        binding.font2Radio.applyTheme()
        binding.font3Radio.applyTheme()
        binding.scrollView.setBackgroundColor(bgColor)
        binding.autoDimmingRadio.applyTheme()
        binding.fontSizeWidget.applyTheme()
        binding.dimmingSeekBar.applyTheme()
        // Redraws the rows only when the selection changed somewhere other than this panel's click
        // handler, which keeps selectedStyle in step itself.
        if (selectedStyle != ReadBookConfig.styleSelect) {
            styleAdapter.notifyItemRangeChanged(0, ThemeConfig.bookConfigList.size)
        }
    }

    fun setSelectedStyle(index: Int) { selectedStyle = index }
    fun getSelectedStyle() = selectedStyle
    fun getActivity() = activity

    @Suppress("DEPRECATION")
    fun applyScreenBrightness(value: Float) {
        val v = if (readBrightnessAuto || value == -1f) {
            -1f
        } else {
            (if (value < 1f) 1f else value) / 255
        }
        val attributes = activity.window.attributes
        attributes.screenBrightness = v
        activity.window.attributes = attributes
    }

    private fun updateStyleList() {
        refreshUi()
        // Only configs whose isNightTheme is false are listed.
        styleAdapter.setItems(ThemeConfig.bookConfigList.filter { !it.isNightTheme })
    }

    private fun initViews() {
        binding.scrollView.setBackgroundColor(ThemeColors.getBackgroundColor(activity))
        styleAdapter = StyleAdapter()
        binding.styleList.adapter = styleAdapter
        // Posted so the values are set on a later message-loop pass. Auto mode shows the bar at 0.
        binding.dimmingSeekBar.post {
            binding.dimmingSeekBar.progress =
                if (readBrightnessAuto) 0 else ReaderSettings.instance.loadBrightness()
        }
        binding.autoDimmingRadio.post {
            binding.autoDimmingRadio.isChecked = readBrightnessAuto
        }
        binding.styleList.setHasFixedSize(true)
        // On API 28 and above, pads left and right by the display cutout's safe insets. It then
        // returns the insets with system window insets consumed.
        binding.scrollView.setOnApplyWindowInsetsListener { v, insets ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                insets.displayCutout?.let { cutout ->
                    val left = cutout.safeInsetLeft
                    val right = cutout.safeInsetRight
                    binding.scrollView.setPadding(left, 0, right, 0)
                }
            }
            insets.consumeSystemWindowInsets()
        }
    }

    private fun bindListeners() {
        // Runs after every layout. The equality checks in adjustPanelHeight stop the layout params
        // changes from looping.
        binding.scrollView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            adjustPanelHeight()
        }
        binding.pageAnimGroup.setOnCheckedChangeListener { _, checkedId ->
            ReadBook.book?.pageAnim = null
            ReadBookConfig.pageAnim = binding.pageAnimGroup.getIndexById(checkedId)
            (activity as? ReadBookActivity)?.upPageAnim()
            ReadBook.loadContent(false)
        }
        binding.fontGroup.setOnCheckedChangeListener { _, checkedId ->
            ReadBookConfig.textBold = binding.fontGroup.getIndexById(checkedId)
            LiveEventBus.get<Boolean>("upConfig").post(true)
        }
        binding.dimmingSeekBar.setOnSeekBarChangeListener(object : SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user count. Moving the bar switches auto brightness off and
                // saves that, then applies the level. The level itself is saved only when the
                // touch stops.
                if (fromUser) {
                    if (readBrightnessAuto) {
                        binding.autoDimmingRadio.isChecked = !readBrightnessAuto
                        activity.putPrefBoolean(
                            "brightnessAuto",
                            binding.autoDimmingRadio.isChecked
                        )
                    }
                    applyScreenBrightness(progress.toFloat())
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                ReaderSettings.instance.saveBrightness(seekBar.progress)
            }
        })
        // Flips the stored preference and shows 0 in auto mode or the saved level otherwise. Once
        // auto is on, applyScreenBrightness returns -1 whatever level it is given.
        binding.autoDimmingRadio.setOnClickListener {
            binding.autoDimmingRadio.isChecked = !readBrightnessAuto
            activity.putPrefBoolean("brightnessAuto", binding.autoDimmingRadio.isChecked)
            binding.dimmingSeekBar.progress =
                if (readBrightnessAuto) 0 else ReaderSettings.instance.loadBrightness()
            applyScreenBrightness(ReaderSettings.instance.loadBrightness().toFloat())
        }
        binding.fontSizeWidget.setOnChanged {
            // The inverse of refreshUi's offset: progress 13 gives text size 18.
            ReadBookConfig.textSize = it + 5
            // Cancel then start restarts the 200 ms countdown, so only the last of quick changes
            // posts "upConfig".
            countDownTimer?.cancel()
            countDownTimer?.start()
        }
        countDownTimer = UpConfigTimer()
    }

    // Keeps the panel within the space left between the menu's top and bottom bars
    private fun adjustPanelHeight() {
        // For example, a 2000 px root with a 150 px title bar, a 300 px bottom menu and 50 dp at
        // 3x density (150 px) leaves 1400 px.
        val maxHeight =
            menuBinding.root.height - menuBinding.titleBar.height - menuBinding.bottomMenu.height - ScreenUtils2.dpToPx(50f)
        val paddingParams = binding.scrollView.layoutParams as ConstraintLayout.LayoutParams
        // Exact width with unspecified height yields the content's natural height.
        binding.scrollView.measure(
            View.MeasureSpec.makeMeasureSpec(binding.scrollView.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Content taller than the limit pins the height to it, shorter content returns to
        // WRAP_CONTENT, and an exact match changes nothing. requestLayout is posted because this
        // runs during a layout pass.
        if (binding.scrollView.measuredHeight > maxHeight) {
            if (paddingParams.height != maxHeight) {
                paddingParams.height = maxHeight
                binding.scrollView.layoutParams = paddingParams
                binding.scrollView.post {
                    binding.scrollView.requestLayout()
                }
            }
        } else if (binding.scrollView.measuredHeight < maxHeight) {
            if (paddingParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                paddingParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.scrollView.layoutParams = paddingParams
                binding.scrollView.post {
                    binding.scrollView.requestLayout()
                }
            }
        }
    }

    /**
     * Read from preferences on each access. It defaults to true, so auto brightness is on until
     * the user turns it off.
     */
    private val readBrightnessAuto
        get() = App.getAppContext().getPrefBoolean("brightnessAuto", true)

    private fun applyStyleSelect(index: Int) {
        // Reselecting the current index does nothing. Otherwise the index is stored, that config
        // from ThemeConfig.bookConfigList is applied, and the activity restyles.
        if (index != ReadBookConfig.styleSelect) {
            ReadBookConfig.styleSelect = index
            ThemeConfig.applyConfig(App.getAppContext(), ThemeConfig.bookConfigList[index])
            (activity as? ReadBookActivity)?.upStyle()
        }
    }

    inner class StyleAdapter :
        RecyclerAdapter<Config, EbItemReadBgBinding>(activity) {

        override fun createBinding(parent: ViewGroup): EbItemReadBgBinding {
            return EbItemReadBgBinding.inflate(inflater, parent, false)
        }

        override fun convert(
            holder: ItemViewHolder,
            binding: EbItemReadBgBinding,
            item: Config,
            payloads: MutableList<Any>,
        ) = binding.run {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            val bg = Color.parseColor(item.secondColor)
            val accentColor = Color.parseColor(item.accentColor)
            background.setBackground(
                SelectorShapes.factory.builder()
                    .setShape(1)
                    .setStrokeWidth(ScreenUtils2.dpToPx(2f))
                    .setStrokeColor(ThemeColors.getPrimaryTextColor(context))
                    .setSolidColor(bg)
                    .setPressedSolidColor(bg)
                    .setCheckedStrokeColor(accentColor)
                    .setCheckedSolidColor(bg)
                    .build()
            )
            // A row is checked when its adapter position equals the stored selection.
            background.isChecked = ReadBookConfig.styleSelect == holder.layoutPosition
            background.setTouchEffect(true)
        }

        override fun setItemListeners(holder: ItemViewHolder, binding: EbItemReadBgBinding) {
            binding.background.setOnClickListener {
                // Keeps the old index so both the old row and the new row are redrawn, which moves
                // the checked state. selectedStyle then matches the current selection, so the next
                // refreshUi skips the full redraw.
                selectedStyle = ReadBookConfig.styleSelect
                applyStyleSelect(holder.layoutPosition)
                notifyItemChanged(selectedStyle)
                notifyItemChanged(holder.layoutPosition)
                selectedStyle = ReadBookConfig.styleSelect
            }
        }
    }
}

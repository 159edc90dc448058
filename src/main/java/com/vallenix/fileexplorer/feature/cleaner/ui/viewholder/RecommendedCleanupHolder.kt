/*
 * Renders the recommended-cleanup card in the analysis results. bind switches between a
 * spinner-only state and a filled card, depending on whether the card has anything cleanable.
 * initViews must run before bind or resetState, because it sets the lateinit views they use. In
 * the filled state the total size is formatted, placed into a string resource and colored, and
 * tapping the more button opens the trash cleaner.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder

import ace.AnalysisItem
import ace.FileSizeFormatter
import ace.RecommendedCard

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.vallenix.ex.file.manager.R
import com.github.lorvono.space.AceTrashCleanActivity

import np.NPFog

class RecommendedCleanupHolder(context: Context) : AnalysisViewHolder(context, R.layout.b0) {
    lateinit var mContentLinearLayout: LinearLayout
    lateinit var mCardMoreBtn: FrameLayout
    lateinit var mCardTitleDec: TextView
    lateinit var ivTitleIcon: ImageView
    lateinit var ivInfo: ImageView
    lateinit var tvInfo: TextView
    lateinit var tvBtn: TextView
    lateinit var tvBottomSpace: View

    override fun bind(card: AnalysisItem, context: Context) {
        // Other card types are ignored, and the views keep whatever state they already had.
        if (card !is RecommendedCard) return

        // With something cleanable, the full card is shown and the spinner hidden. Otherwise only
        // the spinner remains, and the content, icon, title and button are hidden.
        if (card.hasCleanable()) {
            ivInfo.visibility = View.GONE
            tvBottomSpace.visibility = View.VISIBLE
            mContentLinearLayout.visibility = View.VISIBLE
            mCardMoreBtn.visibility = View.VISIBLE
            ivTitleIcon.visibility = View.VISIBLE
            mCardTitleDec.visibility = View.VISIBLE
            hideSpinner()

            val totalStr = FileSizeFormatter.formatSize(card.totalSize())
            val string = context.getString(R.string.ci, totalStr)
            // Highlight the size inside the formatted message
            val indexOf = string.indexOf(totalStr)
            // The span covers the first occurrence of the size text. For example, six-character
            // size text found at index 10 colors characters 10 through 15.
            val spannableString = SpannableString(string).apply {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.e5)),
                    indexOf,
                    indexOf + totalStr.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // setOnClickListener replaces any previous listener, so a recycled holder keeps only
            // one.
            mCardMoreBtn.setOnClickListener { openTrashCleaner(it) }
            tvBtn.setText(R.string.atd)
            tvInfo.text = spannableString
            mCardTitleDec.setText(card.description())
            ivTitleIcon.setImageResource(card.iconRes())
        } else {
            showSpinner()
            mContentLinearLayout.visibility = View.GONE
            ivTitleIcon.visibility = View.GONE
            mCardTitleDec.visibility = View.GONE
            mCardMoreBtn.visibility = View.GONE
        }
    }

    override fun initViews(contentView: View) {
        // Each lookup ends in !!, so a layout missing any of these views fails here rather than
        // later in bind.
        mContentLinearLayout = contentView.findViewById<LinearLayout>(NPFog.d(2100546252))!!
        mCardMoreBtn = contentView.findViewById<FrameLayout>(NPFog.d(2100544044))!!
        mCardTitleDec = contentView.findViewById<TextView>(NPFog.d(2100545870))!!
        ivTitleIcon = contentView.findViewById<ImageView>(NPFog.d(2100546250))!!
        ivInfo = contentView.findViewById<ImageView>(NPFog.d(2100547499))!!
        tvInfo = contentView.findViewById<TextView>(NPFog.d(2100544008))!!
        tvBtn = contentView.findViewById<TextView>(NPFog.d(2100544223))!!
        tvBottomSpace = contentView.findViewById<View>(NPFog.d(2100544311))!!
    }

    /**
     * After the base reset, only content, title and button are hidden; the icon, info image and
     * bottom space keep their visibility until the next bind.
     */
    override fun resetState() {
        super.resetState()
        mContentLinearLayout.visibility = View.GONE
        mCardTitleDec.visibility = View.GONE
        mCardMoreBtn.visibility = View.GONE
    }

    private fun openTrashCleaner(view: View) {
        // Passes a fixed source string naming the analysis result card as the entry point.
        AceTrashCleanActivity.start(this@RecommendedCleanupHolder.context, "from_analysis_result_card")
    }
}

/*
 * Fills a malware-analysis card with a risk level shown as an icon, a message, a message color and
 * a button text, or shows a spinner while the result is not ready. bind only handles
 * MalwareAnalysisItem and needs isAvailable exactly true plus non-null malware info for the ready
 * path. The level comes from bit tests on the item's risk flags. The high-risk bit is checked
 * before the medium one, and every other value falls into a third branch. resetState hides the
 * content, title text and more button when the holder is reused.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder

import ace.AnalysisItem
import ace.FileItem
import ace.MalwareAnalysisItem
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vallenix.ex.file.manager.R
import np.NPFog

class AppMaliciousHolder(context: Context) : AnalysisViewHolder(context, R.layout.b0) {
    override fun initViews(contentView: View) {
        mContentLinearLayout = contentView.findViewById(NPFog.d(2100546252))
        mCardMoreBtn = contentView.findViewById(NPFog.d(2100544044))
        mCardTitleDec = contentView.findViewById(NPFog.d(2100545870))
        ivTitleIcon = contentView.findViewById(NPFog.d(2100546250))
        ivInfo = contentView.findViewById(NPFog.d(2100547499))
        tvInfo = contentView.findViewById(NPFog.d(2100544008))
        tvBtn = contentView.findViewById(NPFog.d(2100544223))
    }

    lateinit var mContentLinearLayout: LinearLayout
    lateinit var mCardMoreBtn: FrameLayout
    lateinit var mCardTitleDec: TextView
    lateinit var ivTitleIcon: ImageView
    lateinit var ivInfo: ImageView
    lateinit var tvInfo: TextView
    lateinit var tvBtn: TextView


    override fun bind(card: AnalysisItem, context: Context) {
        if (card is MalwareAnalysisItem) {
            val malwareAnalysisItem = card
            val malwareInfo = malwareAnalysisItem.getMalwareInfo()
            if (malwareAnalysisItem.isAvailable == true && malwareInfo != null) {
                hideSpinner()

                mContentLinearLayout.visibility = View.VISIBLE
                ivTitleIcon.visibility = View.VISIBLE
                mCardTitleDec.visibility = View.VISIBLE
                mCardMoreBtn.visibility = View.VISIBLE
                mCardTitleDec.setText(malwareAnalysisItem.getTitle())
                ivTitleIcon.setImageResource(card.getIconRes())
                val riskFlags = malwareAnalysisItem.getRiskFlags()
                val newImageRes: Int
                val infoMsg: Int
                val btnMsg: Int
                val color: Int
                // A flag counts only when all of its bits are present; a value carrying both the
                // high and medium bits takes this branch, since it is tested first.
                if ((riskFlags and FileItem.HIGH_RISK_FLAG) == FileItem.HIGH_RISK_FLAG) {
                    newImageRes = R.drawable.d6
                    infoMsg = R.string.cj
                    btnMsg = R.string.bo
                    color = R.color.es
                } else if ((riskFlags and FileItem.MEDIUM_RISK_FLAG) == FileItem.MEDIUM_RISK_FLAG) {
                    newImageRes = R.drawable.d8
                    infoMsg = R.string.ch
                    btnMsg = R.string.atc
                    color = R.color.e7
                } else {
                    newImageRes = R.drawable.d7
                    infoMsg = R.string.cg
                    btnMsg = R.string.atc
                    color = R.color.d4
                }
                ivInfo.setImageResource(newImageRes)
                tvInfo.setText(infoMsg)
                tvBtn.setText(btnMsg)
                // getColor turns the color resource into an ARGB int through the holder's own
                // context property, not the context passed to bind.
                tvInfo.setTextColor(this.context.getColor(color))
            } else {
                // Also taken when the item is available but its malware info is null.
                showSpinner()
                mContentLinearLayout.visibility = View.GONE
                ivTitleIcon.visibility = View.GONE
                mCardTitleDec.visibility = View.GONE
                mCardMoreBtn.visibility = View.GONE
            }
        }
    }

    override fun resetState() {
        // Besides the base reset, this hides the content, title text and more button; ivTitleIcon
        // keeps the visibility the last bind gave it.
        super.resetState()
        mContentLinearLayout.visibility = View.GONE
        mCardTitleDec.visibility = View.GONE
        mCardMoreBtn.visibility = View.GONE
    }
}

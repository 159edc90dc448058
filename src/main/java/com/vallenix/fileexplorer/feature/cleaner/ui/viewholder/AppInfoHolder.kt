/*
 * Fills an analysis card with an installed app's name, icon, version and total on-disk size, or
 * shows a spinner while the item is not ready. bind only acts on AppAnalysisItem; any other card
 * type leaves the views as they were. The ready path needs isAvailable to be exactly true and a
 * non-null fileItem. Anything else, a null isAvailable included, takes the spinner path.
 * resetState hides the content again when the holder is reused, and the next bind sets those
 * visibilities again.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder

import ace.AnalysisItem
import ace.AppAnalysisItem
import ace.FileInfoLookup
import ace.FileSizeFormatter
import ace.PackageUtils
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vallenix.ex.file.manager.R
import com.bumptech.glide.Glide
import com.github.lorvono.utils.PackageUtilsKT
import np.NPFog

class AppInfoHolder(context: Context) : AnalysisViewHolder(context, R.layout.ay) {
    override fun initViews(contentView: View) {
        tvAppName = contentView.findViewById(NPFog.d(2100544038))
        tvAppSize = contentView.findViewById(NPFog.d(2100544037))
        ivAppIcon = contentView.findViewById(NPFog.d(2100545619))
        tvAppVersion = contentView.findViewById(NPFog.d(2100544034))
        mContentLinearLayout = contentView.findViewById(NPFog.d(2100546252))
        mCardMoreBtn = contentView.findViewById(NPFog.d(2100544044))
        mCardTitleDec = contentView.findViewById(NPFog.d(2100545870))
        ivTitleIcon = contentView.findViewById(NPFog.d(2100546250))
    }

    lateinit var tvAppName: TextView
    lateinit var ivAppIcon: ImageView
    lateinit var tvAppSize: TextView
    lateinit var tvAppVersion: TextView
    lateinit var mContentLinearLayout: LinearLayout
    lateinit var mCardMoreBtn: FrameLayout
    lateinit var mCardTitleDec: TextView
    lateinit var ivTitleIcon: ImageView
    override fun bind(card: AnalysisItem, context: Context) {
        if (card is AppAnalysisItem) {
            val appAnalysisItem = card
            val fileItem = appAnalysisItem.fileItem
            // Comparing with == true makes a null isAvailable count as not ready.
            if (appAnalysisItem.isAvailable == true && fileItem != null) {
                hideSpinner()
                tvAppName.setText(fileItem.name)
                mContentLinearLayout.visibility = View.VISIBLE
                ivTitleIcon.visibility = View.VISIBLE
                mCardTitleDec.visibility = View.VISIBLE
                mCardMoreBtn.visibility = View.VISIBLE
                mCardTitleDec.setText(appAnalysisItem.getTitle())
                ivTitleIcon.setImageResource(card.getIconRes())
                val packageInfo = fileItem.packageInfo
                val applicationInfo = fileItem.applicationInfo
                // Falls back to the literal "unknown" when fileItem has no package info.
                val versionName = packageInfo?.let { PackageUtils.getVersionName(it) } ?: "unknown"
                val fileInfo = FileInfoLookup.find(applicationInfo.sourceDir)
                // Size starts at the base APK's size from the lookup; a path the lookup doesn't
                // know counts as 0 bytes.
                var size = if (fileInfo != null) fileInfo.size else 0L
                val splitSourceDirs = PackageUtilsKT.getSplitSourceDirs(packageInfo!!)
                if (splitSourceDirs != null) {
                    // Each split APK's size is added to the base, so a 40 MB base with a 5 MB
                    // split and one unknown split path shows 45 MB.
                    for (splitSourceDir in splitSourceDirs) {
                        val find = FileInfoLookup.find(splitSourceDir)
                        size += if (find != null) find.size else 0L
                    }
                }
                tvAppSize.setText(FileSizeFormatter.formatSize(size))
                // The version name is the only format argument of the at7 string.
                tvAppVersion.setText(context.getString(R.string.at7, versionName))
                // The ApplicationInfo itself is passed to Glide as the model for the icon.
                Glide.with(context).load(fileItem.applicationInfo)
                    .into(ivAppIcon)
            } else {
                showSpinner()
                mContentLinearLayout.visibility = View.GONE
                ivTitleIcon.visibility = View.GONE
                mCardTitleDec.visibility = View.GONE
                mCardMoreBtn.visibility = View.GONE
            }
        }
    }

    override fun resetState() {
        super.resetState()
        // Besides what the base class resets, this hides the content, title text and more button;
        // ivTitleIcon keeps the visibility the last bind gave it.
        mContentLinearLayout.visibility = View.GONE
        mCardTitleDec.visibility = View.GONE
        mCardMoreBtn.visibility = View.GONE
    }
}

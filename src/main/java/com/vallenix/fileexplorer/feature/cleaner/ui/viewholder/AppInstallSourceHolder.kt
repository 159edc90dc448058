/*
 * Fills an install-source card with an installed app's details plus its install and update times,
 * or shows a spinner while the item is not ready. Two package infos feed it: installedPackageInfo
 * on the item supplies the name, package name, version and icon, while fileItem.packageInfo
 * supplies the timestamps. bind only handles AppInstallSourceItem, and the ready path needs
 * isAvailable exactly true and a non-null fileItem. resetState hides the content and title text
 * when the holder is reused.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder

import ace.AnalysisItem
import ace.AppInstallSourceItem
import ace.PackageUtils
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.ui.view.DirectionTextView
import com.bumptech.glide.Glide
import java.text.DateFormat
import np.NPFog

class AppInstallSourceHolder(context: Context) : AnalysisViewHolder(context, R.layout.b7) {
    override fun initViews(contentView: View) {
        mContentLinearLayout = contentView.findViewById(NPFog.d(2100546252))
        mCardTitleDec = contentView.findViewById(NPFog.d(2100545870))
        ivTitleIcon = contentView.findViewById(NPFog.d(2100546250))
        mCardLinearLayout = contentView.findViewById(NPFog.d(2100547382))
        tvAppUpdateTime = contentView.findViewById(NPFog.d(2100544035))
        tvInstallFirstTime = contentView.findViewById(NPFog.d(2100544023))
        tvAppName = contentView.findViewById(NPFog.d(2100544038))
        tvPackageName = contentView.findViewById(NPFog.d(2100544025))
        tvVersionName = contentView.findViewById(NPFog.d(2100544070))
        ivAppIcon = contentView.findViewById(NPFog.d(2100545619))
    }

    // 核心内容区域
    lateinit var mContentLinearLayout: LinearLayout
    lateinit var mCardTitleDec: TextView
    lateinit var ivTitleIcon: ImageView
    lateinit var mCardLinearLayout: LinearLayout
    lateinit var tvAppUpdateTime: TextView
    lateinit var tvInstallFirstTime: TextView
    lateinit var tvAppName: DirectionTextView
    lateinit var tvPackageName: DirectionTextView
    lateinit var tvVersionName: DirectionTextView
    lateinit var ivAppIcon: ImageView

    override fun bind(card: AnalysisItem, context: Context) {
        if (card is AppInstallSourceItem) {
            val appInstallSourceItem = card
            val fileItem = appInstallSourceItem.fileItem
            if (appInstallSourceItem.isAvailable == true && fileItem != null) {
                // Each of these values is unwrapped with !! before hideSpinner, so a null throws a
                // NullPointerException before any view has changed.
                val packageInfo = appInstallSourceItem.installedPackageInfo!!
                val installInfo = fileItem.installInfo!!
                val filePackageInfo = fileItem.packageInfo!!
                hideSpinner()
                mContentLinearLayout.visibility = View.VISIBLE
                ivTitleIcon.visibility = View.VISIBLE
                mCardTitleDec.visibility = View.VISIBLE
                mCardTitleDec.setText(appInstallSourceItem.getTitle())
                ivTitleIcon.setImageResource(card.getIconRes())
                tvAppName.setText(appInstallSourceItem.getAppName())
                tvPackageName.setText(packageInfo.packageName)
                tvVersionName.setText(PackageUtils.getVersionName(packageInfo))
                // The icon comes from the installed package's ApplicationInfo, not from fileItem.
                Glide.with(context).load(packageInfo.applicationInfo)
                    .into(ivAppIcon)
                // Both times are epoch milliseconds as PackageInfo stores them.
                val firstInstallTime = filePackageInfo.firstInstallTime
                val lastUpdateTime = filePackageInfo.lastUpdateTime
                // DateFormat.format accepts a Number and treats it as milliseconds, so the Long
                // needs no Date wrapper; the style and locale are the defaults of the running
                // system.
                val firstInstallTimeText =
                    DateFormat.getDateTimeInstance().format(firstInstallTime)
                val lastUpdateTimeText = DateFormat.getDateTimeInstance().format(lastUpdateTime)
                // The formatted text is the only argument to the d4 string; the update time below
                // uses dd the same way.
                tvInstallFirstTime.setText(
                    context.getString(
                        R.string.d4,
                        firstInstallTimeText
                    )
                )
                tvAppUpdateTime.setText(context.getString(R.string.dd, lastUpdateTimeText))
            } else {
                // The spinner path leaves the app name, package, version and time views holding
                // whatever the last ready bind wrote, hidden inside the content layout.
                showSpinner()
                mContentLinearLayout.visibility = View.GONE
                ivTitleIcon.visibility = View.GONE
                mCardTitleDec.visibility = View.GONE
            }
        }
    }

    override fun resetState() {
        super.resetState()
        // Only the content and title text are hidden; ivTitleIcon keeps the visibility set by the
        // last bind.
        mContentLinearLayout.visibility = View.GONE
        mCardTitleDec.visibility = View.GONE
    }
}

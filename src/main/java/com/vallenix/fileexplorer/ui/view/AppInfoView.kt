/*
 * Shows an app's name, package, version, extra info and icon: it inflates a layout into itself and
 * exposes each child view for callers to fill.
 */
package com.vallenix.fileexplorer.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.vallenix.ex.file.manager.R

class AppInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val tvAppName: DirectionTextView
    val tvPackageName: DirectionTextView
    val tvVersionName: DirectionTextView
    val tvMoreInfo: DirectionTextView
    val ivAppIcon: ImageView

    init {
        // Inflation must come before the lookups below, since each findViewById searches the
        // children it adds.
        inflate(context, R.layout.iq, this)

        tvAppName = findViewById(R.id.tv_app_name)
        tvPackageName = findViewById(R.id.tv_package_name)
        tvVersionName = findViewById(R.id.tv_version_name)
        tvMoreInfo = findViewById(R.id.tv_more_info)
        ivAppIcon = findViewById(R.id.iv_app_icon)
    }
}

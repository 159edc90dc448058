/*
 * Shows a cast device picker. With no routes it shows a notice dialog. Otherwise it lists route
 * names, and picking one dismisses the dialog and hands the chosen route to CastManager.
 */
package com.vallenix.chromecast

import ace.CastManager
import android.content.Context
import androidx.mediarouter.media.MediaRouter
import com.vallenix.ex.file.manager.R
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems

object CastRoutesDialog {

    fun showCastRoutesDialog(context: Context, routes: List<MediaRouter.RouteInfo?>?) {

        if (routes.isNullOrEmpty()) {
            // 没有发现路由，弹窗提示
            MaterialDialog(context).show {
                title(R.string.l2)
                message(R.string.l0)
                positiveButton(R.string.kx) {
                    dismiss()
                }
            }
        } else {
            val deviceNames = ArrayList<String>()
            for (routeInfo in routes) {
                // Null routes still get a placeholder name, which keeps list positions aligned
                // with routes so the selected index picks the same route.
                deviceNames.add(routeInfo?.name ?: context.getString(R.string.i2))
            }

            // 有发现设备，选择投放
            MaterialDialog(context).show {
                title(R.string.js)
                listItems(items = deviceNames, selection = { _, index, _ ->
                    dismiss()
                    CastManager.selectRoute(context, routes[index]!!)
                }).cancelOnTouchOutside(true)
            }
        }

    }
}

package com.github.lorvono.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.vallenix.fileexplorer.App

/** Installed packages: their facts and icons. */
class PackageUtilsKT {
    companion object {
        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun getPackageInfo(packageName: String, flags: Int): PackageInfo =
            App.getInstance().packageManager.getPackageInfo(packageName, flags)

        /** The paths of the split APKs of the package, or null when it has none. */
        @JvmStatic
        fun getSplitSourceDirs(info: PackageInfo): Array<String>? = info.applicationInfo?.splitSourceDirs

        /** Shows the app's icon in the target's view; an unknown package shows nothing. */
        fun loadIcon(context: Context, packageName: String, target: DrawableImageViewTarget) {
            val icon = appIcon(context, packageName) ?: return
            Glide.with(context).load(icon).into(target)
        }

        /** Hands the app's icon to the callback; an unknown package hands nothing. */
        fun loadAppIcon(context: Context, packageName: String, callback: (Drawable) -> Unit) {
            appIcon(context, packageName)?.let(callback)
        }

        private fun appIcon(context: Context, packageName: String): Drawable? = try {
            context.packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}

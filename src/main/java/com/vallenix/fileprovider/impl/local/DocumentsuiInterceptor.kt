/*
 * Shows a guide dialog for Android data and obb folders on Android 11 and later, whose button asks
 * the system to uninstall com.google.android.documentsui. Call shouldShowGuide before the dialog:
 * it checks a preference, the category, the SDK level and the package's version code, and stores
 * the package label in appLabel. The positive button goes to startUninstall, where
 * UninstallListener registers with the ActivityResultHost, starts ACTION_DELETE and unregisters
 * when the result comes back or the launch fails.
 */
package com.vallenix.fileprovider.impl.local

import ace.ActivityResultHost
import ace.FileCategories
import ace.PackageUtils
import ace.Prefs
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import androidx.annotation.RequiresApi
import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.App
import com.vallenix.fileexplorer.MainActivity
import com.vallenix.fileexplorer.base.BaseActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView

class DocumentsuiInterceptor {
    private var appLabel: String = ""

    companion object

    /**
     * Uninstall starts only when the context can deliver activity results; with any other context
     * the button just closes the dialog.
     */
    private fun startUninstall(context: Context) {
        if (context is ActivityResultHost)
            UninstallListener(context).launchUninstall();
    }

    private inner class UninstallListener(private val activity: ActivityResultHost) : BaseActivity.OnActivityResultListener {

        fun launchUninstall() {
            (activity as? MainActivity)?.run {
                prepareForUninstall()
            }

            val selectedApp = Uri.parse("package:com.google.android.documentsui")
            val intent = Intent(Intent.ACTION_DELETE, selectedApp)
            // The listener is registered before the launch so the result has somewhere to go; if
            // no activity handles the intent, the catch below removes it again.
            activity.addOnActivityResultListener(this)
            try {
                activity.startActivityForResult(intent, 4152)
            } catch (e: ActivityNotFoundException) {
                activity.removeOnActivityResultListener(this)
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Only request code 4152 unregisters the listener; resultCode is ignored, so a
            // confirmed uninstall and a cancelled one end the same way.
            if (requestCode == 4152) {
                activity.removeOnActivityResultListener(this)
            }
        }
    }


    fun shouldShowGuide(category: Int): Boolean {
        // The default is true, so the guide is offered until this preference is stored as false.
        val showGuide = Prefs.getInstance().getBoolean("key_show_files_guide", true)
        if (!showGuide) return false
        if (category != FileCategories.Category.ANDROID_DATA
            && category != FileCategories.Category.ANDROID_OBB
            && category != FileCategories.Category.ANDROID_DATA_CHILD
            && category != FileCategories.Category.ANDROID_OBB_CHILD
        ) return false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false

        try {
            val pm = App.getInstance().packageManager
            val packageInfo: PackageInfo? = pm.getPackageInfo(
                "com.google.android.documentsui", PackageManager.GET_ACTIVITIES
            )
            if (packageInfo == null) {
                return false
            }
            // Versions below 340916000 get no guide; a package that is not installed at all ends
            // in the NameNotFoundException branch instead.
            if (packageInfo.longVersionCode < 340916000L) {
                return false
            }
            // Side effect: a true result leaves the package label in appLabel.
            appLabel = PackageUtils.loadLabel(pm, packageInfo.applicationInfo)
        } catch (pe: PackageManager.NameNotFoundException) {
            return false
        }
        return true
    }

    @RequiresApi(Build.VERSION_CODES.R)
    fun showGuideDialog(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return


        val dialog = MaterialDialog(context, MaterialDialog.DEFAULT_BEHAVIOR)
        dialog.title(R.string.a05, null)
        val content = LayoutInflater.from(context).inflate(R.layout.dg, null)
        dialog.customView(view = content)
        // With both settings, back presses and outside taps do not close the dialog; only the
        // positive button does.
        dialog.cancelable(false)
        dialog.cancelOnTouchOutside(false)
        dialog.positiveButton(null, context.getString(R.string.o5)) {
            it?.dismiss()
            startUninstall(context)
        }
        dialog.show()
    }

}

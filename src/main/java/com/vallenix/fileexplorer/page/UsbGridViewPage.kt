/*
 * Browses a USB storage device as a grid page. loadFolder looks up the device for the folder's
 * path, makes sure USB access is granted, and opens the device before the parent page loads the
 * folder. Lookup and opening run on the IO dispatcher, while toasts and refreshes run in the
 * activity's lifecycle scope.
 */
package com.vallenix.fileexplorer.page

import ace.DeviceRegistry
import ace.FileItem2
import ace.OtgDevice
import ace.PageConfig
import ace.ToastUtils
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.MainActivity
import com.vallenix.fileexplorer.utils.entity.TypeValueMap
import com.vallenix.fileprovider.error.OtgException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UsbGridViewPage(
    context: Context,
    comparator: PageConfig?,
    fileLoaderProgress: FileGridViewPage.PageListener?
) : FileGridViewPage(context, comparator, fileLoaderProgress) {

    /**
     * Does nothing when the context is not a MainActivity.
     */
    private fun notifyMainActivity() {
        val activity = context
        if (activity is MainActivity) {
            activity.refreshMain()
        }
    }

    /** Opens the device, then browses; a failed open shows why and refreshes the main screen. */
    private suspend fun openAndBrowse(device: OtgDevice, folder: FileItem2?, listOptions: TypeValueMap?) {
        // The block returns either true or the caught OtgException, so one value carries both
        // outcomes back from the IO thread. Other exception types propagate.
        val result = withContext(Dispatchers.IO) {
            try {
                device.open()
                true
            } catch (exception: OtgException) {
                exception
            }
        }
        if (result is OtgException) {
            // Any error code besides the two listed falls back to a general message.
            val errorMsg = when (result.errorCode) {
                OtgException.ERROR_TYE.USB_ERROR_TYPE_NOT_SUPPORTED -> text(R.string.av_)
                OtgException.ERROR_TYE.USB_ERROR_IO_ERROR -> text(R.string.s3)
                else -> text(R.string.a_b)
            }
            ToastUtils.show(context, errorMsg, Toast.LENGTH_LONG)
            notifyMainActivity()
        } else {
            super.loadFolder(folder, listOptions)
        }
    }

    override fun loadFolder(folder: FileItem2?, listOptions: TypeValueMap?) {
        (context as? MainActivity)?.lifecycleScope?.launch {
            val device = withContext(Dispatchers.IO) {
                // The registry is created on first use, before the lookup by path.
                if (DeviceRegistry.instance() == null) {
                    DeviceRegistry.init()
                }
                DeviceRegistry.find(folder?.absolutePath)
            }
            // An unknown device gets only a short toast, with no main-screen refresh.
            if (device == null) {
                ToastUtils.show(
                    context,
                    text(R.string.s3),
                    Toast.LENGTH_SHORT
                )
                return@launch
            }
            if (!device.hasPermission()) {
                // Ask for USB access first; open the device and browse only once it is granted
                device.requestPermission { grant ->
                    if (!grant) {
                        notifyMainActivity()
                        return@requestPermission
                    }
                    (context as? MainActivity)?.lifecycleScope?.launch {
                        openAndBrowse(device, folder, listOptions)
                    }
                }
                return@launch
            }
            // With permission already held, the device is opened before browsing.
            openAndBrowse(device, folder, listOptions)
        }
    }

}

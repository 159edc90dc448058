/*
 * Shows a non-cancelable dialog that guides the user toward enabling ADB, and can start an ADB
 * shell connection whose outcome reaches caller-supplied callbacks on the main thread. At first
 * the positive button only opens AdbGuideActivity. When the context is a LifecycleOwner, a lambda
 * handed to a lifecycle observer swaps that button for one that dismisses the dialog and calls
 * requestAdbPermission. Without a LifecycleOwner, the dialog never offers that path. Connection
 * setup runs on BackgroundExecutor, and listener events come back through runOnUiThread.
 */
package com.vallenix.fileprovider.impl.local.adbshell

import ace.AdbShellListener
import ace.BackgroundExecutor
import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.feature.activity.AdbGuideActivity
import np.NPFog

/**
 * ADB 引导弹窗的公共逻辑。
 *
 * 使用方式：
 * 1. 创建 AdbGuideHelper 实例，设置成功/失败回调
 * 2. 调用 [showGuideDialog] 弹出引导弹窗
 * 3. 弹窗内部处理 ADB 连接请求
 * 4. 成功后自动触发 successCallback（在主线程）
 * 5. 失败后自动触发 failCallback（在主线程）
 */
class AdbGuideHelper(private val context: Context) {

    /**
     * Both callbacks stay null until setCallbacks is called. Because they are invoked with safe
     * calls, an event that arrives before then is dropped.
     */
    private var successCallback: Runnable? = null
    private var failCallback: Runnable? = null

    /**
     * A later call overwrites earlier callbacks. The fields are read only when an event fires, so
     * even a connection already in progress reports to the latest pair.
     */
    fun setCallbacks(success: Runnable, fail: Runnable) {
        this.successCallback = success
        this.failCallback = fail
    }

    /**
     * 打开 ADB 引导页面
     */
    fun openAdbGuideActivity() {
        AdbGuideActivity.start(context)
    }

    /**
     * 显示 ADB 引导弹窗
     */
    @MainThread
    @SuppressLint("CheckResult")
    fun showGuideDialog() {
        val dialog = MaterialDialog(context, MaterialDialog.DEFAULT_BEHAVIOR)
        dialog.title(R.string.adn, null)
        // With both cancel paths turned off, the user can leave the dialog only through its button
        // or a dismiss call from code.
        dialog.cancelable(false)
        dialog.cancelOnTouchOutside(false)
        dialog.create()

        if (context is LifecycleOwner) {
            // 页面恢复时将按钮切换为重试：关闭弹窗并请求 ADB 连接
            val observer = ResumeDialogLifecycleObserver(dialog::dismiss) {
                // Replaces both the label and the action of the existing positive button, so the
                // retry action takes over from opening the guide page.
                dialog.positiveButton(null, context.getString(NPFog.d(2099957609))) {
                    dialog.dismiss()
                    requestAdbPermission()
                }
            }
            (context).lifecycle.addObserver(observer)
        }

        // The layout is inflated with a null root, so its root layout parameters are not applied
        // until customView attaches it.
        val layout = LayoutInflater.from(context).inflate(R.layout.e1, null)
        val title = layout.findViewById<TextView>(NPFog.d(2100546974))
        val message = layout.findViewById<TextView>(NPFog.d(2100543899))
        // The image view is hidden, leaving the message's compound drawable as the only icon.
        layout.findViewById<ImageView>(NPFog.d(2100545596)).visibility = View.GONE
        title.text = context.getString(NPFog.d(2099956732))
        message.visibility = View.VISIBLE
        message.text = context.getString(NPFog.d(2099956731))
        message.setCompoundDrawablesWithIntrinsicBounds(
            ResourcesCompat.getDrawable(context.resources, R.drawable.a53, null),
            null, null, null
        )
        dialog.customView(view = layout)

        dialog.positiveButton(null, context.getString(NPFog.d(2099956673))) { openAdbGuideActivity() }
        dialog.show()
    }

    /**
     * 请求 ADB 授权流程
     */
    private fun requestAdbPermission() {
        // The listener is registered before init is queued, so a result reported quickly from the
        // background thread still finds it.
        AdbShellHelper.setCallback(object : AdbShellListener {
            override fun onConnected() {
                runOnUiThread { successCallback?.run() }
            }

            override fun onConnectFailed() {
                runOnUiThread { failCallback?.run() }
            }

            // Disconnects trigger neither callback.
            override fun onDisconnected() {
                // ignored
            }
        })
        // init runs on the background executor so that connection setup never blocks the main
        // thread.
        BackgroundExecutor.execute { AdbShellHelper.init() }
    }

    /**
     * 在主线程执行
     */
    private fun runOnUiThread(runnable: Runnable) {
        // On the main thread the runnable runs inline. From any other thread it is posted through
        // BackgroundExecutor.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            BackgroundExecutor.runOnUiThread { runnable.run() }
        } else {
            runnable.run()
        }
    }

}

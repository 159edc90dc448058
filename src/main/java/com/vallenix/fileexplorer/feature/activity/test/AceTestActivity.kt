/*
 * A debug screen for a VIP test flag and for firing notifications on demand. onCreate binds the
 * flag switch to Prefs. onClick maps each row id to one notification, most of them subclasses
 * whose canShow() returns true, and then calls show(). Clean and file tip notifications get a
 * CleanTipNotifier and an ON_STOP event sent to SceneManager before they show. Package event ones
 * get a PackageEventNotifier and a Bundle naming an action and a package. Several branches first
 * write a random-text file to external storage on a background thread.
 */
package com.vallenix.fileexplorer.feature.activity.test

import ace.Prefs
import ace.ThreadUtils
import ace.ThemeConfig
import ace.CleanTipNotification
import ace.BigFilesItem
import ace.CleanTipNotifier
import ace.FileTipNotification
import ace.NewFilesItem
import ace.ApkFilesItem
import ace.RecycleBinItem
import ace.StorageLowItem
import ace.SafeClickListener
import ace.PackageEventNotifier

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch

import androidx.lifecycle.Lifecycle

import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.ui.base.AceActionBackActivity
import com.github.bravotix.SceneManager

import java.io.File

import kotlin.random.Random

import okio.buffer
import okio.sink

class AceTestActivity : AceActionBackActivity(), View.OnClickListener {
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private var vipSwitch: Switch? = null

    companion object Launcher {
        @JvmStatic
        fun start(activity: Context) {
            activity.startActivity(
                Intent(
                    activity,
                    AceTestActivity::class.java
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.a)
        setContentView(R.layout.ak)

        val vipSwitchLayout = findViewById<LinearLayout>(R.id.ll_test_vip)

        //vip
        vipSwitch = findViewById(R.id.sw)
        val isVipTest = Prefs.getInstance().isVipTest()
        // The switch starts from the stored flag, so the two agree from the start.
        vipSwitch!!.setChecked(isVipTest)

        // The whole row acts as the toggle. It reads the switch, stores the inverse and shows it,
        // so a checked switch leads to setVipTest(false) and an unchecked switch ends up checked.
        vipSwitchLayout.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View?) {
                val isVip = vipSwitch!!.isChecked
                Prefs.getInstance().setVipTest(!isVip)
                vipSwitch!!.setChecked(!isVip)
            }
        })
    }

    /**
     * Ids without a branch are ignored. The first five branches build and show on the calling
     * thread. The rest write a file in the background first and then return to the UI thread to
     * show.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_show_recyclebin_notify -> {
                // canShow() is overridden to return true, so show() is not held back by that
                // check. The item list holds just one RecycleBinItem.
                val notification = object : CleanTipNotification(this) {
                    override fun initItems() {
                        this.getItems().add(RecycleBinItem(this.getContext()))
                    }

                    override fun canShow(): Boolean {
                        return true
                    }
                }
                notification.setNotifier(CleanTipNotifier(this))

                // test
                SceneManager.getInstance().onStateChanged(this, Lifecycle.Event.ON_STOP)
                notification.show(null)
            }

            // Same pattern as the recycle bin branch, with one ApkFilesItem.
            R.id.ll_show_apk_notify -> {
                val notification = object : CleanTipNotification(this) {
                    override fun initItems() {
                        this.getItems().add(ApkFilesItem(this.getContext()))
                    }

                    override fun canShow(): Boolean {
                        return true
                    }
                }
                notification.setNotifier(CleanTipNotifier(this))

                // test
                SceneManager.getInstance().onStateChanged(this, Lifecycle.Event.ON_STOP)
                notification.show(null)
            }

            // Uses FileTipNotification instead, still with a CleanTipNotifier, holding one
            // BigFilesItem.
            R.id.ll_show_big_files_notify -> {
                val notification = object : FileTipNotification(this) {
                    override fun initItems() {
                        this.getItems().add(BigFilesItem(this.getContext()))
                    }

                    override fun canShow(): Boolean {
                        return true
                    }
                }
                notification.setNotifier(CleanTipNotifier(this))

                // test
                SceneManager.getInstance().onStateChanged(this, Lifecycle.Event.ON_STOP)
                notification.show(null)
            }

            // Same file tip pattern, holding one NewFilesItem.
            R.id.ll_show_new_files_notify -> {
                val notification = object : FileTipNotification(this) {
                    override fun initItems() {
                        this.getItems().add(NewFilesItem(this.getContext()))
                    }

                    override fun canShow(): Boolean {
                        return true
                    }
                }
                notification.setNotifier(CleanTipNotifier(this))

                // test
                SceneManager.getInstance().onStateChanged(this, Lifecycle.Event.ON_STOP)
                notification.show(null)
            }

            // Clean tip pattern again, holding one StorageLowItem.
            R.id.ll_show_storage_low_notify -> {
                val notification = object : CleanTipNotification(this) {
                    override fun initItems() {
                        this.getItems().add(StorageLowItem(this.getContext()))
                    }

                    override fun canShow(): Boolean {
                        return true
                    }
                }
                notification.setNotifier(CleanTipNotifier(this))

                // test
                SceneManager.getInstance().onStateChanged(this, Lifecycle.Event.ON_STOP)
                notification.show(null)
            }

            R.id.ll_show_cleaner_notify -> {
                // The file is written off the UI thread because writeTempLog does blocking disk
                // I/O. The notification is created only after the file has been written.
                ThreadUtils.runInBackground {
                    this.writeTempLog("SHAREit")
                    ThreadUtils.runOnUiThread {
                        val notification = CleanerTestNotification(this)
                        notification.setNotifier(CleanTipNotifier(this))
                        SceneManager.getInstance().onStateChanged(this, Lifecycle.Event.ON_STOP)
                        notification.show(null)
                    }
                }
            }

            R.id.ll_show_app_cache_notify -> {
                ThreadUtils.runInBackground {
                    this.writeTempLog("SHAREit")
                    ThreadUtils.runOnUiThread {
                        val notification = AppCacheTestNotification(this)
                        notification.setNotifier(CleanTipNotifier(this))
                        SceneManager.getInstance().onStateChanged(this, Lifecycle.Event.ON_STOP)
                        notification.show(null)
                    }
                }
            }

            // Package event notifications get no ON_STOP event. The Bundle's "action" and "pkg"
            // keys carry a package-added broadcast action and a package name for show().
            R.id.ll_show_install_notify -> {
                ThreadUtils.runInBackground {
                    this.writeTempLog("SHAREit")
                    ThreadUtils.runOnUiThread {
                        val notification = InstallTestNotification(this)
                        notification.setNotifier(PackageEventNotifier(this))
                        val bundle = Bundle()
                        bundle.putString("action", "android.intent.action.PACKAGE_ADDED")
                        bundle.putString("pkg", "com.lenovo.anyshare.gps")
                        notification.show(bundle)
                    }
                }
            }

            // Shows an AnalyzeTestNotification as a package-removed event, whose tap opens
            // AceAnalyzeActivity.
            R.id.ll_show_uninstall_notify_a -> {
                ThreadUtils.runInBackground {
                    this.writeTempLog("SHAREit")
                    ThreadUtils.runOnUiThread {
                        val notification = AnalyzeTestNotification(this)
                        notification.setNotifier(PackageEventNotifier(this))
                        val bundle = Bundle()
                        bundle.putString("action", "android.intent.action.PACKAGE_REMOVED")
                        bundle.putString("pkg", "com.lenovo.anyshare.gps")
                        notification.show(bundle)
                    }
                }
            }

            // Writes into a folder whose name starts with a dot, then shows a
            // TrashCleanTestNotification for the same removal event.
            R.id.ll_show_uninstall_notify_c -> {
                ThreadUtils.runInBackground {
                    this.writeTempLog(".SHAREit")
                    ThreadUtils.runOnUiThread {
                        val notification = TrashCleanTestNotification(this)
                        notification.setNotifier(PackageEventNotifier(this))
                        val bundle = Bundle()
                        bundle.putString("action", "android.intent.action.PACKAGE_REMOVED")
                        bundle.putString("pkg", "com.lenovo.anyshare.gps")
                        notification.show(bundle)
                    }
                }
            }
        }
    }

    /**
     * Creates the folder under the external storage root if it is missing, then overwrites
     * temp.log with 10000 random characters. sink() without append replaces any old content, and
     * use closes the buffered sink, which flushes it.
     */
    private fun writeTempLog(pkg: String) {
        val dir = File(Environment.getExternalStorageDirectory(), pkg)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        val file = File(dir, "temp.log")
        if (!file.exists()) {
            file.createNewFile()
        }

        val sink = file.sink()
        val bufferedSink = sink.buffer()
        bufferedSink.use { it.writeUtf8(this.createRandomText(10000)) }
    }

    private fun createRandomText(count: Int): String {
        // ' '..'~' covers the 95 printable ASCII characters from space to tilde. Each one encodes
        // as a single UTF-8 byte, so a count of 10000 gives a 10000-byte file.
        val chars = (' '..'~').toList()
        val stringBuilder = StringBuilder(count)
        for (i in 0..<count) {
            // nextInt(chars.size) returns an index from 0 to 94, so each character is picked
            // uniformly.
            stringBuilder.append(chars[Random.nextInt(chars.size)])
        }
        return stringBuilder.toString()
    }

    /**
     * Picks one style when ThemeConfig reports exactly "Dark", and the other style for any other
     * value, null included.
     */
    override fun setupTheme() {
        if ("Dark" == ThemeConfig.getCurrentTheme()) {
            setTheme(R.style.i6)
        } else {
            setTheme(R.style.i8)
        }
    }
}

/*
 * Holds LiveData for an APK properties view: parsed APK info and icon, an installed package's
 * PackageInfo and label, and an MD5 value. Each load method launches a coroutine in viewModelScope
 * on the IO dispatcher and posts its result. This means the work is cancelled when the ViewModel
 * is cleared, and observers receive values on the main thread. Callers observe through the
 * read-only getters. The loads are independent, so their results can arrive in any order.
 */
package com.vallenix.apk

import ace.AppDispatchers
import ace.ApkInfo
import ace.ApkParser
import ace.FileItem2
import ace.FileSizeFormatter
import ace.PackageUtils
import android.app.Activity
import android.app.Application
import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.security.NoSuchAlgorithmException

class ApkPropertyViewModel(private val applicationContext: Application) : AndroidViewModel(applicationContext) {
    private val info = MutableLiveData<ApkInfo>()
    private val icon = MutableLiveData<Drawable>()
    private val packageInfo = MutableLiveData<PackageInfo?>()
    private val label = MutableLiveData<String>()
    private val md5 = MutableLiveData<String?>()

    fun getLabel(): LiveData<String> {
        return label
    }

    fun getPackageInfo(): LiveData<PackageInfo?> {
        return packageInfo
    }

    fun getInfo(): LiveData<ApkInfo> {
        return info
    }

    fun getIcon(): LiveData<Drawable> {
        return icon
    }

    fun getMd5(): LiveData<String?> {
        return md5
    }

    fun loadInfo(activity: Activity, file: FileItem2) {
        val scope: CoroutineScope = viewModelScope
        scope.launch(AppDispatchers.io()) {
            // The file is parsed separately for info and for icon. A null parser result posts
            // nothing, so the previous value stays in place.
            val apkParser = ApkParser.parse(activity, file)
            if (apkParser != null) {
                info.postValue(apkParser.info())
            }
        }
    }

    fun loadIcon(activity: Activity, file: FileItem2) {
        val scope: CoroutineScope = viewModelScope
        scope.launch(AppDispatchers.io()) {
            val apkParser = ApkParser.parse(activity, file)
            if (apkParser != null) {
                icon.postValue(apkParser.icon())
            }
        }
    }

    fun loadInfoOnMyDevice(packageName: String) {
        val scope: CoroutineScope = viewModelScope
        // Whatever the lookup returns is posted, including null.
        scope.launch(AppDispatchers.io()) { packageInfo.postValue(PackageUtils.getPackageInfo(packageName)) }
    }

    fun loadLabelOnMyDevice(activity: Activity, pkInfo: PackageInfo) {
        val scope: CoroutineScope = viewModelScope
        // The label is resolved through the passed activity's package manager, using the
        // applicationInfo of the given PackageInfo.
        scope.launch(AppDispatchers.io()) { label.postValue(PackageUtils.loadLabel(activity.packageManager, pkInfo.applicationInfo)) }
    }

    fun loadSignMd5(path: String?) {
        val scope: CoroutineScope = viewModelScope
        scope.launch(AppDispatchers.io()) {
            try {
                // Md5Digest is given the algorithm name; digest then feeds it from the file at
                // path, and its toString is the value posted.
                val md5Value = FileSizeFormatter.Md5Digest("MD5")
                FileSizeFormatter.digest(path, null, md5Value)
                // On NoSuchAlgorithmException or IOException nothing is posted, so md5 keeps its
                // previous value.
                md5.postValue(md5Value.toString())
            } catch (e: NoSuchAlgorithmException) {
            } catch (e: IOException) {
            }
        }
    }
}

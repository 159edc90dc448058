/*
 * Runs file operations through a Shizuku user service. init registers Shizuku listeners, checks or
 * requests the permission, and binds UserService; the service's binder is kept in a shared field
 * once it answers a ping. Each file method first calls isReady, which may block on a permission
 * prompt, then wraps the binder with ShellService.Stub.asInterface and forwards the call. When not
 * ready, most of them return null, false, zero or an empty list. Connection state lives in the
 * object's fields and is cleared on bind failure, disconnect or denied permission, so init or a
 * later binder arrival can connect again.
 */
package com.vallenix.fileprovider.impl.local.adbshell

import ace.AdbShellListener
import ace.BackgroundExecutor
import ace.FileObject
import ace.FileItem2
import ace.FileSelector
import ace.FileTaskMonitor
import ace.Prefs
import ace.TaskMonitor

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.RemoteException

import androidx.annotation.WorkerThread

import rikka.shizuku.Shizuku as ShellServer

import com.vallenix.fileexplorer.utils.entity.TypeValueMap
import com.vallenix.fileprovider.FileInfo

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

@SuppressLint("StaticFieldLeak")
object AdbShellHelper {

    private const val CONNECT_NONE = 2

    private const val REQUEST_PERMISSION_CODE = 1

    /**
     * Set at the start of init and cleared whenever connecting fails, so a failed attempt lets
     * init run again.
     */
    private var initialized = false

    /**
     * Binder of the bound UserService; every file call wraps it, and isReady treats null as not
     * ready.
     */
    private var binder: IBinder? = null

    /**
     * Non-null from the start of bindService until a failure or disconnect; together with binder
     * it keeps bindService from binding twice.
     */
    private var serviceConnection: ServiceConnection? = null

    private var builder: ShellServer.UserServiceArgs? = null

    private var connectState = CONNECT_NONE

    /**
     * One-shot listener: each connect outcome reports to it and then sets it to null, so
     * setCallback must be called again before each attempt to hear the result.
     */
    private var callback: AdbShellListener? = null

    /**
     * When Shizuku's binder arrives, the permission check and bind run on a background executor
     * because the check may block while waiting for the user.
     */
    private val binderReceivedListener = ShellServer.OnBinderReceivedListener { BackgroundExecutor.execute { connectIfPermitted() } }

    private val binderDeadListener = ShellServer.OnBinderDeadListener { resetRetryCount() }

    /**
     * Global result listener registered by init; it runs alongside the temporary listener that
     * awaitPermission installs, so one grant can reach bindService twice, and the guard in
     * bindService makes the second call a no-op.
     */
    private val permissionResultListener =
        ShellServer.OnRequestPermissionResultListener { requestCode, result -> onPermissionResult(requestCode, result) }

    /**
     * No-op once a binder is held or a bind is pending. On bind failure every field is reset, so a
     * later init() starts over.
     */
    @Synchronized
    private fun bindService() {
        if (binder != null || serviceConnection != null) {
            return
        }
        serviceConnection = UserServiceConnection()

        val builder = ShellServer.UserServiceArgs(ComponentName("com.vallenix.ex.file.manager", UserService::class.java.name))
            .daemon(false)
            .processNameSuffix("service")
            .debuggable(false)
            .version(48).apply {
                this@AdbShellHelper.builder = this
            }

        callback?.onConnecting()

        // Only a throw from bindUserService counts as failure here; a call that succeeds still
        // leaves binder null until UserServiceConnection reports the connection.
        kotlin.runCatching {
            ShellServer.bindUserService(builder, serviceConnection!!)
        }.onFailure {
            callback?.onConnectFailed()
            callback = null
            initialized = false
            binder = null
            serviceConnection = null
            connectState = CONNECT_NONE
        }
    }

    /**
     * Granted returns true at once; when Shizuku says a rationale should be shown, it returns
     * false without prompting; otherwise it prompts and blocks the calling thread in runBlocking
     * until a result arrives. Any exception yields false.
     */
    @WorkerThread
    private fun checkOrRequestPermission(requestCode: Int): Boolean {
        return kotlin.runCatching {
            if (ShellServer.checkSelfPermission() == PackageManager.PERMISSION_GRANTED) {
                true
            } else if (ShellServer.shouldShowRequestPermissionRationale()) {
                false
            } else {
                ShellServer.requestPermission(requestCode)
                runBlocking { awaitPermission() }
            }
        }.getOrElse {
            false
        }
    }

    @JvmStatic
    fun isConnected(): Boolean {
        return initialized && binder != null
    }

    /**
     * Suspends until the first permission result delivered to the listener that
     * PermissionWaitRunnable registers.
     */
    private suspend fun awaitPermission(): Boolean = suspendCancellableCoroutine { cont ->
        Thread(PermissionWaitRunnable(cont)).start()
    }

    /**
     * On grant, a call on the main thread hands off to the background executor, which queues
     * connectNow onto the executor again before bindService runs; a call from another thread binds
     * directly. On denial the callback hears onConnectFailed and is dropped.
     */
    private fun onPermissionResult(requestCode: Int, result: Int) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Binding is started off the main thread
            if (Looper.myLooper() == Looper.getMainLooper()) {
                BackgroundExecutor.execute { postStateEvent() }
                return
            }
            bindService()
        } else {
            callback?.onConnectFailed()
            callback = null
        }
    }

    private fun connectNow() {
        bindService()
    }

    private fun postStateEvent() {
        BackgroundExecutor.execute { connectNow() }
    }

    /**
     * Binds only when the permission is already granted or is granted after prompting.
     */
    private fun connectIfPermitted() {
        if (checkOrRequestPermission(REQUEST_PERMISSION_CODE)) {
            bindService()
        }
    }

    private fun resetRetryCount() {
        connectState = CONNECT_NONE
    }

    @JvmStatic
    fun isSupported(): Boolean {
        // Needs Android 11 (API 30, R) or later and a Shizuku binder that answers a ping; it
        // checks neither the permission nor the user service.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ShellServer.pingBinder()
    }

    /**
     * Every file method gates on this. It may prompt and block for permission, so it must run off
     * the main thread; binder can still be null right after a grant, because the connection is
     * reported later through UserServiceConnection.
     */
    @WorkerThread
    private fun isReady(): Boolean {
        if (!isSupported()) {
            return false
        }
        if (!checkOrRequestPermission(REQUEST_PERMISSION_CODE)) {
            return false
        }
        return binder != null
    }

    @WorkerThread
    fun getFileInfo(path: String): FileInfo? {
        if (!isReady()) {
            return null
        }
        return ShellService.Stub.asInterface(binder).getFileInfo(path)
    }

    @WorkerThread
    @Throws(RemoteException::class, IOException::class)
    fun openInputStream(path: String, skip: Long): InputStream? {
        if (!isReady()) {
            return null
        }
        // Opened read-only; a null descriptor from the service returns null. The returned stream
        // closes the descriptor when it is closed, and skip may skip fewer bytes than asked, for
        // example at end of file.
        val fd = ShellService.Stub.asInterface(binder).openFile(path, ParcelFileDescriptor.MODE_READ_ONLY) ?: return null
        return ParcelFileDescriptor.AutoCloseInputStream(fd).apply {
            if (skip != 0L) {
                skip(skip)
            }
        }
    }

    @WorkerThread
    fun getFile(path: String): FileObject? {
        if (!isReady()) {
            return null
        }
        // The service's result is converted with no selector or sort arguments.
        return ShellService.Stub.asInterface(binder).getFile(path)?.toFileItem(null, null)
    }

    @WorkerThread
    @Throws(RemoteException::class)
    fun openOutputStream(path: String): OutputStream? {
        if (!isReady()) {
            return null
        }
        // Create plus truncate: a missing file is created and an existing one is emptied before
        // writing.
        val fd =
            ShellService.Stub.asInterface(binder)
                .openFile(path, ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE)
                ?: return null
        return ParcelFileDescriptor.AutoCloseOutputStream(fd)
    }

    @WorkerThread
    fun getFileSize(path: String): Long {
        // Not ready yields 0, the same value as an empty file.
        if (!isReady()) {
            return 0L
        }
        return ShellService.Stub.asInterface(binder).getFileSize(path)
    }

    /**
     * A null listing gives an empty list. The current task monitor, if any, is told the entry
     * count first and then each converted item; entries for which toFileItem returns null are
     * dropped and not reported.
     */
    @WorkerThread
    fun listFiles(path: String, fileSelector: FileSelector?, sortedArgs: TypeValueMap?): List<FileItem2> {
        if (!isReady()) {
            return emptyList()
        }
        val shellService = ShellService.Stub.asInterface(binder)
        val taskMonitor = TaskMonitor.getCurrent()
        val result = mutableListOf<FileItem2>()
        shellService.listFile(path)?.apply {
            val list = getList()
            taskMonitor?.reportValue(6, list.size.toLong())
            list.forEach { file ->
                file.toFileItem(fileSelector, sortedArgs)?.also { fileInfo ->
                    taskMonitor?.reportItem(11, fileInfo)
                    result += fileInfo
                }
            }
        }

        return result
    }

    @WorkerThread
    fun copyFile(path: String, dest: String, overwrite: Boolean): Boolean {
        if (!isReady()) {
            return false
        }
        return ShellService.Stub.asInterface(binder).copyFile(path, dest, overwrite)
    }

    fun setCallback(callback: AdbShellListener) {
        this.callback = callback
    }

    /**
     * Does nothing while initialized. Listeners are removed before being added, so repeated inits
     * never register them twice. The lock is held through a possible permission prompt; on
     * refusal, state is reset and the callback hears onConnectFailed, so a later init can retry.
     */
    @WorkerThread
    @Synchronized
    fun init() {
        if (initialized) {
            return
        }
        initialized = true
        ShellServer.removeBinderReceivedListener(binderReceivedListener)
        ShellServer.removeBinderDeadListener(binderDeadListener)
        ShellServer.removeRequestPermissionResultListener(permissionResultListener)
        ShellServer.addBinderReceivedListener(binderReceivedListener)
        ShellServer.addBinderDeadListener(binderDeadListener)
        ShellServer.addRequestPermissionResultListener(permissionResultListener)
        if (checkOrRequestPermission(REQUEST_PERMISSION_CODE)) {
            bindService()
        } else {
            binder = null
            callback?.onConnectFailed()
            callback = null
            initialized = false
        }
    }

    /**
     * isRemove selects deletion of path; otherwise path is created as a directory.
     */
    @WorkerThread
    fun removeOrCreate(path: String, isRemove: Boolean): Boolean {
        return if (isRemove) {
            removeFileByShell(path)
        } else {
            createDirectoryByShell(path)
        }
    }

    @WorkerThread
    private fun removeFileByShell(path: String): Boolean {
        if (!isReady()) {
            return false
        }
        return ShellService.Stub.asInterface(binder).remove(path)
    }

    @WorkerThread
    private fun createDirectoryByShell(path: String): Boolean {
        if (!isReady()) {
            return false
        }
        return ShellService.Stub.asInterface(binder).createDirectory(path)
    }

    @WorkerThread
    fun transferPath(path: String): Boolean {
        if (!isReady()) {
            return false
        }
        return transferFile(path)
    }

    /**
     * Existence is checked first, so a missing path gives false.
     */
    @WorkerThread
    fun isDirectoryPath(path: String): Boolean {
        if (!isReady()) {
            return false
        }
        val shellService = ShellService.Stub.asInterface(binder)
        return shellService.exists(path) && shellService.isDirectory(path)
    }

    /**
     * Deletes dirPath through the service's delete and returns its result; transferFile calls it
     * for files as well as directories.
     */
    @WorkerThread
    @Throws(RemoteException::class)
    private fun checkDirectory(dirPath: String): Boolean {
        return ShellService.Stub.asInterface(binder).delete(dirPath)
    }

    /**
     * Handles sourcePath and then, unless a file-handling monitor takes it, deletes it, working
     * bottom-up through directories. A cancelled monitor stops the call before any work. For /a
     * holding files x and y, with a FileTaskMonitor that does not handle files: x and y are each
     * deleted and reported, then /a is deleted if it still exists. A false from any child ends the
     * walk and returns false without touching later siblings or /a.
     */
    @WorkerThread
    private fun transferFile(sourcePath: String): Boolean {
        if (!isReady()) {
            return false
        }
        val taskMonitor = TaskMonitor.getCurrent()
        if (taskMonitor != null && taskMonitor.isCancelled()) {
            return false
        }
        val isSuccess: Boolean
        val expectedSize: Long
        if (ShellService.Stub.asInterface(binder).isDirectory(sourcePath)) {
            val fileTaskMonitor = taskMonitor as? FileTaskMonitor
            // A monitor that handles files gets the whole directory at once, with no recursion; a
            // directory that no longer exists counts as success and skips onDirectoryHandled.
            if (fileTaskMonitor != null && fileTaskMonitor.handlesFiles()) {
                val exists = isRemotePathExisting(sourcePath)
                isSuccess = !exists || fileTaskMonitor.handleFile(File(sourcePath))
                if (isSuccess && exists) {
                    fileTaskMonitor.onDirectoryHandled(sourcePath)
                }
            } else {
                val fileList = listFiles(sourcePath, null, null)

                // all stops at the first false; a child with a null path counts as a failure.
                val allSuccess = fileList.all { fileInfo ->
                    val path = fileInfo.path
                    path != null && transferFile(path)
                }

                if (!allSuccess) {
                    return false
                }

                // A directory already gone after its children counts as success; otherwise the
                // monitor handles it or it is deleted.
                isSuccess = if (!isRemotePathExisting(sourcePath)) {
                    true
                } else {
                    if (fileTaskMonitor != null) {
                        if (fileTaskMonitor.handlesFiles()) fileTaskMonitor.handleFile(File(sourcePath)) else checkDirectory(sourcePath)
                    } else {
                        checkDirectory(sourcePath)
                    }
                }
            }
            // Directories report no byte size.
            expectedSize = 0L
        } else {
            // The size call is made only when a monitor can use it.
            expectedSize = if (taskMonitor != null) getFileSize(sourcePath) else 0L
            isSuccess = if (!isRemotePathExisting(sourcePath)) {
                true
            } else {
                if (taskMonitor is FileTaskMonitor) {
                    if (taskMonitor.handlesFiles()) taskMonitor.handleFile(File(sourcePath)) else checkDirectory(sourcePath)
                } else {
                    checkDirectory(sourcePath)
                }
            }
        }
        // Only a FileTaskMonitor gets progress: 1L under code 1 for this path and, for sizes above
        // 0, the size under code 2.
        if (isSuccess && taskMonitor is FileTaskMonitor) {
            taskMonitor.reportProgress(1, 1L, sourcePath)
            if (expectedSize > 0) {
                taskMonitor.reportProgress(2, expectedSize, sourcePath)
            }
        }
        return isSuccess
    }

    //是否支持adb授权
    @JvmStatic
    fun isAdbAccessEnabled(): Boolean {
        // Defaults to true when the preference was never set.
        return Prefs.getInstance().getBoolean("key_enable_adb_access_file", true)
    }

    @WorkerThread
    @Throws(RemoteException::class)
    private fun isRemotePathExisting(path: String): Boolean {
        return ShellService.Stub.asInterface(binder).exists(path)
    }

    /**
     * Unlike the other methods, not-ready throws instead of returning false, so callers can tell
     * it apart from a missing path.
     */
    @WorkerThread
    @Throws(AdbException::class)
    fun checkPathExists(path: String): Boolean {
        if (!isReady()) {
            throw AdbNotReadyException("adb shell not ready")
        }
        return ShellService.Stub.asInterface(binder).exists(path)
    }

    /**
     * Uses the default read-write plus create mode: a missing file is created and existing content
     * is kept, not truncated.
     */
    fun openFile(path: String): ParcelFileDescriptor? {
        return openFileDescriptor(path)
    }

    fun openFileDescriptor(
        path: String,
        mode: Int = ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE,
    ): ParcelFileDescriptor? {
        if (!isReady()) {
            return null
        }
        return ShellService.Stub.asInterface(binder).openFile(path, mode)
    }

    /**
     * Reports the bind outcome to the one-shot callback.
     */
    private class UserServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A binder that does not answer a ping is discarded and serviceConnection is cleared,
            // so a later bindService can try again. The callback is still sent onConnected in that
            // case; isConnected tells the two cases apart.
            if (service != null && service.pingBinder()) {
                binder = service
            } else {
                binder = null
                serviceConnection = null
            }
            callback?.onConnected()
            callback = null
        }

        /**
         * Clearing both fields lets the next bindService, for example from the binder-received
         * listener, bind again.
         */
        override fun onServiceDisconnected(name: ComponentName?) {
            binder = null
            serviceConnection = null
            callback?.onConnectFailed()
            callback = null
        }
    }

    /**
     * Runs on its own thread only to register the listener, then ends.
     */
    private class PermissionWaitRunnable(
        private val cont: CancellableContinuation<Boolean>,
    ) : Runnable {
        override fun run() {
            val listener = PermissionResultListener(cont)
            // A plain new Thread has no Looper, so this is null and no Handler is passed to
            // addRequestPermissionResultListener.
            val looper = Looper.myLooper()
            ShellServer.addRequestPermissionResultListener(listener, looper?.let(::Handler))
        }

        private class PermissionResultListener(
            private val cont: CancellableContinuation<Boolean>,
        ) : ShellServer.OnRequestPermissionResultListener {
            /**
             * The first result, whatever its request code, removes this listener and resumes the
             * waiting coroutine; isActive keeps a cancelled one from being resumed.
             */
            override fun onRequestPermissionResult(requestCode: Int, result: Int) {
                ShellServer.removeRequestPermissionResultListener(this)
                if (cont.isActive) {
                    cont.resume(result == PackageManager.PERMISSION_GRANTED)
                }
            }
        }
    }
}

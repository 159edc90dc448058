/*
 * Adapts a MEGA-backed helper to the CloudFileSystem interface by turning each file operation into
 * a call on MegaDriveHelper. Most calls are wrapped in runBlocking, so the caller's thread waits
 * for the suspend result. How the shared helper field gets set depends on the constructing thread.
 * On the main thread it is built at once. Elsewhere the constructor starts InitHelperTask and
 * waits on its own monitor until finishHelperInit notifies it and assigns the helper. Only login,
 * listFiles and getLeftSpaceSize call helper.login before their work.
 */
package com.vallenix.fileprovider.impl.netfs.mega

import ace.BackgroundExecutor
import ace.CloudFileSystem
import ace.DriveInitializer
import ace.FileInfo2
import ace.FileTypeUtils
import ace.FinishHelperCallback
import ace.InitHelperTask
import ace.ProgressCallback
import android.os.Looper
import com.vallenix.fileexplorer.App
import com.vallenix.fileexplorer.utils.execption.DriveException
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.runBlocking
import nz.mega.sdk.MegaNode

class MegaFileSystem : CloudFileSystem {
    /**
     * Set by the constructor on the main thread, by finishHelperInit, or by the interrupt
     * fallback; as lateinit, reading it before any of these throws
     * UninitializedPropertyAccessException.
     */
    lateinit var helper: MegaDriveHelper

    companion object {
        @JvmStatic
        fun initHelperAsync(driveHelper: MegaFileSystem) {
            // Forwards the same instance to initDriveHelper, so the callback handed to
            // DriveInitializer is built around the object whose constructor may be waiting.
            initDriveHelper(driveHelper)
        }

        @JvmStatic
        fun finishHelperInit(fs: MegaFileSystem) {
            try {
                // Runs under the fs monitor, the one the constructor waits on. notify comes before
                // the assignment, but the woken constructor cannot return from wait until this
                // block releases the monitor, so it sees helper set. The isInitialized check keeps
                // a helper that already exists from being replaced.
                synchronized(fs) {
                    (fs as Object).notify()
                    if (!fs::helper.isInitialized) fs.helper = MegaDriveHelper()
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        private fun initDriveHelper(fs : MegaFileSystem) {
            val context = App.getInstance()
            // The App instance supplies the context, and FinishHelperCallback wraps fs for the
            // completion.
            DriveInitializer.initialize(context, FinishHelperCallback(fs))
        }
    }

    constructor() {
        // Off the main thread, block until the asynchronous SDK setup has created the helper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                // wait() must hold the same monitor that finishHelperInit notifies on. The task
                // starts inside it, so its notify can't come before the wait.
                synchronized(this) {
                    BackgroundExecutor.execute(InitHelperTask(this))
                    (this as Object).wait()
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
                // Catching the exception cleared the interrupt flag, so it is set again for
                // callers further up the stack.
                Thread.currentThread().interrupt()
                // finishHelperInit may still run and assign helper, so the check is done under the
                // same monitor to stop one assignment from overwriting the other.
                synchronized(this) {
                    if (!this::helper.isInitialized) {
                        helper = MegaDriveHelper()
                    }
                }
            }
        } else {
            // No wait happens on the main thread; the helper is built here without the
            // asynchronous setup.
            helper = MegaDriveHelper()
        }
    }

    override fun removeShare(
        username: String?,
        passwd: String?,
        path: String,
        options: HashMap<String, Any>?
    ): Boolean {
        // runBlocking holds the calling thread until the suspend helper call finishes and then
        // returns its value; the wrapped operations below follow the same pattern.
        return runBlocking {
            helper.disableExport(path)
        }
    }

    override fun moveFile(username: String?, passwd: String?, src: String, dest: String): Boolean {
        return runBlocking {
            // Only the parent of dest is passed: if getParentPath gives /docs for /docs/a.txt, the
            // node goes into /docs and the name a.txt is not sent.
            helper.moveNode(src, FileTypeUtils.getParentPath(dest))
        }
    }

    override fun getHomePath(): String {
        TODO()
    }

    override fun removeServer(user: String, passwd: String) {
        runBlocking {
            helper.logout(user)
        }
    }

    @Throws(DriveException::class)
    override fun isFolder(user: String?, passwd: String?, path: String?): Boolean {
        // Looks the node up directly on megaApi without login or fetch. A missing node raises
        // DriveException instead of returning false.
        val node = helper.megaApi.getNodeByPath(path)
        return if (node == null) {
            throw DriveException("file not found", DriveException.ERROR.ERR_OPERATION_NOT_SUPPORT)
        } else node.isFolder
    }

    override fun createShare(
        username: String?,
        passwd: String?,
        path: String,
        options: HashMap<String, Any>?
    ): String {
        return runBlocking {
            helper.exportLink(path)
        }
    }

    override fun openInputStream(
        username: String?,
        passwd: String?,
        path: String,
        ipfsIdx: Long
    ): InputStream {
        // Delegated without runBlocking, with ipfsIdx forwarded unchanged.
        return helper.openInputStream(path, ipfsIdx)
    }

    override fun deleteFile(user: String, passwd: String, path: String): Boolean {
        return runBlocking {
            helper.deleteNode(path)
        }
    }

    override fun renameFile(
        username: String?,
        passwd: String?,
        src: String,
        dest: String
    ): Boolean {
        return runBlocking {
            // Only the last name segment of dest reaches renameNode; the parent part of dest is
            // not passed.
            helper.renameNode(src, FileTypeUtils.getFileName(dest))
        }
    }

    override fun loginWithToken(usertoken: String): String {
        TODO()
    }

    override fun initConfig(configPath: String) {
        helper.initConfig(configPath)
    }

    private fun mkDirs(path: String): Boolean {
        // Splits path into its parent folder and final name before creating the folder.
        val parent = FileTypeUtils.getParentPath(path)
        val file = FileTypeUtils.getFileName(path)
        return runBlocking {
            helper.createFolder(parent, file)
        }
    }

    override fun supportsSharing(): Boolean {
        return false
    }

    override fun getFileInfo(
        username: String?,
        passwd: String?,
        path: String,
        flag: Boolean
    ): FileInfo2? {
        return helper.getFileInfo(path, flag)
    }

    override fun openOutputStream(
        username: String?,
        passwd: String?,
        path: String,
        ippsIdx: Long,
        flag: Boolean
    ): OutputStream {
        return helper.openOutputStream(path, ippsIdx)
    }

    override fun initDirs(path: String, privatePath: String) {
        // The MEGA API is initialized from path before the session cache is set up from
        // privatePath.
        helper.initMegaApi(path)
        helper.initSessionCache(privatePath)
    }

    override fun getLeftSpaceSize(user: String, passwd: String, path: String): Long {
        // Logs in first and ignores that result. It then reads the free space from the helper and
        // converts it to Long, and path takes no part.
        runBlocking {
            helper.login(user, passwd)
        }
        return runBlocking {
            helper.getFreeSpace()
        }.toLong()
    }

    override fun exists(user: String, passwd: String, path: String, flag: Boolean): Boolean {
        // Only path is checked; the credentials and flag do not reach the helper.
        return helper.exits(path)
    }

    override fun listFiles(
        user: String,
        passwd: String,
        path: String,
        parseMeta: Boolean,
        refreshCallback: ProgressCallback,
        options: HashMap<String, Any>
    ): Map<String, FileInfo2> {
        // The map stays empty when login or fetchNodes fails. Keys are child names, so a
        // duplicate name overwrites the earlier entry but keeps its first position.
        val result = LinkedHashMap<String, FileInfo2>()
        val logined =  runBlocking {
            helper.login(user, passwd)
        }
        // The && skips fetchNodes when login fails.
        if (logined && runBlocking {
                helper.fetchNodes()
            }) {
            // Each child becomes a FileInfo2 keyed by its name. Its path comes from megaApi, and
            // it gets a netType extra of mega.
            val parentNode = helper.megaApi.getNodeByPath(path)
            val children = helper.megaApi.getChildren(parentNode)
            for (child in children) {
                val fileInfo = FileInfo2()
                fileInfo.name = child.name
                fileInfo.path = helper.megaApi.getNodePath(child)
                fileInfo.isFolder = child.isFolder
                fileInfo.size = child.size
                fileInfo.modificationTime = child.modificationTime
                fileInfo.creationTime = child.creationTime
                fileInfo.putExtra("netType", "mega")
                result[child.name] = fileInfo
            }
        }
        return result
    }

    override fun login(user: String, passwd: String): Boolean {
        val success =  runBlocking {
            helper.login(user, passwd)
        }
        // The session is saved only after a successful login, under user.
        if (success) {
            helper.saveSession(user)
        }
        return success
    }

    override fun copyFile(username: String?, passwd: String?, src: String, dest: String): Boolean {
        return runBlocking {
            // As in moveFile, only the parent of dest is passed, so the copy keeps the source
            // node's name.
            helper.copyNode(src, FileTypeUtils.getParentPath(dest))
        }
    }

    override fun createFile(user: String, passwd: String, path: String, isDir: Boolean): Boolean {
        val fileName = FileTypeUtils.getFileName(path)
        val parent = FileTypeUtils.getParentPath(path)
        // isDir picks createFolder; otherwise uploadFile is called with the same name and parent.
        return if (isDir) {
            runBlocking {
                helper.createFolder(fileName, parent)
            }
        } else {
            runBlocking {
                helper.uploadFile(fileName, parent)
            }
        }
    }

    override fun getThumbnail(username: String, passwd: String, path: String): InputStream? {
        val thumbnail = runBlocking {
            helper.fetchThumbnail(path)
        }
        // A zero-length result yields null. Any other value is opened as a file path, and the
        // caller is responsible for closing the stream.
        return if (thumbnail.length > 0) {
            FileInputStream(thumbnail)
        } else {
            null
        }
    }
}

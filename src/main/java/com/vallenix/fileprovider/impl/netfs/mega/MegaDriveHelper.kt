/*
 * Adapts the callback-based MEGA SDK into suspend functions and streams for a file provider: each
 * suspend method wraps one SDK request in suspendCoroutine and hands over a listener that resumes
 * it on finish, with remote paths turned into nodes through getNodeByPath when the call is made.
 * Reads stream into a MegaBufferInputStream fed by StreamListener, and writes go to a local file
 * under megaDir that an action on CachedFileOutputStream uploads. The nested SessionCache keeps
 * per-user session strings on disk so login can use fastLogin. initMegaApi and initSessionCache
 * must run first, because both fields are lateinit.
 */
package com.vallenix.fileprovider.impl.netfs.mega

import ace.AppPaths
import ace.ConfigAware
import ace.FileInfo2
import ace.FileTypeUtils
import ace.MegaInitializer
import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStream
import java.util.HashMap
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import nz.mega.sdk.MegaApiAndroid
import nz.mega.sdk.MegaApiJava
import nz.mega.sdk.MegaCancelToken
import nz.mega.sdk.MegaError
import nz.mega.sdk.MegaRequest
import nz.mega.sdk.MegaRequestListenerInterface

class MegaDriveHelper : ConfigAware {
    /**
     * Set by initMegaApi; every SDK call goes through it, so touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var megaApi: MegaApiAndroid
    /**
     * Empty until a login or node fetch succeeds. login compares against it when the API already
     * reports a logged-in account.
     */
    var loggedInEmail = ""

    /**
     * Scratch directory for upload caches, the one-byte create file and thumbnails; init creates
     * it when missing.
     */
    private val megaDir = AppPaths.dataDir + "/mega"

    init {
        MegaInitializer().initialize()

        val dir = File(megaDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    /**
     * Must run before any other method that uses megaApi; a second call replaces the instance held
     * here.
     */
    fun initMegaApi(path: String) {
        megaApi = MegaApiAndroid("", "", path)
    }

    /**
     * Must be set through initSessionCache before initConfig, login, logout or saveSession run.
     */
    lateinit var sessionCache: SessionCache

    fun initSessionCache(path: String) {
        sessionCache = SessionCache(path)
    }

    /**
     * Delegates to SessionCache.initConfig, so initSessionCache must have run first.
     */
    override fun initConfig(configPath: String) {
        sessionCache.initConfig(configPath)
    }

    /**
     * Takes one of three routes. With no account logged in and no stored session it sends a full
     * login. With a stored session it uses fastLogin. When the API is already logged in it sends
     * no request and returns true only if email equals loggedInEmail. It neither saves the session
     * nor fetches nodes; callers do that with saveSession and fetchNodes.
     */
    suspend fun login(email: String, password: String): Boolean {
        return suspendCoroutine { cont ->
            if (megaApi.isLoggedIn() == 0) {
                // Reuse a stored session for this user when there is one
                val session = sessionCache.getSession(email)
                // A null session, for example after logout removed it, falls back to password
                // login.
                if (session == null) {
                    megaApi.login(email, password,
                        object : MegaRequestListenerInterface {
                            override fun onRequestStart(api: MegaApiJava, request: MegaRequest) {
                            }

                            override fun onRequestUpdate(api: MegaApiJava, request: MegaRequest) {
                            }

                            override fun onRequestFinish(api: MegaApiJava, request: MegaRequest, e: MegaError) {
                                // A finish for any request type other than login resumes with
                                // false, so the caller sees a failed login.
                                if (request.type == MegaRequest.TYPE_LOGIN) {
                                    if (e.errorCode == MegaError.API_OK) {
                                        loggedInEmail = email
                                        cont.resume(true)
                                    } else {
                                        cont.resume(false)
                                    }
                                } else {
                                    cont.resume(false)
                                }
                            }

                            override fun onRequestTemporaryError(api: MegaApiJava, request: MegaRequest, e: MegaError) {
                            }
                        }
                    )
                } else {
                    // The stored session string replaces the password. If the request fails the
                    // result is false, and the entry stays in the cache.
                    megaApi.fastLogin(session,
                        object : MegaRequestListenerInterface {
                            override fun onRequestStart(api: MegaApiJava, request: MegaRequest) {
                            }

                            override fun onRequestUpdate(api: MegaApiJava, request: MegaRequest) {
                            }

                            override fun onRequestFinish(api: MegaApiJava, request: MegaRequest, e: MegaError) {
                                if (request.type == MegaRequest.TYPE_LOGIN) {
                                    if (e.errorCode == MegaError.API_OK) {
                                        loggedInEmail = email
                                        cont.resume(true)
                                    } else {
                                        cont.resume(false)
                                    }
                                } else {
                                    cont.resume(false)
                                }
                            }

                            override fun onRequestTemporaryError(api: MegaApiJava, request: MegaRequest, e: MegaError) {
                            }
                        }
                    )
                }
            } else {
                // For example, with user A in loggedInEmail, a login for user B returns false and
                // leaves A signed in.
                if (TextUtils.equals(email, loggedInEmail)) {
                    cont.resume(true)
                } else {
                    cont.resume(false)
                }
            }
        }
    }

    /**
     * Sends a fetchNodes request. On success it refreshes loggedInEmail from getMyEmail, keeping
     * the old value when the API reports none, so a session restored by fastLogin gets its email
     * here too.
     */
    suspend fun fetchNodes(): Boolean {
        return suspendCoroutine { cont ->
            megaApi.fetchNodes(
                object : MegaRequestListenerInterface {
                    override fun onRequestStart(api: MegaApiJava, request: MegaRequest) {

                    }

                    override fun onRequestUpdate(api: MegaApiJava, request: MegaRequest) {

                    }

                    override fun onRequestFinish(api: MegaApiJava, request: MegaRequest, e: MegaError) {
                        if (e.errorCode == MegaError.API_OK) {
                            val email = megaApi.getMyEmail()
                            if (email != null) {
                                loggedInEmail = email
                            }
                            cont.resume(true)
                        } else {
                            cont.resume(false)
                        }
                    }

                    override fun onRequestTemporaryError(api: MegaApiJava, request: MegaRequest, e: MegaError) {

                    }
                }
            )
        }
    }

    /**
     * Both paths are turned into nodes when the call is made; the result comes from MoveListener's
     * error-code check.
     */
    suspend fun moveNode(from: String, to: String): Boolean {
        return suspendCoroutine { cont ->
            megaApi.moveNode(
                megaApi.getNodeByPath(from),
                megaApi.getNodeByPath(to),
                MoveListener(cont)
            )
        }
    }

    suspend fun copyNode(from: String, to: String): Boolean {
        return suspendCoroutine { cont ->
            megaApi.copyNode(
                megaApi.getNodeByPath(from),
                megaApi.getNodeByPath(to),
                CopyListener(cont)
            )
        }
    }

    suspend fun deleteNode(path: String): Boolean {
        return suspendCoroutine { cont ->
            megaApi.remove(megaApi.getNodeByPath(path), RemoveListener(cont))
        }
    }

    /**
     * When getMyEmail reports nothing, it blocks the calling thread on fetchNodes and ignores that
     * call's result. It then reports whether the path resolves to a node.
     */
    fun exits(path: String): Boolean {
        if (isNotLoggedIn()) {
            runBlocking {
                fetchNodes()
            }
        }
        return megaApi.getNodeByPath(path) != null
    }

    /**
     * Treats a missing email as the not-logged-in signal, unlike login, which asks
     * megaApi.isLoggedIn.
     */
    private fun isNotLoggedIn(): Boolean {
        return megaApi.getMyEmail() == null
    }

    /**
     * Resolves with storageMax minus storageUsed from StorageQuotaListener, or 0 when the request
     * fails.
     */
    suspend fun getFreeSpace(): Long {
        return suspendCoroutine { cont ->
            megaApi.getSpecificAccountDetails(true, false, false, StorageQuotaListener(cont))
        }
    }

    /**
     * With refresh set, it blocks on fetchNodes before the lookup. An unknown path gives null;
     * otherwise the node's name, folder flag, size and times are copied, and path is kept as
     * passed in.
     */
    fun getFileInfo(
        path: String,
        refresh: Boolean
    ): FileInfo2? {
        if (refresh) {
            runBlocking {
                fetchNodes()
            }
        }
        val mNode = megaApi.getNodeByPath(path) ?: return null
        val fileInfo = FileInfo2()
        fileInfo.name = mNode.name
        fileInfo.path = path
        fileInfo.isFolder = mNode.isFolder
        fileInfo.size = mNode.size
        fileInfo.modificationTime = mNode.modificationTime
        fileInfo.creationTime = mNode.creationTime
        return fileInfo
    }

    /**
     * name becomes the new folder's name, and parent is a path looked up here.
     */
    suspend fun createFolder(name: String, parent: String): Boolean {
        return suspendCoroutine { cont ->
            megaApi.createFolder(name, megaApi.getNodeByPath(parent), CreateFolderListener(cont))
        }
    }

    /**
     * Returns at once; bytes reach the stream later through StreamListener while the SDK streams
     * from offset.
     */
    fun openInputStream(path: String, offset: Long): InputStream {
        val inputStream = MegaBufferInputStream()
        val info = getFileInfo(path, false)
        // For example, a size of 1000 and an offset of 200 request 800 bytes; an unknown path
        // gives length 0.
        val len = if (info != null) info.size - offset else 0L
        megaApi.startStreaming(megaApi.getNodeByPath(path), offset, len,
            StreamListener(inputStream, this)
        )
        return inputStream
    }

    fun openOutputStream(path: String, offset: Long): OutputStream {
        val tempFilePath = "$megaDir/${FileTypeUtils.getFileName(path)}"
        val stream = CachedFileOutputStream(tempFilePath)
        // The cached file is uploaded to the parent folder of the target path
        stream.setUploadAction {
            // A fresh cancel token is handed to the stream before the upload starts, so the stream
            // can cancel this upload.
            val cancelToken = MegaCancelToken.createInstance()
            stream.setCancelToken(cancelToken)
            megaApi.startUpload(tempFilePath, megaApi.getNodeByPath(FileTypeUtils.getParentPath(path)),
                FileTypeUtils.getFileName(path), -1L,
                null, true, true,
                cancelToken, UploadProgressListener(stream)
            )
        }
        // Nothing is uploaded here; the upload runs only when the stream invokes the action it was
        // given.
        return stream
    }

    /**
     * to is passed to the SDK as the new name and is not looked up as a path.
     */
    suspend fun renameNode(from: String, to: String): Boolean {
        return suspendCoroutine { cont ->
            megaApi.renameNode(megaApi.getNodeByPath(from), to, RenameListener(cont))
        }
    }

    /**
     * Creates a remote file named path inside parent by uploading the one-byte temp file under
     * that name, stamped with the temp file's modification time; UploadListener supplies the
     * result.
     */
    suspend fun uploadFile(path: String, parent: String): Boolean {
        return suspendCoroutine { cont ->
            val file = createTempFile()

            megaApi.startUpload(file.absolutePath, megaApi.getNodeByPath(parent),
                path, file.lastModified(),
                null, true, true,
                MegaCancelToken.createInstance(),
                UploadListener(cont)
            )
        }
    }

    suspend fun exportLink(path: String): String {
        return suspendCoroutine { cont ->
            megaApi.exportNode(megaApi.getNodeByPath(path), ExportListener(cont))
        }
    }

    suspend fun disableExport(path: String): Boolean {
        return suspendCoroutine { cont ->
            megaApi.disableExport(megaApi.getNodeByPath(path), DisableExportListener(cont))
        }
    }

    /**
     * Every call passes the same destination, megaDir/thumbnail. The result is the file the
     * request reports, or an empty string on failure.
     */
    suspend fun fetchThumbnail(path: String): String {
        return suspendCoroutine { cont ->
            megaApi.getThumbnail(megaApi.getNodeByPath(path), megaDir + "/thumbnail",
                ThumbnailListener(cont)
            )
        }
    }

    /**
     * Resumes with Unit whether or not the logout succeeded, so callers cannot tell the two apart;
     * the stored session for email is removed only on success.
     */
    suspend fun logout(email: String) {
        return suspendCoroutine { cont ->
            megaApi.logout(
                object : MegaRequestListenerInterface {
                    override fun onRequestStart(api: MegaApiJava, request: MegaRequest) {

                    }

                    override fun onRequestUpdate(api: MegaApiJava, request: MegaRequest) {

                    }

                    override fun onRequestFinish(api: MegaApiJava, request: MegaRequest, e: MegaError) {
                        if (e.errorCode == MegaError.API_OK) {
                            sessionCache.removeSession(email)
                            cont.resume(Unit)
                        } else {
                            cont.resume(Unit)
                        }
                    }

                    override fun onRequestTemporaryError(api: MegaApiJava, request: MegaRequest, e: MegaError) {

                    }
                }
            )
        }
    }

    // One-byte local file, uploaded under the requested name to create a file remotely
    private fun createTempFile(): File {
        val tempFile = File(megaDir, "mega_create_file_temp")
        // Deleting first means each upload starts from a freshly created file holding one zero
        // byte.
        if (tempFile.exists()) {
            tempFile.delete()
        }
        tempFile.createNewFile()
        val out = FileOutputStream(tempFile)
        out.use {
            out.write(0)
            out.flush()
        }
        return tempFile
    }

    /**
     * Stores the current session under user, so the next login for that user uses fastLogin.
     */
    fun saveSession(user: String) {
        // dumpSession is read at call time, so this belongs after a successful login; putSession
        // then rewrites the whole session file.
        sessionCache.putSession(user, megaApi.dumpSession())
    }

    /**
     * Keeps user-to-session strings in a HashMap mirrored to mega_session.cfg in sessionDir
     * through Java object serialization. Changes to the map lock on it, and each change rewrites
     * the file.
     */
    class SessionCache(path: String) : ConfigAware {
        private var sessionDir: String = path
        private val sessions: HashMap<String, String> = hashMapOf()

        /**
         * Loads saved sessions. When none load and configPath also has a mega_session.cfg, the
         * copy in sessionDir is deleted; nothing is read from configPath.
         */
        override fun initConfig(configPath: String) {
            loadFromFile()
            if (sessions.isEmpty()) {
                val file = File(sessionDir, "mega_session.cfg")
                if (File(configPath, "mega_session.cfg").exists()) {
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        }

        fun getSession(user: String): String? {
            // An empty map triggers a reload from disk, so a cache emptied by removals reads the
            // file again.
            if (sessions.isEmpty()) {
                loadFromFile()
            }
            return sessions[user]
        }

        fun putSession(user: String, session: String) {
            synchronized(sessions) {
                sessions[user] = session
            }
            saveToFile()
        }

        fun removeSession(user: String) {
            synchronized(sessions) {
                sessions.remove(user)
            }
            saveToFile()
        }

        fun saveToFile() {
            synchronized(sessions) {
                try {
                    // sessionDir gains a trailing slash once and keeps it, since the field itself
                    // is changed.
                    if (!sessionDir.endsWith("/")) {
                        sessionDir += "/"
                    }
                    val file = File(sessionDir + "mega_session.cfg")
                    // The old file is deleted before writing; IOExceptions are printed, not
                    // thrown.
                    if (file.exists()) {
                        file.delete()
                    }
                    val fileOutputStream = FileOutputStream(file)
                    fileOutputStream.use {
                        val out = ObjectOutputStream(fileOutputStream)
                        out.writeObject(sessions)
                        out.flush()
                        out.close()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        fun loadFromFile() {
            synchronized(sessions) {
                try {
                    if (!sessionDir.endsWith("/")) {
                        sessionDir += "/"
                    }
                    val file = File(sessionDir + "mega_session.cfg")
                    // A missing file leaves the map as it is; its contents are replaced only after
                    // the whole map has been read.
                    if (file.exists()) {
                        val fileInputStream = FileInputStream(file)
                        fileInputStream.use {
                            val input = ObjectInputStream(fileInputStream)
                            // The cast is unchecked, so a file holding something other than a
                            // HashMap throws ClassCastException, which neither catch handles.
                            val map = input.readObject() as HashMap<String, String>
                            sessions.clear()
                            sessions.putAll(map)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                }
            }
        }

    }
}

/*
 * Keeps an ordered list of video items for the player activity. The list is built on a background
 * executor from a primary URI plus either the selected URIs or a folder listing. It is then
 * swapped in on the UI thread, and media info is filled in item by item on a worker. Navigation
 * finds the current position by matching the player's current media item URI against each item's
 * URI, opens the chosen URI through the activity, and pushes previous/next availability to the
 * registered listeners. Loaded and next-enabled state are exposed as LiveData, and the lazily
 * created adapter wraps this same mutable list.
 */
package com.github.talroro.handler

import android.net.Uri
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.media3.common.Player
import ace.MediaUtils
import ace.NavigationListener
import ace.VideoItem
import com.github.talroro.M3PlayerActivity
import com.github.talroro.io.M3MediaInfoRetriever

class M3PlayListHandler(private val context: M3PlayerActivity) : Player.Listener {

    /**
     * The adapter is given this same list instance, and replaceItems and removeVideo change it in
     * place, so every change here must be followed by an adapter notify call.
     */
    private val playlist: MutableList<VideoItem> = mutableListOf()
    /**
     * Null until getAdapter is first called; reload clears it so the next getAdapter call builds a
     * fresh adapter.
     */
    private var adapter: VideoListAdapter? = null
    private val listeners: MutableList<NavigationListener> = mutableListOf()
    private val _loaded: MutableLiveData<Boolean> = MutableLiveData(false)
    private val _nextEnabled: MutableLiveData<Boolean> = MutableLiveData(false)
    private val loaded: LiveData<Boolean> = _loaded
    private val nextEnabled: LiveData<Boolean> = _nextEnabled

    fun addListener(listener: NavigationListener) {
        listeners.add(listener)
    }

    // Adds the listener and tells it the current previous/next state at once.
    fun syncListener(listener: NavigationListener) {
        addListener(listener)
        updateNavigation()
    }

    private fun notifyNavigation(hasPrev: Boolean, hasNext: Boolean) {
        for (listener in listeners) {
            listener.onNavigationChanged(hasPrev, hasNext)
        }
    }

    fun getNextEnabled(): LiveData<Boolean> {
        return nextEnabled
    }

    fun getLoaded(): LiveData<Boolean> {
        return loaded
    }

    fun getAdapter(): VideoListAdapter {
        // Created on first request over the shared playlist and reused until reload drops it.
        if (adapter == null) {
            adapter = VideoListAdapter(playlist, context)
        }
        return adapter!!
    }

    fun getPlaylist(): List<VideoItem> {
        return playlist
    }

    fun reload(vp: Uri?, folderUri: String?, selectedSongs: List<String>) {
        // The old adapter gets selection turned on before it is dropped; until getAdapter is
        // called again, replaceItems notifies no adapter.
        adapter?.selectionEnabled = true
        adapter = null
        runInBackground(selectedSongs, vp, folderUri)
    }

    fun updateVideo(video: VideoItem) {
        val adapter = this.adapter ?: return
        context.runOnUiThread { notifyItemUpdated(this, video, adapter) }
    }

    fun removeListener(listener: NavigationListener) {
        listeners.remove(listener)
    }

    fun removeVideo(pathUri: Uri): Boolean {
        // Linear search for the first item with an equal URI; pos ends as -1 when there is none.
        var pos = 0
        val size: Int = playlist.size
        while (true) {
            if (!(pos < size)) {
                pos = -1
                break
            }
            if ((playlist.get(index = pos).uri == pathUri)) {
                break
            }
            pos++
        }
        if (pos != -1) {
            playlist.removeAt(index = pos)
            adapter?.notifyItemRemoved(pos)
            // The rows below are bound again, so their taps carry their new positions.
            adapter?.notifyItemRangeChanged(pos, playlist.size - pos)
        }
        // After removal pos names the item that followed the removed one; if the last item was
        // removed it steps back, e.g. removing index 2 of 3 leaves size 2, so pos becomes 1 and
        // that item plays.
        if (pos >= playlist.size) {
            pos--
        }
        // An empty list or a URI that was not found leaves pos at -1, so nothing plays and the
        // result is false.
        if (pos >= 0) {
            playUri(pathUri = playlist.get(index = pos).uri)
            return true
        } else {
            return false
        }
    }

    /**
     * Only URIs present in the playlist are opened; any other URI is ignored.
     */
    fun playVideo(pathUri: Uri) {
        var pos = 0
        val sz: Int = playlist.size
        while (true) {
            if (!(pos < sz)) {
                pos = -1
                break
            }
            if ((playlist.get(index = pos).uri == pathUri)) {
                break
            }
            pos++
        }
        if (pos != -1) {
            playUri(pathUri = pathUri)
        }
    }

    /**
     * A null URI does nothing; otherwise the open is wrapped in the activity's before/after media
     * change calls, and navigation state is recomputed afterwards.
     */
    private fun playUri(pathUri: Uri?) {
        if (pathUri != null) {
            context.beforeMediaChange()
            context.mediaOpener.open(context, pathUri, "video/*")
            context.afterMediaChange()
            updateNavigation()
        }
    }

    // Tells the listeners whether the item now playing has a previous and a next one.
    private fun updateNavigation() {
        var currentIndex = -1
        for (i in playlist.indices) {
            // With no player or no current item the right side is null, so nothing matches and the
            // index stays -1.
            if (playlist[i].uri == M3PlayerActivity.player?.currentMediaItem?.localConfiguration?.uri) {
                currentIndex = i
                break
            }
        }
        val hasPrev = currentIndex > 0
        // With currentIndex -1 this would be true for any non-empty list, which is why the else
        // branch sends false/false; e.g. 3 items with the current one at index 2 gives hasPrev
        // true, hasNext false.
        val hasNext = currentIndex < (playlist.size - 1)

        if (currentIndex != -1) {
            notifyNavigation(hasPrev, hasNext)
        } else {
            notifyNavigation(hasPrev = false, hasNext = false)
        }
    }

    /**
     * Does nothing when the current item is last or is not in the playlist.
     */
    fun playNext() {
        var currIdx = -1
        for (i in playlist.indices) {
            if (playlist[i].uri == M3PlayerActivity.player?.currentMediaItem?.localConfiguration?.uri) {
                currIdx = i
                break
            }
        }
        if (currIdx != -1 && currIdx < playlist.size - 1) {
            val nextItem: VideoItem = playlist.get(index = currIdx + 1)
            playUri(pathUri = nextItem.uri)
        }
    }

    fun playPrevious() {
        var currIdx = -1
        for (i in playlist.indices) {
            if (playlist[i].uri == M3PlayerActivity.player?.currentMediaItem?.localConfiguration?.uri) {
                currIdx = i
                break
            }
        }

        if (currIdx != -1 && currIdx > 0) {
            val prevItem: VideoItem = playlist.get(index = currIdx - 1)
            playUri(pathUri = prevItem.uri)
        }
    }

    /**
     * postValue lets this run off the main thread; when the current item is last or not found, the
     * value is left unchanged.
     */
    fun updateNextEnabled() {
        val currentUri = M3PlayerActivity.player?.currentMediaItem?.localConfiguration?.uri
        if (currentUri == null) {
            _nextEnabled.postValue(false)
            return
        }
        var currIdx = -1
        for (i in playlist.indices) {
            if (playlist[i].uri == currentUri) {
                currIdx = i
                break
            }
        }
        if (currIdx != -1 && currIdx < playlist.size - 1) {
            val currentItem = playlist.get(index = currIdx)
            // Next is enabled only once the current item's info has been filled.
            _nextEnabled.postValue(currentItem.info != null)
        }
    }
    companion object {
        /**
         * Declared as an extension inside the companion so it can reach the handler's private
         * members.
         */
        private fun M3PlayListHandler.runInBackground(selectedSongs: List<String>, vp: Uri?, folderUri: String?) {
            MediaUtils.execute { buildPlaylist(vp, selectedSongs, folderUri) }
        }

        private fun M3PlayListHandler.buildPlaylist(vp: Uri?, selectedSongs: List<String>, folderUri: String?) {
            // Loaded goes false as building starts and true once the new items are in the
            // playlist.
            _loaded.postValue(false)
            val list = mutableListOf<VideoItem>()
            // The primary title is used below to skip folder entries with the same display name,
            // so matching is by title, not URI; selected URIs are not filtered.
            val primaryTitle = vp?.let { MediaUtils.getDisplayName(it) }
            vp?.let {
                list.add(VideoItem(it, primaryTitle, "", null))
            }
            if (selectedSongs.isNotEmpty()) {
                list.addAll(selectedSongs.map { uriStr ->
                    val uri = Uri.parse(uriStr)
                    VideoItem(uri, MediaUtils.getDisplayName(uri), "", null)
                })
            } else if (folderUri != null) {
                MediaUtils.listFolderUris(folderUri)?.forEach { childUri ->
                    val childTitle = MediaUtils.getDisplayName(childUri)
                    if (childTitle != primaryTitle) {
                        list.add(VideoItem(childUri, childTitle, "", null))
                    }
                }
            }

            // The playlist itself is only changed on the UI thread; this method only builds a
            // separate list.
            context.runOnUiThread { replaceItems(this@buildPlaylist, list, vp) }
        }

        private fun replaceItems(playListHandler: M3PlayListHandler, newItems: List<VideoItem>, pathUri: Uri?) {
            playListHandler._loaded.postValue(true)
            playListHandler.playlist.clear()
            playListHandler.playlist.addAll(newItems)
            playListHandler.adapter?.notifyDataSetChanged()
            playListHandler.updateNavigation()
            // Info retrieval starts only after the new items are in place, on another executor
            // task.
            MediaUtils.execute { retrieveMediaInfo(playListHandler, pathUri, newItems) }
        }

        // Fills in media info item by item for as long as the player stays active.
        @WorkerThread
        private fun retrieveMediaInfo(playListHandler: M3PlayListHandler, pathUri: Uri?, items: List<VideoItem>) {
            for (item in items) {
                // Stops as soon as the player is inactive, and later items are not filled.
                if (!playListHandler.context.isPlayerActive) break
                M3MediaInfoRetriever.fillVideoInfo(playListHandler.context, item, playListHandler)
                // Next becomes enabled once the primary item has been processed.
                if (item.uri == pathUri) {
                    playListHandler._nextEnabled.postValue(true)
                }
            }
        }

        private fun notifyItemUpdated(playListHandler: M3PlayListHandler, item: VideoItem, adapter: VideoListAdapter) {
            // Found via VideoItem equality; an item no longer in the list, e.g. after a reload,
            // triggers no notification.
            val pos = playListHandler.playlist.indexOf(item)
            if (pos != -1) {
                adapter.notifyItemChanged(pos)
            }
        }
    }
}

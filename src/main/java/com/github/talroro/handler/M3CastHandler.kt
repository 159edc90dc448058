/*
 * Moves playback between a local ExoPlayer and a Cast player as Cast sessions start and end,
 * carrying the current item and position across, and shows or hides the cast button as devices
 * appear. The init block sets up the route button, registers a cast-state listener, builds the
 * CastPlayer with a media item converter and registers this handler for session events, with
 * localPlayer as the current player. The two session callbacks call switchPlayer and then rebind
 * the activity's observer and controller to the new player. release removes both listeners and
 * releases the cast player.
 */
package com.github.talroro.handler

import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.media3.cast.CastPlayer
import androidx.media3.cast.SessionAvailabilityListener
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.mediarouter.app.MediaRouteButton
import com.github.talroro.M3CustomPlayerView
import com.github.talroro.M3PlayerActivity
import com.github.talroro.R
import com.github.talroro.io.M3LocalMediaItemConverter
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener

class M3CastHandler(
    private val activity: M3PlayerActivity,
    private val localPlayer: ExoPlayer,
    private val playerView: M3CustomPlayerView,
    private val localListener: Player.Listener,
) : SessionAvailabilityListener, Player.Listener {
    private var castButton: MediaRouteButton = activity.findViewById(R.id.m3_cast_btn)
    /**
     * Hides the button whenever no devices are available, and makes it visible again only if it
     * was GONE, so a button that is INVISIBLE stays INVISIBLE.
     */
    private val castStateListener = CastStateListener { castState ->
        if (castState == CastState.NO_DEVICES_AVAILABLE) {
            castButton.visibility = View.GONE
        } else {
            if (castButton.visibility == View.GONE) castButton.visibility = View.VISIBLE
        }
    }
    private var castContext: CastContext
    private var castPlayer: CastPlayer
    /**
     * Set to localPlayer in init. switchPlayer compares against it to skip a switch to the same
     * player, and isCastActive reads it.
     */
    private var currentPlayer: Player?

    private fun setViewEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        view.alpha = if (enabled) 1.0f else 0.5f
    }

    /**
     * Looks up each of the seven controls by id on every call.
     */
    private fun setNavButtonsEnabled(enabled: Boolean) {
        setViewEnabled(activity.findViewById(R.id.m3_btn_play_prev), enabled)
        setViewEnabled(activity.findViewById(R.id.m3_btn_play_next), enabled)
        setViewEnabled(activity.findViewById(R.id.m3_btn_aspect_ratio), enabled)
        setViewEnabled(activity.findViewById(R.id.m3_btn_pip), enabled)
        setViewEnabled(activity.findViewById(R.id.m3_btn_rotate), enabled)
        setViewEnabled(activity.findViewById(R.id.m3_activity_more), enabled)
        setViewEnabled(activity.findViewById(R.id.m3_extractor_mode), enabled)
    }

    /**
     * View settings change first: with the cast player the controller never auto-hides (timeout
     * 0), stays shown and displays cast artwork. With the local player it hides after 3.5 s, hides
     * on touch and shows no artwork.
     */
    private fun switchPlayer(player: Player) {
        if (currentPlayer == player) return
        playerView.player = player
        playerView.controllerHideOnTouch = player == localPlayer
        if (player == castPlayer) {
            playerView.controllerShowTimeoutMs = 0
            playerView.showController()
            playerView.defaultArtwork = ResourcesCompat.getDrawable(
                activity.resources,
                R.drawable.m3_ic_baseline_cast_connected_400,
                null
            )
        } else {
            playerView.controllerShowTimeoutMs = 3500
            playerView.defaultArtwork = null
        }
        // The outgoing player's index and position are read before previous.stop() is called on
        // it.
        val previous = currentPlayer
        var position = androidx.media3.common.C.TIME_UNSET
        var mediaIndex = -1
        if (previous != null) {
            // An ended player hands over no position, so the next player starts its item from the
            // default position.
            mediaIndex = previous.currentMediaItemIndex
            if (previous.playbackState != Player.STATE_ENDED) {
                position = previous.currentPosition
            }
            previous.stop()
        }
        currentPlayer = player
        // currentPlayer was just updated, so this branch runs only when the target is castPlayer.
        // It receives only the single item at the handed-over index, and nothing is loaded if
        // there was no previous player.
        if (isCastActive()) {
            val mediaItem = previous?.getMediaItemAt(mediaIndex)
            if (mediaItem != null) {
                player.setMediaItem(mediaItem, position)
                player.playWhenReady = true
                player.prepare()
            }
        } else {
            // The local player is given no media item here. It seeks within what it already holds
            // to the handed-over position and resumes.
            player.seekTo(position)
            player.playWhenReady = true
            player.prepare()
        }
        // The navigation controls are enabled only while playing locally.
        setNavButtonsEnabled(!isCastActive())
    }

    fun switchToLocal() {
        switchPlayer(localPlayer)
    }

    fun isCastActive(): Boolean = currentPlayer == castPlayer

    fun getCastPlayer(): CastPlayer = castPlayer

    /**
     * Changes the session volume by 0.05 per call, for example from 0.50 to 0.55 for up. Nothing
     * happens when there is no current session.
     */
    fun adjustVolume(up: Boolean) {
        if (castContext.castState != CastState.NO_DEVICES_AVAILABLE) {
            val diff = if (up) 0.05 else -0.05
            val volume = castContext.sessionManager.currentCastSession?.volume?.plus(diff)
            if (volume != null) {
                castContext.sessionManager.currentCastSession?.setVolume(volume)
            }
        }
    }

    /**
     * The switch comes first, so the handover reads the old player's state before the observer and
     * controller move to the new player.
     */
    override fun onCastSessionAvailable() {
        switchPlayer(castPlayer)
        activity.playerObserver.detach()
        activity.playerObserver.attach(castPlayer)
        activity.playerController.bindPlayer(castPlayer)
    }

    override fun onCastSessionUnavailable() {
        switchPlayer(localPlayer)
        activity.playerObserver.detach()
        activity.playerObserver.attach(localPlayer)
        activity.playerController.bindPlayer(localPlayer)
    }

    /**
     * Undoes the registrations made in init, then releases the cast player. localPlayer is not
     * released here.
     */
    fun release() {
        castPlayer.setSessionAvailabilityListener(null)
        castContext.removeCastStateListener(castStateListener)
        castPlayer.release()
    }

    init {
        CastButtonFactory.setUpMediaRouteButton(activity.applicationContext, castButton)
        // The shared context is obtained synchronously, so it is ready before it is read below.
        castContext = CastContext.getSharedInstance(activity)
        // Shows the button at once when devices are already present; the listener added next
        // handles later changes.
        if (castContext.castState != CastState.NO_DEVICES_AVAILABLE) {
            castButton.visibility = View.VISIBLE
        }
        castContext.addCastStateListener(castStateListener)
        castPlayer = CastPlayer(castContext, M3LocalMediaItemConverter())
        castPlayer.setSessionAvailabilityListener(this)
        // The activity's listener is attached to castPlayer as well, so it also receives that
        // player's events.
        castPlayer.addListener(localListener)
        currentPlayer = localPlayer
    }
}

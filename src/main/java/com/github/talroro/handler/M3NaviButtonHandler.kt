/*
 * Keeps the prev, play and next buttons and a status text in step with a Media3 Player and a
 * playlist handler. Player events refresh the play icon, its description and its enabled state.
 * Navigation callbacks enable or disable prev and next and cache those flags for isPrevEnabled and
 * isNextEnabled. Clicks do nothing until attachPlayer has run. bindToPlaylist syncs the playlist
 * listener before wiring clicks, and detachPlayer unregisters from the player.
 */
package com.github.talroro.handler

import ace.NavigationListener
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.ui.R
import com.github.talroro.M3PlayerActivity

/**
 * 控制条按钮处理器
 * @param activity 播放器活动实例
 * @param playListHandler 播放列表处理器
 * @param prev 上一项按钮
 * @param play 播放/暂停按钮
 * @param next 下一项按钮
 * @param extractor 状态文字
 */
class M3NaviButtonHandler(
    private val activity: M3PlayerActivity,
    private val playListHandler: M3PlayListHandler,
    private val prev: ImageButton,
    private val play: ImageButton,
    private val next: ImageButton,
    private val extractor: TextView,
) : Player.Listener, View.OnClickListener, NavigationListener {
    /**
     * Null before attachPlayer and after detachPlayer.
     */
    private var player: Player? = null
    /**
     * Cached from onNavigationChanged; both stay false until the first callback.
     */
    private var prevEnabled = false
    private var nextEnabled = false

   private val enabledAlpha = 1.0f // 启用状态的透明度
   private val disabledAlpha = 0.5f // 禁用状态的透明度
    /**
     * Both drawables are loaded once, at construction, from Media3 UI resources using the play
     * button's context.
     */
    private val playDrawable: Drawable =
        Util.getDrawable(
            this.play.context, this.play.context.resources, R.drawable.exo_styled_controls_play
        )
    private val pauseDrawable: Drawable =
        Util.getDrawable(
            this.play.context, this.play.context.resources, R.drawable.exo_styled_controls_pause
        )

     private fun bindClickListeners() {
        prev.setOnClickListener(this)
        next.setOnClickListener(this)
        play.setOnClickListener(this)
    }

    /**
     * The player counts as ready when it has PLAY_PAUSE and either cannot expose a timeline or has
     * a non-empty one. Example: PLAY_PAUSE is available and the timeline is empty, so the result
     * is false and play is dimmed.
     */
    private fun isPlayerReady(): Boolean {
        val player = player ?: return false
        if (!player.isCommandAvailable(Player.COMMAND_PLAY_PAUSE)) return false
        return !player.isCommandAvailable(Player.COMMAND_GET_TIMELINE) || !player.currentTimeline.isEmpty
    }

    private fun setButtonEnabled(enabled: Boolean, view: View) {
        view.isEnabled = enabled
        view.alpha = if (enabled) enabledAlpha else disabledAlpha
    }

    // 更新播放按钮外观
    private fun updatePlayButton() {
        val shouldShowPlay = Util.shouldShowPlayButton(player, true)
        val icon = if (shouldShowPlay) playDrawable else pauseDrawable
        val desc = if (shouldShowPlay) R.string.exo_controls_play_description else R.string.exo_controls_pause_description
        play.setImageDrawable(icon)
        play.contentDescription = play.resources.getString(desc)
        // The enabled state is recomputed on every refresh, so it tracks command changes.
        setButtonEnabled(isPlayerReady(), play)
    }

    // 处理导航状态变化
    override fun onNavigationChanged(prev: Boolean, next: Boolean) {
        prevEnabled = prev
        nextEnabled = next
        // this.prev and this.next are the buttons; the parameters shadow them.
        setButtonEnabled(prev, this.prev)
        setButtonEnabled(next, this.next)
    }

    /**
     * 绑定 Player
     * @param player 目标 Player
     */
    fun attachPlayer(player: Player) {
        this.player = player
        // Nothing is refreshed here, so the play button first updates on the player's next
        // matching event.
        player.addListener(this)
    }

    // 注册导航监听
    fun registerPlaylistListener(playListHandler: M3PlayListHandler) {
        playListHandler.addListener(this)
    }

    // 注销 Player 监听
    fun detachPlayer() {
        player?.removeListener(this)
        player = null
    }

    fun isNextEnabled(): Boolean = nextEnabled

    fun isPrevEnabled(): Boolean = prevEnabled

    /** 初始化按钮 */
    fun bindToPlaylist(playListHandler: M3PlayListHandler) {
        // syncListener runs before the click listeners are bound.
        playListHandler.syncListener(this)
        bindClickListeners()
   }

    /** 设置播放按钮获取焦点 */
    fun requestPlayFocus() {
        play.requestFocus()
    }

    // 按钮点击事件处理
    override fun onClick(view: View) {
        val player = player ?: return
        when (view) {
            next -> playListHandler.playNext()
            prev -> playListHandler.playPrevious()
            play -> {
                val state = player.playbackState
                // Pauses when the player is neither idle nor ended and playWhenReady is true.
                // Example: STATE_READY with playWhenReady true pauses and notifies
                // controlsHandler. STATE_ENDED takes the play branch.
                if (state != Player.STATE_IDLE && state != Player.STATE_ENDED && this.player?.playWhenReady != false) {
                    Util.handlePauseButtonAction(this.player)
                    activity.controlsHandler.onPauseClicked()
                } else {
                    // Sets the activity-wide playRequested flag before starting. In Media3,
                    // handlePlayButtonAction also prepares an idle player and seeks an ended one
                    // back to its default position.
                    M3PlayerActivity.playRequested = true
                    Util.handlePlayButtonAction(this.player)
                }
            }
        }
    }

    // 播放事件处理
    override fun onEvents(player: Player, events: Player.Events) {
        // Only playback-state, play-when-ready and available-command changes redraw the play
        // button.
        if (events.containsAny(Player.EVENT_PLAYBACK_STATE_CHANGED, Player.EVENT_PLAY_WHEN_READY_CHANGED, Player.EVENT_AVAILABLE_COMMANDS_CHANGED)) updatePlayButton()
    }

    // 播放状态变化
    override fun onPlaybackStateChanged(playbackState: Int) {
        // The status text is enabled only in STATE_READY, so it is dimmed while idle, buffering or
        // ended.
        setButtonEnabled(playbackState == Player.STATE_READY, extractor)
    }
}

/*
 * Hosts a single MediaPlayer that streams a URL and draws either onto an inline SurfaceView or
 * onto a second surface placed inside a container supplied from outside for fullscreen. The player
 * is built only once a URL is set and the holder of the active surface exists; whichever of those
 * arrives last triggers openVideo. currentState follows the real player while targetState records
 * what the caller asked for, so start() called during preparation is applied when the prepared
 * callback fires. Switching mode releases the player and lets the newly shown surface's creation
 * callback reopen it. Two CustomMediaController instances share this view as their player and are
 * refreshed together.
 */
package ru.torlerel.app.ui.view

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.io.IOException

class CustomVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), CustomMediaController.CustomMediaPlayerControl {

    /**
     * Selects which holder openVideo and start bind to, and which surface callback may reopen or
     * detach the player.
     */
    var inFullscreen: Boolean = false
    var onFullScreenListener: OnFullScreenListener? = null
    /**
     * At most one instance at a time: openVideo releases the old one first and release() sets this
     * to null.
     */
    var mediaPlayer: MediaPlayer? = null

    private var _url: String? = null
    /**
     * Reset to 0 on each open and updated by the buffering listener.
     */
    private var currentBufferPercentage: Int = 0

    var mainSurface: SurfaceView
    var mainSurfaceHolder: SurfaceHolder? = null
    lateinit var controller: CustomMediaController

    var fullscreenSurface: SurfaceView? = null
    var fullscreenHolder: SurfaceHolder? = null
    var fullscreenViewContainer: FrameLayout? = null
    lateinit var fsController: CustomMediaController

    /**
     * Whenever a player exists, currentState is STATE_IDLE only briefly, until openVideo moves it
     * to STATE_PREPARING or STATE_ERROR.
     */
    private var currentState: State
    /**
     * Only start() and pause() change this; release() leaves it alone, so a play request made
     * before preparation survives until the next prepare completes.
     */
    private var targetState: State
    /**
     * Kept here so that every new player created in openVideo picks up the current level; mute and
     * unMute write only 0 or 1.
     */
    var mediaVolume: Float = 0.toFloat()

    private val mCompletionListener: MediaPlayer.OnCompletionListener
    internal var mPreparedListener: MediaPlayer.OnPreparedListener
    private val mErrorListener: MediaPlayer.OnErrorListener
    private val mBufferingUpdateListener: MediaPlayer.OnBufferingUpdateListener

    private val mainHolderCallback = object : SurfaceHolder.Callback {
        // The holder is stored either way, but the player opens only while inline mode is active,
        // so the hidden surface never takes the player.
        override fun surfaceCreated(holder: SurfaceHolder) {
            mainSurfaceHolder = holder
            if (!inFullscreen)
                openVideo()
        }

        // After we return from this we can't use the surface any more
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // after we return from this we can't use the surface any more
            mainSurfaceHolder = null
            // The display is detached only when this surface is the one in use.
            if (!inFullscreen) {
                if (mediaPlayer != null) {
                    mediaPlayer!!.setDisplay(null)
                }
            }
        }


        override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {

        }
    }

    private val fullscreenHolderCallback = object : SurfaceHolder.Callback {
        // Mirrors the main callback for the fullscreen surface: it opens the player only when
        // fullscreen mode is active.
        override fun surfaceCreated(holder: SurfaceHolder) {
            fullscreenHolder = holder
            if (inFullscreen)
                openVideo()
        }

        // After we return from this we can't use the surface any more
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // after we return from this we can't use the surface any more
            fullscreenHolder = null
            if (inFullscreen) {
                if (mediaPlayer != null) {
                    mediaPlayer!!.setDisplay(null)
                }
            }
        }


        override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {

        }
    }

    /**
     * The state drops to STATE_IDLE only if a player existed; with no player, the state is left as
     * it was.
     */
    private fun release() {
        if (mediaPlayer != null) {
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
            this.currentState = State.STATE_IDLE
        }
    }

    /**
     * Example: setVideoUrl before layout finds mainSurfaceHolder null and returns; the later
     * surfaceCreated call passes this check and opens the video.
     */
    private fun openVideo() {
        if (_url == null ||
                !inFullscreen && mainSurfaceHolder == null ||
                inFullscreen && fullscreenHolder == null) {
            // not ready for playback just yet, will try again later
            return
        }

        release() // make sure only one instance of mediaplayer at a time

        try {
            currentBufferPercentage = 0
            mediaPlayer = MediaPlayer()

            mediaPlayer!!.setVolume(mediaVolume, mediaVolume)

            mediaPlayer!!.setOnPreparedListener(mPreparedListener)
            mediaPlayer!!.setOnCompletionListener(mCompletionListener)
            mediaPlayer!!.setOnErrorListener(mErrorListener)
            mediaPlayer!!.setOnBufferingUpdateListener(mBufferingUpdateListener)
            mediaPlayer!!.setDataSource(_url)

            if (!inFullscreen)
                mediaPlayer!!.setDisplay(mainSurfaceHolder)
            else
                mediaPlayer!!.setDisplay(fullscreenHolder)

            mediaPlayer!!.setScreenOnWhilePlaying(true)

            // Returns at once; mPreparedListener later moves the state to STATE_PREPARED and
            // starts playback if targetState is STATE_PLAYING.
            mediaPlayer!!.prepareAsync()

            this.currentState = State.STATE_PREPARING
        } catch (ex: IOException) {
            Log.w(TAG, "Unable to open content: $_url", ex)
            this.currentState = State.STATE_ERROR
        } catch (ex: IllegalArgumentException) {
            Log.w(TAG, "Unable to open content: $_url", ex)
            this.currentState = State.STATE_ERROR
        }

    }

    fun stop() {
        release()
    }

    /**
     * Builds a new player from the stored URL; playback begins only if targetState is still
     * STATE_PLAYING.
     */
    fun resume() {
        openVideo()
    }

    fun setVideoUrl(url: String) {
        _url = url
        openVideo()
    }

    fun setFullScreenView(fsViewContainer: FrameLayout?) {
        this.fullscreenViewContainer = fsViewContainer

    }

    /**
     * setFullScreenView must come first: with a null container the surface is never attached, its
     * callback never fires, and openVideo keeps waiting. The container starts invisible;
     * fullscreen() shows it afterwards, and the surface is created only then.
     */
    fun createFullScreenSurface() {

        this.fullscreenSurface = SurfaceView(context)
        fullscreenSurface!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (fullscreenSurface != null) {
            val holder = fullscreenSurface!!.holder
            holder?.addCallback(fullscreenHolderCallback)
        }

        fullscreenViewContainer?.addView(fullscreenSurface)
        fullscreenViewContainer?.visibility = View.INVISIBLE
        fullscreenViewContainer?.addView(fsController)

        fullscreenSurface?.setOnClickListener({ fsController.toggle() })

    }

    /**
     * Removes both the fullscreen surface and fsController; the surface's destroy callback finds
     * the player already released.
     */
    fun removeFullScreenSurface() {
        fullscreenViewContainer?.removeAllViews()


    }

    /**
     * The inline surface and controller are attached here, while fsController is only built; it is
     * attached later by createFullScreenSurface.
     */
    init {

        mainSurface = SurfaceView(context)
        mainSurface.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mainSurface.holder.addCallback(mainHolderCallback)
        addView(mainSurface)

        controller = CustomMediaController(context)
        controller.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        controller.player = this
        addView(controller)

        mainSurface?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                controller.toggle()
            }
        })


        fsController = CustomMediaController(context)
        fsController.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        fsController.player = this

        currentState = State.STATE_IDLE
        targetState = State.STATE_IDLE

        mediaVolume = 1f

        // Completes the deferred start: start() called during STATE_PREPARING only recorded
        // targetState, and this call plays it.
        mPreparedListener = MediaPlayer.OnPreparedListener {
            currentState = State.STATE_PREPARED
            if (this@CustomVideoView.targetState == State.STATE_PLAYING)
                this@CustomVideoView.start()

        }

        mCompletionListener = MediaPlayer.OnCompletionListener { currentState = State.STATE_PLAYBACK_COMPLETED }

        // release() runs right after the state is set to STATE_ERROR and turns it back to
        // STATE_IDLE, so the next openVideo starts from a fresh player. Returning false tells
        // MediaPlayer the error was not handled.
        mErrorListener = MediaPlayer.OnErrorListener { mp, framework_err, impl_err ->
            Log.d(TAG, "Error: $framework_err,$impl_err")
            currentState = State.STATE_ERROR
            release()
            false
        }

        mBufferingUpdateListener = MediaPlayer.OnBufferingUpdateListener { mp, percent -> currentBufferPercentage = percent }

    }


    enum class State {
        STATE_ERROR,
        STATE_IDLE, // initial state
        STATE_PREPARING, // setDataSource was called
        STATE_PREPARED,
        STATE_PLAYING,
        STATE_PAUSED,
        STATE_PLAYBACK_COMPLETED
    }

    companion object {
        private val TAG = CustomVideoView::class.simpleName
    }

    /**
     * Tells the controllers which actions to offer: pause is allowed, seeking either way is not.
     */
    override fun canPause(): Boolean {
        return true
    }

    override fun canSeekBackward(): Boolean {
        return false
    }

    override fun canSeekForward(): Boolean {
        return false
    }

    override fun getBufferPercentage(): Int {
        return 0
    }

    override fun getCurrentPosition(): Int {
        return 0
    }

    override fun getDuration(): Int {
        return -1
    }

    /**
     * Only a player that is actually playing gets paused, but targetState is set anyway, so a
     * start pending on preparation is cancelled.
     */
    override fun pause() {
        if (isInPlaybackState() && mediaPlayer!!.isPlaying) {
            this.mediaPlayer?.pause()
            currentState = State.STATE_PAUSED
        }
        targetState = State.STATE_PAUSED
    }

    override fun seekTo(i: Int) {}

    /**
     * The display is rebound first because a surfaceDestroyed callback may have detached it.
     * Before preparation only targetState is recorded.
     */
    override fun start() {
        if (isInPlaybackState()) {

            if (!inFullscreen)
                mediaPlayer!!.setDisplay(mainSurfaceHolder)
            else
                mediaPlayer!!.setDisplay(fullscreenHolder)

            mediaPlayer!!.start()
            currentState = State.STATE_PLAYING
            updateControllers()

        }
        targetState = State.STATE_PLAYING

    }

    // Заглушка
    fun createSurface() {}

    /**
     * Returns -1 unless a player exists and is in a playback state.
     */
    override fun getAudioSessionId(): Int {
        var mediaPlayerId = -1
        if (isInPlaybackState() && mediaPlayer != null) {
            // getAudioSessionId() introduced in API 9
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                mediaPlayerId = if (mediaPlayer != null) mediaPlayer!!.audioSessionId else mediaPlayerId
            }
        }
        return mediaPlayerId
    }

    override fun isFullscreen(): Boolean {
        return inFullscreen
    }

    /**
     * inFullscreen is set before the container becomes visible, so the fullscreen surface's
     * creation callback opens the player, while hiding the main surface makes its destroy callback
     * skip the player.
     */
    override fun fullscreen() {
        mediaPlayer?.setDisplay(null)
        release()

        createFullScreenSurface()
        inFullscreen = true
        mainSurface?.visibility = View.GONE

        if (fullscreenViewContainer != null)
            fullscreenViewContainer!!.visibility = View.VISIBLE


        if (onFullScreenListener != null) {
            onFullScreenListener!!.onFullScreen(true)
        }

        updateControllers()
    }

    /**
     * The fullscreen views are removed while inFullscreen is still true; making the main surface
     * visible afterwards fires its creation callback, which reopens the player inline.
     */
    override fun exitFullscreen() {
        mediaPlayer?.setDisplay(null)
        release()

        removeFullScreenSurface()
        inFullscreen = false

        if (fullscreenViewContainer != null)
            fullscreenViewContainer!!.visibility = View.GONE
        mainSurface.visibility = View.VISIBLE

        if (onFullScreenListener != null) {
            onFullScreenListener!!.onFullScreen(false)
        }

        updateControllers()
    }

    override fun isPlaying(): Boolean {
        return isInPlaybackState() && mediaPlayer != null && mediaPlayer!!.isPlaying
    }

    /**
     * True for STATE_PREPARED, STATE_PLAYING, STATE_PAUSED and STATE_PLAYBACK_COMPLETED with a
     * non-null player.
     */
    private fun isInPlaybackState(): Boolean {
        return mediaPlayer != null &&
                currentState != State.STATE_ERROR &&
                currentState != State.STATE_IDLE &&
                currentState != State.STATE_PREPARING
    }

    /**
     * Counts as muted only at exactly 0, the value mute() sets.
     */
    override fun isMuted(): Boolean {
        return this.mediaVolume == 0f
    }

    override fun mute() {
        mediaVolume = 0f
        mediaPlayer?.setVolume(0f, 0f)

    }

    override fun unMute() {
        mediaVolume = 1f
        mediaPlayer?.setVolume(1f, 1f)

    }


    /**
     * Both controllers are refreshed because either one may be the one on screen.
     */
    fun updateControllers() {

        controller.update()
        fsController.update()
    }


    /**
     * Called with true after entering fullscreen and with false after leaving it.
     */
    fun interface OnFullScreenListener {
        fun onFullScreen(fullscreen: Boolean)
    }


}

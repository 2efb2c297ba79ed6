/*
 * Inflates a control bar with big play, play, mute and fullscreen buttons and forwards taps to an
 * attached player that implements the extended control interface. Each tap flips one player state,
 * redraws that button's icon from the state the player then reports, and restarts a three-second
 * auto-hide timer. The show, hide and toggle methods switch the bar's visibility and record it in
 * isHidden. Every player call is null-safe, so with no player the taps change nothing, and the
 * icons show play, volume-up and enter-fullscreen.
 */
package ru.torlerel.app.ui.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.MediaController

import ru.torlerel.app.R

class CustomMediaController @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Adds fullscreen and mute state to the platform MediaPlayerControl; the controller reads
     * isFullscreen and isMuted both to choose icons and to decide which way a tap toggles.
     */
    interface CustomMediaPlayerControl : MediaController.MediaPlayerControl {
        fun fullscreen()
        fun exitFullscreen()
        fun isFullscreen(): Boolean
        fun unMute()
        fun mute()
        fun isMuted(): Boolean
    }

    /**
     * Starts false because the inflated bar is visible, so the first toggle hides it.
     */
    private var isHidden = false

    lateinit var controllerView: View
    lateinit var bigPlayButton: ImageButton
    lateinit var playButton: ImageButton
    lateinit var muteButton: ImageButton
    lateinit var fullscreenButton: ImageButton

    private var hideHandler: Handler? = null
    private var hideRunnable: Runnable? = null

    /**
     * Assigning a player, even null, refreshes all three icons from its state at once.
     */
    var player: CustomMediaPlayerControl? = null
        set(value) {
            field = value
            update()
        }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The bar is inflated without a parent and then added as a child, so hide can set only
        // this bar to GONE while the frame itself stays in the layout.
        controllerView = inflater.inflate(R.layout.layout_controller, null)

        bigPlayButton = controllerView.findViewById(R.id.imageButton_play_big)
        playButton = controllerView.findViewById(R.id.imageButton_play)
        muteButton = controllerView.findViewById(R.id.imageButton_mute)
        fullscreenButton = controllerView.findViewById(R.id.imageButton_fullscreen)

        addView(controllerView)

        playButton.setOnClickListener { doPauseResume() }
        bigPlayButton.setOnClickListener { doPauseResume() }
        muteButton.setOnClickListener { doMute() }
        fullscreenButton.setOnClickListener { doFullScreen() }
    }

    private fun doPauseResume() {
        // State is read before acting: a tap on a paused player calls start, and updatePausePlay
        // then shows the pause icons.
        if (player?.isPlaying == true)
            player?.pause()
        else
            player?.start()

        updatePausePlay()
        hideLater()
    }

    private fun doMute() {
        if (player?.isMuted() == true)
            player?.unMute()
        else
            player?.mute()

        updateMute()
        hideLater()
    }

    private fun doFullScreen() {
        if (player?.isFullscreen() == true)
            player?.exitFullscreen()
        else
            player?.fullscreen()

        updateFullscreen()
        hideLater()
    }

    private fun updatePausePlay() {
        if (player?.isPlaying == true) {
            bigPlayButton.setImageResource(R.drawable.ic_pause_circle_outline_white)
            playButton.setImageResource(R.drawable.ic_pause_white)
        } else {
            bigPlayButton.setImageResource(R.drawable.ic_play_circle_outline_white)
            playButton.setImageResource(R.drawable.ic_play_arrow_white)
        }
    }

    private fun updateMute() {
        if (player?.isMuted() == true)
            muteButton.setImageResource(R.drawable.ic_volume_off_white)
        else
            muteButton.setImageResource(R.drawable.ic_volume_up_white)
    }

    private fun updateFullscreen() {
        if (player?.isFullscreen() == true)
            fullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white)
        else
            fullscreenButton.setImageResource(R.drawable.ic_fullscreen_white)
    }

    fun update() {
        updatePausePlay()
        updateMute()
        updateFullscreen()
    }

    fun show() {
        // Cancelling first stops an earlier pending hide from firing right after the bar
        // reappears.
        cancelHide()
        controllerView.visibility = VISIBLE
        isHidden = false
        update()
        hideLater()
    }

    fun hide() {
        controllerView.visibility = GONE
        isHidden = true
        update()
    }

    // Hides the controls after three seconds unless rescheduled
    private fun hideLater() {
        cancelHide()

        // The no-argument Handler binds to the calling thread's Looper, so hideLater must run on a
        // thread that has one.
        hideHandler = Handler()
        hideRunnable = Runnable {
            hide()
        }

        hideHandler?.postDelayed(hideRunnable, 3000)
    }

    private fun cancelHide() {
        // Removing the pending runnable before dropping the references means a rescheduled hide
        // replaces the old one instead of both firing.
        hideHandler?.removeCallbacks(hideRunnable)
        hideHandler = null
        hideRunnable = null
    }

    fun toggle() {
        // Decides from the isHidden flag rather than reading the view's actual visibility.
        if (isHidden) {
            show()
        } else {
            hide()
        }
    }
}

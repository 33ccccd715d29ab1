/*
 * Runs the full-screen video that plays when moving to a new game's screen, and reports its
 * progress to the back stack through deferreds. onCreate tries each video file in turn, places the
 * animation view over the activity and links the player and view callbacks to the deferreds.
 * transitionDone is built from animate-in, animate-out and animation-done; startTransition tells
 * the back stack when to begin swapping screens. The anchor view is hidden while the video shows
 * and made visible again once transitionDone settles. On a cancel or a failure, the player is
 * released and the overlay is removed.
 */
package com.sellerex.id.ui.profile

import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.isLandscape
import com.sellerex.id.ui.game.GameFragment
import com.sellerex.id.util.alwaysUi
import com.sellerex.id.util.all
import com.sellerex.id.util.failUi
import com.sellerex.id.util.getFrameOnScreen
import com.sellerex.id.util.removeFromParent
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.util.successUi
import com.sellerex.id.util.successUiWith
import resources.logError
import resources.logException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import java.io.FileNotFoundException
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

class NewGameTransitionCoordinator(val mainActivity: MainActivity, val game: String, anchorView: View) : BackStack.TransitionCoordinator {

    companion object {
        /**
         * Tried in list order; the first file the player accepts is used.
         */
        val videosPortrait = listOf("video_main_level40_port.3gp", "video_main_level31_port.3gp", "video_baseline_level30_port.3gp")
        val videosLandscape = listOf("video_main_level40_land.3gp", "video_main_level31_land.3gp","video_baseline_level30_land.3gp")
    }

    override val startTransition = CompletableDeferred<Unit>()
    private val animateInDone = CompletableDeferred<Unit>()
    private val animateOutDone = CompletableDeferred<Unit>()

    internal val animationDone = CompletableDeferred<Unit>()

    /**
     * The back stack completes the first two through onAnimateInDone and onAnimateOutDone;
     * animationDone is completed by AnimationDoneHandler or by one of the fallback paths in
     * onCreate.
     */
    override val transitionDone: Deferred<List<Unit>> = all(animateInDone, animateOutDone, animationDone)

    /**
     * Captured at construction, before onCreate can hide the anchor; it becomes the animation's ID
     * logo start frame.
     */
    private val anchorFrameOnScreen = anchorView.getFrameOnScreen()
    /**
     * Held weakly so the coordinator does not keep the anchor view alive.
     */
    private val weakAnchorView = WeakReference(anchorView)

    override val inProgress: Boolean get() = transitionDone.isActive

    /**
     * Fails every deferred with a cancellation; any deferred that has already completed keeps its
     * value, because completeExceptionally has no effect on it.
     */
    override fun cancel() {
        startTransition.completeExceptionally(CancellationException())
        animateInDone.completeExceptionally(CancellationException())
        animateOutDone.completeExceptionally(CancellationException())
        animationDone.completeExceptionally(CancellationException())
    }

    override fun onAnimateInDone() {
        animateInDone.complete(Unit)
    }

    override fun onAnimateOutDone() {
        animateOutDone.complete(Unit)
    }

    override fun onCreate(newFragments: List<BaseFragment>) {
        val mediaPlayer = MediaPlayer()
        var opened = false

        val videoFileNames = if (mainActivity.resources.isLandscape) { videosLandscape } else { videosPortrait }

        // Use the first video that the player can open
        for (name in videoFileNames) {
            try {
                // A missing asset is turned into an exception, so it takes the same catch path as
                // a file the player rejects.
                mediaPlayer.setDataSource(
                    SupercellId.sharedServices.localAssets.instantVideo(name)?.path ?: throw FileNotFoundException("File $name not found")
                )
                opened = true
                break
            } catch (e: Exception) {
                logException("NewGameTransitionCoord", "failed to open video", e)
                // reset returns the player to its idle state, so setDataSource can be called again
                // for the next name.
                mediaPlayer.reset()
            }
        }

        // Without a video, the coordinator completes startTransition and animationDone at once, so
        // the transition can go ahead with no overlay; transitionDone still waits for the
        // animate-in and animate-out callbacks.
        if (!opened) {
            logError("NewGameTransitionCoord", "failed to open any video")
            startTransition.complete(Unit)
            animationDone.complete(Unit)
            mediaPlayer.release()
            return
        }

        val newGameAnimationView = NewGameAnimationView(mainActivity, mediaPlayer, game)
        newGameAnimationView.idLogoFrameOnScreen = anchorFrameOnScreen

        // Takes the first GameFragment among the new fragments; it may be null, and every later
        // use of it allows for that.
        val newGameFragment = newFragments.filterIsInstance<GameFragment>().firstOrNull()

        // The real logo stays hidden while the animation plays; once the fragment's logo frame
        // resolves, it is handed to the view as the animation's target.
        newGameFragment?.gameLogoAlpha = 0f
        newGameFragment?.gameLogoFrameOnScreen?.successUiWith(newGameAnimationView, GameLogoFrameSetter)

        val weakNewGameFragment = WeakReference(newGameFragment)

        // When playback finishes, the screen swap may begin; animationDone waits for the view's
        // own animationComplete.
        mediaPlayer.setOnCompletionListener {
            newGameAnimationView.onVideoComplete()
            mediaPlayer.release()
            startTransition.complete(Unit)
        }

        // Returning true marks the error as handled, so the player does not also call the
        // completion listener; the coordinator restores the logo, removes the overlay and
        // completes both deferreds.
        mediaPlayer.setOnErrorListener { _, what, extra ->
            mediaPlayer.release()
            logError("NewGameTransitionCoord", "media player error $what extra $extra")
            weakNewGameFragment.get()?.gameLogoAlpha = 1f
            newGameAnimationView.postRemove()
            startTransition.complete(Unit)
            animationDone.complete(Unit)
            true
        }

        newGameAnimationView.videoReady
            .successUi {
                // The anchor is hidden only once the video is ready, so the two are never both
                // missing from the screen.
                weakAnchorView.get()?.visibility = View.INVISIBLE
            }

        // On failure, the coordinator only starts the transition; on success, AnimationDoneHandler
        // restores the logo, removes the view and completes animationDone.
        newGameAnimationView.animationComplete
            .subscribeUiWith(this, fail = StartTransitionOnFailure, success = AnimationDoneHandler(weakNewGameFragment, newGameAnimationView))

        // For example, a cancel() fails transitionDone, which releases the player and removes the
        // overlay.
        transitionDone
            .failUi(VideoErrorCleanup(mediaPlayer, weakNewGameFragment, newGameAnimationView))

        transitionDone
            .alwaysUi {
                // Runs on success and on failure, so the anchor is never left invisible.
                weakAnchorView.get()?.visibility = View.VISIBLE
            }

        mainActivity.addContentView(newGameAnimationView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        SupercellId.sharedServices.audioPlayer.playAudioEffect(AudioPlayer.Effect.NEW_GAME)
    }

    private fun NewGameAnimationView.postRemove() {
        post {
            removeAnimationView(this)
        }
    }

    private fun removeAnimationView(newGameAnimationView: NewGameAnimationView) {
        newGameAnimationView.removeFromParent()
    }
}

/*
 * Runs when the transition fails or is cancelled. It releases the media player and restores the
 * game logo if the fragment is still reachable. It then queues the animation view's removal from
 * its parent, so the overlay does not stay on screen.
 */
package com.sellerex.id.ui.profile

import android.media.MediaPlayer
import com.sellerex.id.ui.game.GameFragment
import com.sellerex.id.util.removeFromParent
import java.lang.ref.WeakReference

internal class VideoErrorCleanup(private val player: MediaPlayer, private val reference: WeakReference<GameFragment?>, private val view: NewGameAnimationView) : (Exception) -> Unit {

    override operator fun invoke(t: Exception) {
        player.release()
        reference.get()?.gameLogoAlpha = 1f
        view.postRemove()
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

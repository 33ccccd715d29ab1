/*
 * Runs when the new-game animation view completes, receiving the coordinator and a Unit result. If
 * the game fragment is still reachable, it restores the fragment's logo to full opacity. It then
 * queues removal of the animation view and completes the coordinator's animationDone, which is one
 * of the deferreds that make up its transitionDone.
 */
package com.sellerex.id.ui.profile

import com.sellerex.id.ui.game.GameFragment
import com.sellerex.id.util.removeFromParent
import java.lang.ref.WeakReference

internal class AnimationDoneHandler(private val reference: WeakReference<GameFragment?>, private val view: NewGameAnimationView) : (NewGameTransitionCoordinator, Unit) -> Unit {

    override operator fun invoke(transitionCoord: NewGameTransitionCoordinator, result: Unit) {
            reference.get()?.gameLogoAlpha = 1f
            view.postRemove()
            transitionCoord.animationDone.complete(Unit)
    }

    private fun NewGameAnimationView.postRemove() {
        // Removal is posted to the view's queue, so it happens after the current callback returns
        // instead of during it.
        post {
            removeAnimationView(this)
        }
    }

    private fun removeAnimationView(newGameAnimationView: NewGameAnimationView) {
        newGameAnimationView.removeFromParent()
    }
}

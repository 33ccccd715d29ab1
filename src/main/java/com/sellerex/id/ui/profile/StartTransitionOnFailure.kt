/*
 * Starts the coordinator's screen swap when the new-game animation fails, without completing
 * animationDone.
 */
package com.sellerex.id.ui.profile

object StartTransitionOnFailure : (NewGameTransitionCoordinator, Exception) -> Unit {
    override operator fun invoke(newGameTransitionCoordinator: NewGameTransitionCoordinator, exception: Exception) {
        newGameTransitionCoordinator.startTransition.complete(Unit)
    }
}

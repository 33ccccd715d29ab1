/*
 * Transition coordinator whose startTransition is already completed with Unit, so awaiting it
 * never suspends.
 */
package com.sellerex.id.ui

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

internal class BackStackAnimateExitAnimatorClosure1x1 : BaseFragment.TransitionCoordinator {
  final override val startTransition: Deferred<*> =
    CompletableDeferred(Unit)
}

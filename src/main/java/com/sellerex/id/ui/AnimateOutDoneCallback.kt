/*
 * No-argument callback forwarding to the held coordinator's onAnimateOutDone when invoked.
 */
package com.sellerex.id.ui

internal class AnimateOutDoneCallback(private val receiver: BackStack.TransitionCoordinator) :
  () -> Unit {

  override fun invoke() {
    receiver.onAnimateOutDone()
  }
}

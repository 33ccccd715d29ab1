/*
 * No-argument callback forwarding to the held coordinator's onAnimateInDone when invoked.
 */
package com.sellerex.id.ui

internal class AnimateInDoneCallback(private val receiver: BackStack.TransitionCoordinator) :
  () -> Unit {

  override fun invoke() {
    receiver.onAnimateInDone()
  }
}

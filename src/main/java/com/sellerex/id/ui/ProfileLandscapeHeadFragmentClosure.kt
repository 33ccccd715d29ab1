/*
 * Animator listener that applies a stored visibility to a view when an animation ends. It records
 * cancellation in a public flag.
 */
package com.sellerex.id.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ProfileLandscapeHeadFragmentClosure(
  private val view: View,
  private val nonQrCodeViewsVisibility: Int
): AnimatorListenerAdapter() {

  var cancelled = false

  override fun onAnimationCancel(animation: Animator) {
    cancelled = true
  }

  /**
   * Android also calls this after a cancel, so the visibility is applied even when cancelled is
   * true.
   */
  override fun onAnimationEnd(animation: Animator) {
    view.visibility = nonQrCodeViewsVisibility
  }
}

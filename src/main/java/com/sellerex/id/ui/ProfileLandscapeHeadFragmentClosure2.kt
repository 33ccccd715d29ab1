/*
 * Animator listener for an image view: once its animation ends, it applies the stored visibility
 * and marks cancellation in cancelled.
 */
package com.sellerex.id.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

class ProfileLandscapeHeadFragmentClosure2(
  private val view: ImageView,
  private val qrCodeViewsVisibility: Int
): AnimatorListenerAdapter() {

  var cancelled = false

  override fun onAnimationCancel(animation: Animator) {
    cancelled = true
  }

  /**
   * End follows cancel too, so this visibility is applied whether the animation finished or was
   * cancelled.
   */
  override fun onAnimationEnd(animation: Animator) {
    view.visibility = qrCodeViewsVisibility
  }
}

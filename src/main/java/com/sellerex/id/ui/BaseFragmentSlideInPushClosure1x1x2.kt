/*
 * Watches a slide-in animation. If it ends without being cancelled, it hides the main activity's
 * body dimmer and resets the animated view's elevation to zero.
 */
package com.sellerex.id.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class BaseFragmentSlideInPushClosure1x1x2(private val fragment: BaseFragment, private val view: View) : AnimatorListenerAdapter() {
    var wasCancelled = false

    override fun onAnimationCancel(animation: Animator) {
        wasCancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!wasCancelled) {
            fragment.getMainActivity()?.bodyDimmer?.visibility = View.INVISIBLE
            view.elevation = 0F
        }
    }
}

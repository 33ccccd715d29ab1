/*
 * Re-enables the add-friends button when its animation ends, and sets it to GONE only if the
 * animation was not cancelled and the position is not 0.
 */
package com.sellerex.id.ui.profile

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class AddFriendsButtonAnimationListener(private val addFriendsButton: View, private val position: Int) : AnimatorListenerAdapter() {

    /**
     * Set by onAnimationCancel; because a cancel is followed by an end callback, this flag is what
     * stops a cancelled animation from hiding the button.
     */
    var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        val cancelled = this.cancelled
        addFriendsButton.isEnabled = true
        if (!cancelled && position != 0) {
            addFriendsButton.visibility = View.GONE
        }
    }
}

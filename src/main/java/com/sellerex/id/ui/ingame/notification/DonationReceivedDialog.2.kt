package com.sellerex.id.ui.ingame.notification

import android.animation.Animator
import android.animation.AnimatorSet
import com.sellerex.id.model.IdNotification
import com.sellerex.id.model.IdShopItemStatus
import com.sellerex.id.model.ProfileImage

/**
 * When the status is not DonationReceived, an empty-path image with no extra data is used, so
 * callers always get a non-null image.
 */
private val IdNotification.VisibleNotification.DonationReceived.image: ProfileImage
    get() = (shopItem.status as? IdShopItemStatus.DonationReceived)?.image ?: ProfileImage.create("", null)

// Falls back to the sender's tag when no name is known
private val IdNotification.VisibleNotification.DonationReceived.name: String?
    get() = (shopItem.status as? IdShopItemStatus.DonationReceived)?.let { it.name ?: it.fromScid.tag }

/**
 * Replays the list in order forever; the initial delay applies to the first pass only.
 */
private fun AnimatorSet.repeatSequence(list: List<Animator>, delay: Long = 0L): AnimatorSet {
    playSequentially(list)
    startDelay = delay
    addListener(object : Animator.AnimatorListener {

        var cancelled = false

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        override fun onAnimationEnd(animation: Animator) {
            // Cleared so later passes restart immediately instead of waiting the initial delay
            // again.
            startDelay = 0
            // Once cancelled, the end callback no longer restarts the set, which stops the loop.
            if (!cancelled) {
                start()
            }
        }

        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}

    })
    start()
    return this
}

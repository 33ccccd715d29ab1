/*
 * Links an animator to a pending Boolean result. Cancelling the animation cancels the result, and
 * a normal end completes it with true. An IllegalStateException thrown while completing is
 * ignored.
 */
package com.sellerex.id.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import kotlinx.coroutines.CompletableDeferred as PendingResult
import java.util.concurrent.CancellationException

class BaseFragmentSlideOutPushClosure1x1(private val result: PendingResult<Boolean>) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        result.cancel(CancellationException())
    }

    override fun onAnimationEnd(animation: Animator) {
        try {
            result.complete(true)
        } catch (ise: IllegalStateException) {
           // ignored
        }
    }
}

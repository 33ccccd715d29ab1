/*
 * A Runnable that reposts a fresh copy of itself with the count lowered by one until the count
 * reaches zero. Only then does it focus the PIN field and check the clipboard. The view is held
 * weakly, so a queued chain never keeps a destroyed page alive.
 */
package com.sellerex.id.ui.changeemail

import com.sellerex.id.view.PinEntryView
import java.lang.ref.WeakReference

/**
 * Focuses a PIN field (which opens the keyboard) after [delay] more passes of the main loop, so the
 * page has been laid out and shown by then, and fills in a complete PIN found on the clipboard.
 * Posted by the PIN pages when they resume; a view that is gone by then is skipped.
 */
internal class DelayedPinFocusRunnable(pinEntryView: PinEntryView, private val delay: Int = 1) : Runnable {
    /**
     * A weak reference lets a torn-down PIN view be collected while the chain is still queued; a
     * cleared reference ends the chain.
     */
    private val pinEntryViewRef = WeakReference(pinEntryView)

    override fun run() {
        val pinEntryView = pinEntryViewRef.get() ?: return

        if (delay > 0) {
            // Example: with delay 2, this run posts delay 1, which posts delay 0, which focuses;
            // that is three passes of the loop in all.
            pinEntryView.post(DelayedPinFocusRunnable(pinEntryView, delay - 1))
            return
        }

        // A view that was detached while the chain waited is neither focused nor filled.
        if (pinEntryView.isAttachedToWindow) {
            pinEntryView.requestFocus()
            pinEntryView.testClipboardForPin()
        }
    }
}

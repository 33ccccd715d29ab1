/*
 * newInstance stores the text keys and the destructive flag in the arguments, and onViewCreated
 * then replaces the OK button's click handling. A confirm tap disables the button, calls
 * onConfirmListener if one is set, and then dismisses the dialog with an animation.
 */
package com.sellerex.id.ui

import android.os.Bundle
import android.view.View
import com.sellerex.id.R
import com.sellerex.id.view.WidthAdjustingMultilineButton

/**
 * Asks to confirm logging out of (or forgetting) an account; the confirm button is drawn as
 * destructive. What confirming does is the caller's onConfirmListener.
 */
class LogoutConfirmDialogFragment : BaseConfirmDialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(titleKey: String, textKey: String, okButtonKey: String, cancelButtonKey: String) =
            LogoutConfirmDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(TITLE_KEY, titleKey)
                    putString(TEXT_KEY, textKey)
                    putString(OK_BUTTON_KEY, okButtonKey)
                    putString(CANCEL_BUTTON_KEY, cancelButtonKey)
                    putBoolean(DESTRUCTIVE_KEY, true)
                }
            }
    }

    /**
     * Held only in memory, not in the arguments bundle, so a fragment that the system recreates
     * starts with null.
     */
    var onConfirmListener: ((dialog: LogoutConfirmDialogFragment) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            // Disabled first, so a second tap during the dismiss animation cannot confirm twice.
            it.isEnabled = false
            // Runs before the dismiss starts, while the dialog is still shown.
            onConfirmListener?.invoke(this)
            dismissWithAnimation()
        }
    }
}

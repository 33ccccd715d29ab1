/*
 * A change-email flow page that takes the PIN sent to the future address and exchanges it for that
 * address's authentication token. The subtitle shows the future email from changeEmailDetails, and
 * the positive button is dimmed until the PinEntryView holds a complete PIN. Confirm disables both
 * buttons and calls verifyPin, which sends futureEmailState and the PIN to the email-change API.
 * Success stores the token and advances the flow, while failure shows a popup. In this file, only
 * dialogDismissed re-enables the buttons, so the fragment registers as a dismiss listener in
 * onViewCreated and unregisters in onDestroyView.
 */
package com.sellerex.id.ui.changeemail

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.hideKeyboard
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.EmailUtil
import com.sellerex.id.util.appendText
import com.sellerex.id.util.setDimmed
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.PinEntryView
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class ChangeEmailFutureEmailEnterPinPageFragment : ChangeEmailFlowPageFragment(), DialogDismissListener {

    /**
     * Called when the PIN authentication for the future email, started from `verifyPin`, succeeds.
     */
    private object PinAuthSuccessHandler : (ChangeEmailFutureEmailEnterPinPageFragment, String) -> Unit {
        /**
         * The fragment comes in as an argument rather than being captured, matching the fragment
         * that verifyPin passes as the first argument to subscribeUiWith.
         */
        override operator fun invoke(fragment: ChangeEmailFutureEmailEnterPinPageFragment, token: String) {
            // The returned value is the future e-mail's authentication token, which the confirm
            // page sends (kept beside futureEmailState).
            fragment.changeEmailDetails = fragment.changeEmailDetails?.copy(futureEmailAuthenticationToken = token)

            // The flow advances only after the token is stored, so the next page can read it; if
            // changeEmailDetails is null, the copy yields null and no token is kept.
            fragment.changeEmailFlowFragment?.moveToNext()
        }
    }

    /**
     * Called when the PIN authentication for the future email, started from `verifyPin`, fails.
     */
    private object PinAuthFailureHandler : (ChangeEmailFutureEmailEnterPinPageFragment, Exception) -> Unit {
        override operator fun invoke(fragment: ChangeEmailFutureEmailEnterPinPageFragment, e: Exception) {
            // The popup is shown for every failure, including the expired case below.
            fragment.mainActivity?.showErrorMessagePopup(e)

            // An expired change is cleared and the user is sent back out of the flow; any other
            // error leaves the page in place so the PIN can be entered again.
            if (e is ApiError && e.error == "change_email_expired") {
                SupercellId.clearPendingEmailChange()
                fragment.mainActivity?.backAction()
            }
        }
    }

    override val headProgress: Int? = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_change_email_enter_pin_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        mainActivity?.unregisterDialogDismissListener(this)
    }

    override fun onResume() {
        super.onResume()

        // The PIN view runs DelayedPinFocusRunnable from its message queue, so it runs after
        // onResume returns rather than inline.
        requireView().findViewById<PinEntryView>(R.id.pinEditText)?.let { it.post(DelayedPinFocusRunnable(it)) }
    }

    override fun onTabWillBecomeSelected() {
        // The subtitle is rebuilt from the current changeEmailDetails, and the PIN is cleared so
        // digits from an earlier visit are not submitted.
        updateSubtitleTextView()
        requireView().findViewById<PinEntryView>(R.id.pinEditText)?.pin = ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mainActivity?.registerDialogDismissListener(this)

        updateSubtitleTextView()

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).setTextKey("account_settings_change_email_verify_future_email_button_negative")
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).setOnClickListener {
            onCancelClick(this, it)
        }
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).setTextKey("account_settings_change_email_verify_future_email_button_positive")
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).setOnClickListener {
            onConfirmClick(this, it)
        }
        // The starting dim state matches the PIN, and the listener below keeps it in step.
        // verifyPin checks isPinComplete again, so confirming an incomplete PIN shows the
        // invalid_pin popup.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).setDimmed(!requireView().findViewById<PinEntryView>(R.id.pinEditText).isPinComplete)

        requireView().findViewById<PinEntryView>(R.id.pinEditText).setOnPinChangedListener { pinView, _ ->
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).setDimmed(!pinView.isPinComplete)
        }
        // Done or Enter only moves focus to the confirm button; it does not submit the PIN.
        requireView().findViewById<PinEntryView>(R.id.pinEditText).setOnEditorActionListener { view, actionId, event ->
            handleEditorAction(this, view, actionId, event)
        }
    }

    /**
     * This undoes the disabling done by onConfirmClick and onCancelClick.
     */
    override fun dialogDismissed(dialog: BaseDialogFragment) {
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled = true
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled = true
    }

    private fun updateSubtitleTextView() {
        // With no details or no future email, the subtitle keeps whatever text it already has.
        val futureEmail = changeEmailDetails?.futureEmail ?: return

        // The address gets line-break hints and black text, and fills the "email address"
        // placeholder of the localized string.
        requireView().findViewById<TextView>(R.id.subtitleTextView)?.setTextKey(
                "account_settings_change_email_verify_future_email_subtitle",
                "email address" to SpannableStringBuilder().appendText(EmailUtil.toLineBreakHintsFormattedEmail(futureEmail), ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.black, null)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        )
    }

    private fun verifyPin() {
        val state: String? = changeEmailDetails?.futureEmailState
        val pin = requireView().findViewById<PinEntryView>(R.id.pinEditText).text.toString()

        // There are three outcomes: no stored state gives a generic error, a complete PIN calls
        // the API, and anything else gives invalid_pin.
        if (state == null) {
            mainActivity?.showErrorMessagePopup("generic")
        } else if (requireView().findViewById<PinEntryView>(R.id.pinEditText).isPinComplete) {
            // On success the returned token is stored as futureEmailAuthenticationToken, which the
            // next page reads.
            SupercellId.sharedServices.accountApi.emailChange.completePinAuthenticationForFutureEmail(state, pin)
                    .subscribeUiWith(this,
                            PinAuthSuccessHandler,
                            PinAuthFailureHandler
                    )
        } else {
            mainActivity?.showErrorMessagePopup("invalid_pin")
        }
    }

    companion object {
        @JvmStatic
        private fun handleEditorAction(fragment: ChangeEmailFutureEmailEnterPinPageFragment, view: TextView, actionId: Int, event: KeyEvent?): Boolean {
           // For IME actions, event can be null, so the Enter check only applies when a key event
           // is present.
           if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
               fragment.mainActivity?.hideKeyboard()

               // This returns true only if focus actually moved, which marks the action as
               // handled; false lets the default editor handling run.
               return fragment.requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).requestFocus()
           }

           return false
       }

       @JvmStatic
       private fun onConfirmClick(fragment: ChangeEmailFutureEmailEnterPinPageFragment, view: View) {
           // Both buttons are disabled while the request runs, so neither can be tapped again
           // until a dialog is dismissed.
           fragment.requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled = false
           fragment.requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled = false

           fragment.verifyPin()
       }

       @JvmStatic
       private fun onCancelClick(fragment: ChangeEmailFutureEmailEnterPinPageFragment, view: View) {
           fragment.requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled = false
           fragment.requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled = false

           // The pending change is discarded before leaving, so the flow is not left half done.
           SupercellId.clearPendingEmailChange()
           fragment.mainActivity?.backAction()
       }
    }
}

/*
 * Second page of the account protection deactivation flow. It shows the email from details, takes
 * a pin, and sends it to the account API to complete email pin authentication. Pressing verify or
 * cancel disables both buttons, so only one action runs at a time. The buttons are enabled again
 * only when the main activity reports a dismissed dialog; this listener is registered in
 * onViewCreated and removed in onDestroyView. The API result goes to EmailPinSuccessHandler or
 * EmailPinErrorHandler.
 */
package com.sellerex.id.ui.deactivateaccountprotection

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo.IME_ACTION_DONE
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.hideKeyboard
import com.sellerex.id.ui.changeemail.DelayedPinFocusRunnable
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.EmailUtil
import com.sellerex.id.util.appendText
import com.sellerex.id.util.setDimmed
import com.sellerex.id.util.subscribeUiWith
import kotlinx.android.synthetic.main.fragment_deactivate_account_protection_enter_email_pin_page.*

/**
Shows the description with the email address, the pin code entry and the verify and cancel buttons.

- Verify requires a complete pin code, therefore incomplete pin code inputs are declined
 */
internal class DeactivateAccountProtectionEnterEmailPinPageFragment : DeactivateAccountProtectionFlowPageFragment(),
        DialogDismissListener {

    override val headProgress: Int = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_deactivate_account_protection_enter_email_pin_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity?.registerDialogDismissListener(this)
        updateSubtitleTextView()
        negative_button.setOnClickListener { this.onCancelClick(it) }
        positive_button.setOnClickListener { this.onVerifyClick(it) }
        // Dimming is only visual and the button stays clickable, so verifyPin checks completeness
        // again.
        positive_button.setDimmed(!pinEditText.isPinComplete)

        pinEditText.setOnPinChangedListener { pinEntryView, _ ->
            positive_button.setDimmed(!pinEntryView.isPinComplete)
        }
        pinEditText.setOnEditorActionListener(this::onPinEditorAction)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainActivity?.unregisterDialogDismissListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Posting waits until the view is ready before focusing. The safe call covers a view that
        // has already been destroyed.
        pinEditText?.post(DelayedPinFocusRunnable(pinEditText, 0))
    }

    override fun onTabWillBecomeSelected() {
        // Refreshes the subtitle in case details changed, and clears any old pin whenever the page
        // comes back.
        updateSubtitleTextView()
        // Reset pin input
        pinEditText?.setPin("")
    }

    private fun updateSubtitleTextView() {
        // If the email or the view is missing, the subtitle text is left unchanged.
        val email = details?.email ?: return
        val view = subtitleTextView ?: return

        // The exclusive span colours only the email itself and not text placed around it.
        val emailAddressTextWithColor = SpannableStringBuilder().appendText(
                EmailUtil.toLineBreakHintsFormattedEmail(email),
                ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.black, null)),
                SPAN_EXCLUSIVE_EXCLUSIVE)

        // The "email address" placeholder in the text key is replaced by the coloured email.
        view.setTextKey("disable_account_protection_enter_email_pin_description",
                "email address" to emailAddressTextWithColor)
    }

    override fun dialogDismissed(dialog: BaseDialogFragment) {
        // This runs for any dismissed dialog and only re-enables the buttons.
        positive_button.isEnabled = true
        negative_button.isEnabled = true
    }

    /// Called when cancel is clicked
    private fun onCancelClick(button: View) {
        positive_button.isEnabled = false
        negative_button.isEnabled = false
        // The pending deactivation is cleared before navigating back.
        SupercellId.clearPendingAccountProtectionDeactivate()
        mainActivity?.backAction()
    }

    /// Called when verify button is clicked and starts the pin verification
    private fun onVerifyClick(button: View) {
        positive_button.isEnabled = false
        negative_button.isEnabled = false
        verifyPin()
    }

    private fun onPinEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // The event is not consumed unless the action is Done or the key is Enter. For example,
        // IME_ACTION_NEXT with a null event returns false.
        if (actionId != IME_ACTION_DONE &&
                (keyEvent == null || keyEvent.keyCode != KeyEvent.KEYCODE_ENTER)) {
            return false
        }

        mainActivity?.hideKeyboard()
        // Moves focus to verify rather than submitting, so the user still has to press the button.
        return positive_button.requestFocus()
    }

    /// Completes the email pin authentication with the entered pin code
    private  fun verifyPin() {
        val emailState = details?.emailState
        val pinCode = pinEditText.text.toString()             // retrieving the pin code

        // On these early returns the buttons stay disabled until a dialog dismissal re-enables
        // them.
        if (emailState == null) {
            mainActivity?.showErrorMessagePopup("generic")
            return
        }

        if (!pinEditText.isPinComplete) {
            mainActivity?.showErrorMessagePopup("invalid_pin")
            return
        }

        // The fragment is passed as the subscriber, so each handler receives it as self.
        SupercellId.sharedServices
                .accountApi
                .deactivateAccountProtection
                .completePinAuthenticationForEmail(emailState, pinCode).subscribeUiWith(
                        this,
                        EmailPinSuccessHandler,
                        EmailPinErrorHandler)
    }
}

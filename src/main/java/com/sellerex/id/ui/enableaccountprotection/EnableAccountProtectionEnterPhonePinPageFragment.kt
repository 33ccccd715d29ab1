/*
 * Shows the step of the account protection flow where the user types the PIN sent to their
 * recovery phone and submits it to the account API. Flow state lives in the parent flow fragment
 * and is read and written through the inherited details property. The positive button stays dimmed
 * until the PIN is complete. Pressing either button disables both. Only dialogDismissed turns them
 * back on, which is why the fragment listens for dialog dismissals while its view exists. A
 * verified PIN yields a phone token, which is saved before the flow fragment is asked to enable
 * protection.
 */
package com.sellerex.id.ui.enableaccountprotection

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
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.hideKeyboard
import com.sellerex.id.ui.changeemail.DelayedPinFocusRunnable
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.PhoneNumberUtil
import com.sellerex.id.util.appendText
import com.sellerex.id.util.setDimmed
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.PinEntryView
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class EnableAccountProtectionEnterPhonePinPageFragment : EnableAccountProtectionFlowPageFragment(), DialogDismissListener {

    override val headProgress: Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_enable_account_protection_enter_phone_pin_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // dialogDismissed calls requireView, so this registration is paired with unregistration in
        // onDestroyView to keep callbacks tied to a live view.
        getMainActivity(this)?.registerDialogDismissListener(this)

        updateSubtitleTextView()

        requireView().findViewById<View>(R.id.negative_button).setOnClickListener { handleNegativeClick(it) }

        val positiveButton = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button)
            .apply { setOnClickListener { handlePositiveClick(it) } }

        // Sets the dimmed state for the PIN present right now; the pin-changed listener below
        // keeps it in step with later edits.
        positiveButton.setDimmed(!requireView().findViewById<PinEntryView>(R.id.pinEditText).isPinComplete())

        requireView().findViewById<PinEntryView>(R.id.pinEditText).setOnPinChangedListener { pinEditText, _ ->
            positiveButton.setDimmed(!pinEditText.isPinComplete())
        }

        requireView().findViewById<PinEntryView>(R.id.pinEditText).setOnEditorActionListener { v, actionId, event ->
            handleEditorAction(v, actionId, event)
        }

    }

    override fun onResume() {
        super.onResume()
        // Focus is requested from a posted runnable, so it runs later on the view's message queue
        // rather than during onResume itself.
        requireView().findViewById<PinEntryView>(R.id.pinEditText)?.post(DelayedPinFocusRunnable(requireView().findViewById<PinEntryView>(R.id.pinEditText), 2))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getMainActivity(this)?.unregisterDialogDismissListener(this)
    }

    private fun handlePositiveClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Disabling both buttons blocks repeated submissions while verification runs; they are
        // re-enabled in dialogDismissed.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled = false
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled = false
        verifyPin()
    }

    private fun handleNegativeClick(@Suppress("UNUSED_PARAMETER") view: View) {
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled = false
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled = false
        // Drops the pending account protection modification before navigating back.
        SupercellId.clearPendingAccountProtectionModification()
        getMainActivity(this)?.backAction()
    }

    private fun handleEditorAction(@Suppress("UNUSED_PARAMETER") v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Either the IME Done action or a hardware Enter key hides the keyboard and moves focus to
        // the positive button without submitting. The requestFocus result reports whether the
        // event was handled.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
            getMainActivity(this)?.hideKeyboard()
            return requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).requestFocus()
        }
        return false
    }

    private fun updateSubtitleTextView() {
        // If details, the phone or the subtitle view is missing, the subtitle is left unchanged.
        val details = details ?: return
        val phone = details.phone ?: return
        val subtitleTextView = requireView().findViewById<TextView>(R.id.subtitleTextView) ?: return
        // format the phone number
        val phoneFormatted = PhoneNumberUtil.formatPhoneNumber(phone)

        // color it black
        val phoneFormattedWithColour = SpannableStringBuilder().appendText(phoneFormatted, ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.black, null)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The formatted number fills the "phone number" placeholder of this text key and keeps its
        // black colour span.
        subtitleTextView.setTextKey("enable_account_protection_enter_phone_pin_description",
                "phone number" to phoneFormattedWithColour)
    }

    private fun verifyPin() {
        val phoneState = details?.phoneState
        val pinCode = requireView().findViewById<PinEntryView>(R.id.pinEditText).text.toString()
        // The order of checks matters: a missing phoneState gives the generic error before PIN
        // completeness is checked, so an incomplete PIN with no phoneState reports "generic".
        if (phoneState == null) {
            getMainActivity(this)?.showErrorMessagePopup("generic")
            return
        }

        if (!requireView().findViewById<PinEntryView>(R.id.pinEditText).isPinComplete()) {
            getMainActivity(this)?.showErrorMessagePopup("invalid_pin")
            return
        }

        // On success the recovery phone token is stored (beside phoneState) and the
        // flow turns account protection on with the three tokens; the flow moves on when that
        // succeeds.
        SupercellId.sharedServices.accountApi.enableAccountProtection.completePinAuthenticationForPhone(phoneState, pinCode).subscribeUiWith(this, {
            // Writing through details updates the flow fragment's copy. The setter also saves it
            // as the pending modification when emailState is set.
            details = details?.copy(phoneAuthenticationToken = it)
            flowFragment?.enableAccountProtection()
        }, {
            getMainActivity(this)?.showErrorMessagePopup(it)
            // After the error popup, an expired-flow error also clears the pending modification
            // and leaves the flow.
            if (it is ApiError && it.error == "enable_account_protection_expired") {
                SupercellId.clearPendingAccountProtectionModification()
                getMainActivity(this)?.backAction()
            }
        })
    }

    override fun onTabWillBecomeSelected() {
        updateSubtitleTextView()
        // Prefills any PIN the flow fragment has received; with none, the empty string resets the
        // field.
        val prefilledPinCode = flowFragment?.receivedPhonePinCode ?: ""
        setPin(prefilledPinCode)
    }

    override fun dialogDismissed(dialog: BaseDialogFragment) {
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled = true
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled = true
    }

    fun setPin(pinCode: String) {
        requireView().findViewById<PinEntryView>(R.id.pinEditText)?.pin = pinCode
    }

}

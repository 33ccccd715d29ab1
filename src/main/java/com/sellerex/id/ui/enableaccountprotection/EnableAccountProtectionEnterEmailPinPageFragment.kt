/*
 * Runs the account-protection page where the user enters the PIN that was emailed to them. Each
 * time the page is selected, it clears the PIN field, redraws the subtitle with the email, and
 * awaits one lazily started recovery-code result, which it copies into details. Confirming pairs
 * the PIN check with that same result, stores the authentication token and codes in details, and
 * advances the flow. On error it shows a popup, and an expired-flow error also clears the pending
 * change and goes back. The buttons are disabled on tap and re-enabled in dialogDismissed, which
 * needs the listener registered in onViewCreated and unregistered in onDestroyView.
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

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.hideKeyboard
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.api.ApiError
import com.sellerex.id.util.EmailUtil
import com.sellerex.id.util.appendText
import com.sellerex.id.util.both
import com.sellerex.id.util.setDimmed
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.util.successUiWith
import com.sellerex.id.view.PinEntryView
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class EnableAccountProtectionEnterEmailPinPageFragment : EnableAccountProtectionFlowPageFragment(), DialogDismissListener {

    override val headProgress: Int? = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enable_account_protection_enter_email_pin_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this registration, buttons disabled by a tap would stay disabled after an error
        // popup closes, because only dialogDismissed turns them back on.
        getMainActivity()?.registerDialogDismissListener(this)

        updateSubtitleTextView()

        view.findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).setOnClickListener {
            // Both buttons are turned off before leaving, so a repeated tap during navigation does
            // not clear or go back a second time.
            view.findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled = false
            view.findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled = false

            SupercellId.clearPendingAccountProtectionModification()

            getMainActivity()?.backAction()
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).apply {
            setOnClickListener {
                // The buttons stay off until a dismissed popup re-enables them, whether the popup
                // comes from verifyPin's early checks or from the request's error handler.
                view.findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled = false
                view.findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled = false

                verifyPin()
            }

            // The starting dim state follows PIN completeness, and the listener below keeps it in
            // step on every PIN change.
            setDimmed(!view.findViewById<PinEntryView>(R.id.pinEditText).isPinComplete)
        }

        view.findViewById<PinEntryView>(R.id.pinEditText)
                .setOnPinChangedListener { pinEntryView, _ ->
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).setDimmed(!pinEntryView.isPinComplete)
                }

        // Done or Enter hides the keyboard, and the event counts as handled only if focus actually
        // moved to the button. Other actions return false so the default handling still runs.
        view.findViewById<PinEntryView>(R.id.pinEditText).setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                // dismiss keyboard
                getMainActivity()?.hideKeyboard()
                // move focus to the button
                return@setOnEditorActionListener view.findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).requestFocus()
            }

            return@setOnEditorActionListener false
        }
    }

    /**
     * Runs on first access. If details already holds both codes and token, they are wrapped in a
     * completed Deferred and no request is made. Otherwise one generateRecoveryCodes request
     * starts. The same Deferred then serves both the success handler and every PIN check, so the
     * codes are requested at most once per fragment instance.
     */
    private val recoveryCodesPromise: Deferred<Pair<List<String>, String>> by lazy {
        val recoveryCodes = details?.recoveryCodes
        val recoveryCodesToken = details?.recoveryCodesToken
        if (recoveryCodes != null && recoveryCodesToken != null) {
            CompletableDeferred(recoveryCodes to recoveryCodesToken)
        } else {
            SupercellId.getSharedServices().accountApi.enableAccountProtection.generateRecoveryCodes()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        getMainActivity()?.unregisterDialogDismissListener(this)
    }

    override fun onTabWillBecomeSelected() {
        updateSubtitleTextView()
        // Clearing the PIN means returning to this page always starts with an empty field.
        requireView().findViewById<PinEntryView>(R.id.pinEditText)?.pin = ""
        // Copies the codes into details as soon as they arrive, without waiting for the PIN check.
        recoveryCodesPromise.successUiWith(this@EnableAccountProtectionEnterEmailPinPageFragment, RecoveryCodesSuccessHandler)
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<PinEntryView>(R.id.pinEditText)?.let { pinEditText ->
            // focus the pin field once it is laid out
            pinEditText.post { pinEditText.requestFocus() }
        }
    }

    private fun updateSubtitleTextView() {
        // Without an email the subtitle keeps whatever text it already had.
        val email = details?.email ?: return
        // Fills the "email address" placeholder with the email, given line-break hints and
        // coloured black. SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text
        // inserted at the span's edges.
        requireView().findViewById<TextView>(R.id.subtitleTextView)?.let { subtitleTextView ->
            subtitleTextView.setTextKey("enable_account_protection_enter_email_pin_description", "email address" to SpannableStringBuilder().appendText(EmailUtil.toLineBreakHintsFormattedEmail(email), ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.black, null)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE))
        }
    }

    /**
     * Runs for any dialog the main activity reports as dismissed and re-enables both buttons so
     * the user can retry or cancel.
     */
    override fun dialogDismissed(dialog: BaseDialogFragment) {
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled = true
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled = true
    }

    // region pin entry

    private fun verifyPin() {
        // A missing emailState is reported as the generic error before the PIN is looked at.
        val vEmailState = details?.emailState
        val vPin = requireView().findViewById<PinEntryView>(R.id.pinEditText).text.toString()

        if (vEmailState == null) {
            getMainActivity()?.showErrorMessagePopup("generic")
            return
        }

        // If both checks pass, the PIN request is combined with recoveryCodesPromise through both.
        // The success handler then gets (authToken, (codes, codesToken)) only once both have
        // finished.
        if (!requireView().findViewById<PinEntryView>(R.id.pinEditText).isPinComplete) {
            getMainActivity()?.showErrorMessagePopup("invalid_pin")
            return
        }

        (SupercellId.getSharedServices().accountApi.enableAccountProtection.completePinAuthenticationForEmail(vEmailState, vPin) both recoveryCodesPromise)
                .subscribeUiWith(this@EnableAccountProtectionEnterEmailPinPageFragment, PinVerifiedHandler, PinVerifyErrorHandler)
    }

    /**
     * In the combined pair, it.first is the token from the PIN check, and it.second is the (codes,
     * token) pair from recoveryCodesPromise.
     */
    object PinVerifiedHandler : Function2<EnableAccountProtectionEnterEmailPinPageFragment, Pair<String, Pair<List<String>, String>>, Unit> {
        override fun invoke(fragment: EnableAccountProtectionEnterEmailPinPageFragment, it: Pair<String, Pair<List<String>, String>>) {
            // Stores the account authentication token returned by the PIN check (beside
            // emailState; accountProtection.enable sends it), along with the recovery codes and
            // their token.
            fragment.details = fragment.details?.copy(
                    emailAuthenticationToken = it.first,
                    recoveryCodes = it.second.first,
                    recoveryCodesToken = it.second.second
            )

            // clear clip board
            fragment.context?.let { PinEntryView.clearClipboard(it) }

            // Moving on comes after details is updated, so the next page sees the token and codes.
            // If flowFragment is null the page stays put.
            fragment.flowFragment?.moveToNext()
        }
    }

    object RecoveryCodesSuccessHandler : Function2<EnableAccountProtectionEnterEmailPinPageFragment, Pair<List<String>, String>, Unit> {
        override fun invoke(fragment: EnableAccountProtectionEnterEmailPinPageFragment, it: Pair<List<String>, String>) {
            // If details is null, copy is skipped and details stays null.
            fragment.details = fragment.details?.copy(
                    recoveryCodes = it.first,
                    recoveryCodesToken = it.second
            )
        }
    }

    /**
     * Every error shows a popup. Only an ApiError with "enable_account_protection_expired" also
     * drops the pending change and navigates back.
     */
    object PinVerifyErrorHandler : Function2<EnableAccountProtectionEnterEmailPinPageFragment, Exception, Unit> {
        override fun invoke(fragment: EnableAccountProtectionEnterEmailPinPageFragment, it: Exception) {
            fragment.getMainActivity()?.showErrorMessagePopup(it)
            if (it is ApiError && it.error == "enable_account_protection_expired") {
                SupercellId.clearPendingAccountProtectionModification()
                fragment.getMainActivity()?.backAction()
            }
        }
    }

    // endregion
}

/*
 * Runs the change-email flow page where the user types the PIN sent to their current address, and
 * trades it for that address's authentication token. The subtitle and a cleared PIN field are
 * refreshed each time the tab is about to be shown. Each button disables both buttons on tap. They
 * are re-enabled only through dialogDismissed, which the main activity calls because this page
 * registers as its listener in onViewCreated and unregisters in onDestroyView. A successful
 * verification stores the returned token in changeEmailDetails before moving the flow forward.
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
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.hideKeyboard
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.EmailUtil
import com.sellerex.id.util.appendText
import com.sellerex.id.util.setDimmed
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.PinEntryView
import com.sellerex.id.view.WidthAdjustingMultilineButton
import kotlinx.android.synthetic.main.fragment_change_email_enter_pin_page.*

internal class ChangeEmailCurrentEmailEnterPinPageFragment : ChangeEmailFlowPageFragment(), DialogDismissListener {

    // Reports progress step 0, placing this page at the start of the flow's progress indicator.
    override val headProgress: Int?
        get() = 0

    override fun onTabWillBecomeSelected() {
        updateSubtitleTextView()

        // Clears any PIN left from an earlier visit, so returning to this tab always starts from
        // an empty field.
        view?.findViewById<PinEntryView?>(R.id.pinEditText)?.setPin("")
    }

    override fun onResume() {
        super.onResume()

        // Focus the pin field once the view has been laid out
        view?.findViewById<PinEntryView?>(R.id.pinEditText)?.let { pinView ->
            pinView.post { pinView.requestFocus() }
        }
    }

    private fun updateSubtitleTextView() {
        // Does nothing when no current email is known yet; onViewCreated and
        // onTabWillBecomeSelected both call this, so a later call can fill the subtitle in.
        changeEmailDetails?.currentEmail?.let {
            view?.findViewById<TextView?>(R.id.subtitleTextView)?.apply {
                val formattedEmail = EmailUtil.toLineBreakHintsFormattedEmail(it)
                val emailTextBuilder = SpannableStringBuilder()
                emailTextBuilder.appendText(
                    formattedEmail,
                    ForegroundColorSpan(
                        ResourcesCompat.getColor(
                            this@ChangeEmailCurrentEmailEnterPinPageFragment.resources,
                            R.color.black,
                            null,
                        )
                    ),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )

                // The black-coloured, line-break-hinted email is passed as the value for the
                // "email address" placeholder of the localized subtitle.
                setTextKey(
                    "account_settings_change_email_verify_current_email_subtitle",
                    "email address" to emailTextBuilder,
                )
            }
        }
    }

    // Re-enables the buttons that each click handler disabled, so they become usable again after a
    // dialog (such as an error popup) is closed.
    override fun dialogDismissed(dialog: BaseDialogFragment) {
        view?.findViewById<WidthAdjustingMultilineButton?>(R.id.positive_button)?.isEnabled = true
        view?.findViewById<WidthAdjustingMultilineButton?>(R.id.negative_button)?.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_change_email_enter_pin_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getMainActivity()?.registerDialogDismissListener(this)

        updateSubtitleTextView()

        negative_button.setTextKey("account_settings_change_email_verify_current_email_button_negative")
        negative_button.setOnClickListener {
            // Both buttons are disabled, so a second tap cannot start another back action or
            // request while this one runs.
            positive_button.isEnabled = false
            negative_button.isEnabled = false

            SupercellId.clearPendingEmailChange()
            getMainActivity()?.backAction()
        }
        positive_button.setTextKey("account_settings_change_email_verify_current_email_button_positive")
        positive_button.setOnClickListener {
            positive_button.isEnabled = false
            negative_button.isEnabled = false

            verifyPin()
        }
        // The confirm button starts dimmed until all PIN digits are entered, and the PIN-changed
        // listener keeps it in step as the user types.
        positive_button.setDimmed(!pinEditText.isPinComplete)
        pinEditText.setOnPinChangedListener { pinView, _ ->
            positive_button.setDimmed(!pinView.isPinComplete)
        }

        // On Done or Enter, the listener returns the result of requestFocus, reporting the action
        // as handled. Any other action returns false, so the default handling still applies.
        pinEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                getMainActivity()?.hideKeyboard()
                positive_button.requestFocus()
            } else {
                false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getMainActivity()?.unregisterDialogDismissListener(this)
    }

    // The checks run in order: a missing currentEmailState shows "generic" before the PIN is even
    // checked, and only a complete PIN reaches the server. The two early failures leave the
    // buttons disabled until the popup's dismissal triggers dialogDismissed.
    private fun verifyPin() {
        val currentEmailState = changeEmailDetails?.currentEmailState
        val pin = pinEditText.text.toString()

        when {
            currentEmailState == null -> getMainActivity()?.showErrorMessagePopup("generic")
            !pinEditText.isPinComplete -> getMainActivity()?.showErrorMessagePopup("invalid_pin")
            else -> {
                SupercellId.sharedServices.accountApi.emailChange.completePinAuthenticationForCurrentEmail(
                    currentEmailState,
                    pin,
                ).subscribeUiWith(this, {
                    // The server returns the current e-mail's authentication token, which the
                    // confirm page sends and by which the flow resumes at the next page (kept
                    // beside currentEmailState).
                    changeEmailDetails = changeEmailDetails?.copy(currentEmailAuthenticationToken = it)
                    changeEmailFlowFragment?.moveToNext()
                }, {
                    getMainActivity()?.showErrorMessagePopup(it)
                    // An expired email change cannot be continued from this page, so the pending
                    // change is cleared and the user is sent back instead of being left to retry.
                    if (it is ApiError && it.error == "change_email_expired") {
                        SupercellId.clearPendingEmailChange()
                        getMainActivity()?.backAction()
                    }
                })
            }
        }
    }
}

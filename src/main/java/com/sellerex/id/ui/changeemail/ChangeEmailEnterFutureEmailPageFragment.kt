/*
 * The new-address page of the change-email flow. validateEmail runs on every text change and keeps
 * localEmail and emailIsValid current, and it also drives the checkmark and the dimmed confirm
 * button. Confirming disables both buttons and runs startPinAuthentication, which checks the
 * cached values and then asks the server to send a PIN. On success it stores the result in
 * changeEmailDetails and advances the flow. An error popup re-enables the buttons through
 * dialogDismissed, which works only while the listener registered in onViewCreated is in place.
 */
package com.sellerex.id.ui.changeemail

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.constants.bezierOvershootCheckmark
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.hideKeyboard
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.EmailUtil
import com.sellerex.id.util.setDimmed
import com.sellerex.id.util.smoothScrollTo
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.WidthAdjustingMultilineButton

/**
 * Second page of the change-email flow: the new address is typed, and a PIN is sent to it
 * (startPinAuthenticationForFutureEmail) before the flow moves on to the PIN page.
 */
internal class ChangeEmailEnterFutureEmailPageFragment : ChangeEmailFlowPageFragment(), DialogDismissListener {

    override val headProgress: Int? = 1

    /**
     * The trimmed field text as of the last validateEmail; startPinAuthentication reads this
     * instead of the EditText.
     */
    private var localEmail = ""
    /**
     * Cached result of EmailUtil for localEmail, kept in step with it by validateEmail.
     */
    private var emailIsValid = false

    /**
     * Looked up on each access; null once the view is destroyed, so callers use safe calls.
     */
    private val positiveButton get() = view?.findViewById<WidthAdjustingMultilineButton>(R.id.positive_button)
    private val negativeButton get() = view?.findViewById<WidthAdjustingMultilineButton>(R.id.negative_button)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_change_email_enter_future_email_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the unregister in onDestroyView; a dismissed error popup re-enables the
        // buttons.
        mainActivity?.registerDialogDismissListener(this)

        view.findViewById<TextView>(R.id.subtitleTextView)?.setTextKey("account_settings_change_email_enter_future_email_subtitle")

        // A future address entered earlier (a resumed change) is shown again.
        val emailEditText = view.findViewById<EditText>(R.id.emailEditText)
        // The TextWatcher is added only afterwards, so this setText does not validate by itself;
        // the explicit call below sets the checkmark and button for the restored text.
        emailEditText.setText(changeEmailDetails?.futureEmail)
        validateEmail()

        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                validateEmail()
            }
        })

        emailEditText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                view.findViewById<ScrollView>(R.id.changeEmailEnterEmailScrollView)?.smoothScrollTo(v)
            } else {
                // Deferred with post so the check runs after the focus change has finished, when
                // the newly focused view is known.
                v.post { changeEmailFlowFragment?.hideKeyboardUnless { it is EditText } }
            }
        }

        // Done or Enter moves focus to the confirm button; it does not submit.
        emailEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                mainActivity?.hideKeyboard()
                // Returns true, consuming the action, only when the button took focus; otherwise
                // the IME handles it as usual.
                positiveButton?.requestFocus() ?: false
            } else {
                false
            }
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).apply {
            setTextKey("account_settings_change_email_enter_future_email_button_negative")
            setOnClickListener {
                // Disabled at once so a second tap cannot clear the pending change or go back
                // twice.
                setButtonsEnabled(false)
                // Leaving drops the pending change, so the flow does not resume with it.
                SupercellId.clearPendingEmailChange()
                mainActivity?.backAction()
            }
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).apply {
            setTextKey("account_settings_change_email_enter_future_email_button_positive")
            setOnClickListener {
                // Both buttons stay disabled until the flow moves on or an error popup is
                // dismissed.
                setButtonsEnabled(false)
                startPinAuthentication()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainActivity?.unregisterDialogDismissListener(this)
    }

    override fun dialogDismissed(dialog: BaseDialogFragment) {
        setButtonsEnabled(true)
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        positiveButton?.isEnabled = enabled
        negativeButton?.isEnabled = enabled
    }

    private fun startPinAuthentication() {
        val email = localEmail

        when {
            // Checked in this order, so an empty field reports missing data rather than an invalid
            // address.
            email.isEmpty() -> mainActivity?.showErrorMessagePopup("missing_required_data")
            !emailIsValid -> mainActivity?.showErrorMessagePopup("invalid_email_address")
            email.equals(changeEmailDetails?.currentEmail, ignoreCase = true) ->
                mainActivity?.showErrorMessagePopup("change_email_same_address")
            else -> {
                // Reached only after all local checks pass; the buttons stay disabled while the
                // request runs.
                SupercellId.sharedServices.accountApi.emailChange.startPinAuthenticationForFutureEmail(email)
                    .subscribeUiWith(this, { state ->
                        // The address and the PIN state are stored together; the PIN page verifies
                        // the PIN against this state.
                        changeEmailDetails = changeEmailDetails?.copy(futureEmail = email, futureEmailState = state)
                        // On success the buttons are not re-enabled, since the flow leaves this
                        // page.
                        changeEmailFlowFragment?.moveToNext()
                    }, { error ->
                        mainActivity?.showErrorMessagePopup(error)
                        // An expired change cannot be continued, so the flow is left.
                        if (error is ApiError && error.error == "change_email_expired") {
                            // The pending change is cleared before going back, so the flow does
                            // not resume with it later.
                            SupercellId.clearPendingEmailChange()
                            mainActivity?.backAction()
                        }
                    })
            }
        }
    }

    private fun validateEmail() {
        val view = view ?: return
        val emailEditText = view.findViewById<EditText>(R.id.emailEditText) ?: return
        val validImageView = view.findViewById<ImageView>(R.id.validImageView) ?: return

        // Trimming lets surrounding spaces from pasting or autocomplete pass validation and keeps
        // them out of the request.
        localEmail = emailEditText.text.toString().trim()
        emailIsValid = EmailUtil.isValidEmailAddress(localEmail)

        // The checkmark pops in only when the address turns valid.
        if (validImageView.visibility == View.GONE && emailIsValid) {
            // Starting from scale 0 makes the overshoot animation grow the checkmark from nothing
            // each time it appears.
            validImageView.scaleX = 0f
            validImageView.scaleY = 0f
            validImageView.animate()
                .scaleX(1f).scaleY(1f).setDuration(300L)
                .setInterpolator(bezierOvershootCheckmark)
                .start()
        }
        // Set after the GONE check above, so the animation runs only on the change from invalid to
        // valid.
        validImageView.visibility = if (emailIsValid) View.VISIBLE else View.GONE

        // Only dimmed, not disabled, so a tap still shows the matching error.
        positiveButton?.setDimmed(!emailIsValid)
    }
}

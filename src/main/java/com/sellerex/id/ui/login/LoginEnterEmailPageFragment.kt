/*
 * Drives the email step of a login flow. Each edit re-validates the trimmed address, which toggles
 * an animated checkmark and dims the OK button. OK records analytics, checks the input locally,
 * then calls the account API; on success it stores a pending login and advances the flow. OK and
 * Cancel are disabled when pressed and re-enabled only in dialogDismissed, which is why the
 * fragment registers as a dismiss listener in onViewCreated and unregisters in onDestroyView.
 */
package com.sellerex.id.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.constants.bezierOvershootCheckmark
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.hideKeyboard
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.util.EmailUtil
import com.sellerex.id.util.setDimmed
import com.sellerex.id.util.smoothScrollTo
import com.sellerex.id.util.subscribeUiWith

import kotlinx.android.synthetic.main.fragment_login_enter_email_page.*

/**
 *
 * Login page containing the [email] field and the "Remember me" checkbox.
 *
 */
internal class LoginEnterEmailPageFragment : LoginFlowPageFragment(), DialogDismissListener {

    // Trimmed copy of the field's text, refreshed by validateEmail; login submits this value, not
    // the raw text.
    private var localEmail = ""
    // EmailUtil's verdict on localEmail; stays false until the first validateEmail call.
    private var emailIsValid = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_enter_email_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainActivity?.unregisterDialogDismissListener(this)
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)

        // Checks the box only when remember is set and the box is still unchecked, so reselecting
        // the tab does not repeat it. The safe call inside the delayed action covers the view
        // being gone after 500 ms.
        if (remember && !rememberCheckBox.isChecked) {
            rememberCheckBox.postDelayed({ rememberCheckBox?.setChecked(true, true, false) }, 500L)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mainActivity?.registerDialogDismissListener(this)

        // The prefill runs before the watcher is attached, so this setText triggers no validation;
        // validateEmail is therefore called explicitly right after.
        emailEditText.setText(email)

        validateEmail()

        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                validateEmail()
            }
        })

        emailEditText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                loginEnterEmailScrollView.smoothScrollTo(v)
            } else {
                // hide the keyboard unless another text field took the focus
                v.post { loginFlowFragment?.hideKeyboardUnless { it is EditText } }
            }
        }

        // On Done or Enter, the result of okButton.requestFocus() becomes the handled flag. Any
        // other action returns false, leaving it to the default handling.
        emailEditText.setOnEditorActionListener { _, actionId, event ->
            if ((actionId == EditorInfo.IME_ACTION_DONE) ||
                    (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                mainActivity?.hideKeyboard()
                okButton.requestFocus()
            } else {
                false
            }
        }

        rememberCheckBoxRow.setOnClickListener {
            rememberCheckBox.toggle()
        }

        rememberInfoButton.setOnClickListener { showRememberMeInfo() }

        cancelButton.setOnClickListener { onCancelClicked() }

        okButton.setOnClickListener { onOkClicked() }
    }

    private fun onOkClicked() {
        // Disabling both buttons blocks repeat submits while the request or a popup is open; only
        // dialogDismissed turns them back on.
        okButton.isEnabled = false
        cancelButton.isEnabled = false

        login()
    }

    private fun onCancelClicked() {
        okButton.isEnabled = false
        cancelButton.isEnabled = false

        val supercellId = SupercellId
        val analytics = supercellId.sharedServices.analytics
        analytics.trackClick(analyticsViewName, "cancel")
        // Cancel drops any stored pending login before navigating back.
        supercellId.clearPendingLogin()
        mainActivity?.backAction()
    }

    override fun dialogDismissed(dialog: BaseDialogFragment) {
        okButton.isEnabled = true
        cancelButton.isEnabled = true
    }

    private fun login() {
        val supercellId = SupercellId
        val analytics = supercellId.sharedServices.analytics
        // The click is tracked before validation, so rejected attempts are still counted along
        // with the checkbox state.
        analytics.trackClick(
                analyticsViewName,
                analyticsOkButtonClicked,
                mapOf("remember_me" to if (rememberCheckBox.isChecked) "true" else "false")
        )
        // Emptiness is checked first, so an empty field reports missing data rather than an
        // invalid address. The buttons stay disabled after these early returns until a dialog is
        // dismissed.
        if (localEmail.isEmpty()) {
            mainActivity?.showErrorMessagePopup("missing_required_data")
            return
        } else if (!emailIsValid) {
            mainActivity?.showErrorMessagePopup("invalid_email_address")
            return
        }

        // These values are captured up front, so the success callback stores exactly what was
        // submitted even if the field or checkbox changes mid-request.
        val userName = localEmail
        val rememberMe = rememberCheckBox.isChecked

        supercellId.sharedServices.ingameAccountApi
                .login(userName, rememberMe, forcedLogin)
                .subscribeUiWith(this,
                        { _ ->
                            // store the pending login and move on to the next page
                            SupercellId.setPendingLoginWithEmail(userName, rememberMe)
                            // The fragment passed to the callback (the lambda's receiver) is used
                            // instead of a captured one.
                            email = userName
                            // Writing back email and remember lets onViewCreated prefill the field
                            // and onTabSelected restore the checkbox when the page is shown again.
                            remember = rememberMe
                            loginFlowFragment?.moveToNext()
                        },
                        { error ->
                            mainActivity?.showErrorMessagePopup(error)
                        })
    }

    private fun validateEmail() {
        emailEditText ?: return  // not yet bound to the views

        val prefill = emailEditText.text.toString()
        localEmail = prefill.trim()
        emailIsValid = EmailUtil.isValidEmailAddress(localEmail)

        // The checkmark scales from 0 to 1 over 300 ms only on the change from hidden to valid;
        // typing while already valid leaves it untouched.
        if (validImageView.visibility == View.GONE && emailIsValid) {
            validImageView.scaleX = 0f
            validImageView.scaleY = 0f
            validImageView.animate()
                    .scaleX(1f).scaleY(1f).setDuration(300L)
                    .setInterpolator(bezierOvershootCheckmark)
                    .start()
        }
        validImageView.visibility = if (emailIsValid) View.VISIBLE else View.GONE

        // Dimming follows validity only; login() still repeats both checks itself and shows the
        // matching error.
        okButton.setDimmed(!emailIsValid)
    }

    // The info button is the anchor whose screen frame positions the popup.
    private fun showRememberMeInfo() = mainActivity?.showRememberMeInfoDialogPopup(rememberInfoButton)

    companion object {
        const val analyticsViewName = "login_email"

        private const val analyticsOkButtonClicked = "log_in"
    }
}

/*
 * Drives the e-mail step of the young player login. Each text change re-runs validateEmail, which
 * trims the input into localEmail, sets emailIsValid, animates the checkmark and dims the OK
 * button. OK disables both buttons and calls login, which checks the cached state, sends the
 * address and on success stores the pending login and advances the flow. Errors open a popup, and
 * its dismissal reaches dialogDismissed, which enables the buttons again; the listener is
 * registered in onViewCreated and removed in onDestroyView.
 */
package com.sellerex.id.ui.youngplayer.login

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
import com.sellerex.id.view.WidthAdjustingMultilineButton

/**
 * E-mail page of the young player login flow; a valid address is sent with loginYoungPlayer, and
 * the flow moves on to the PIN page when the server accepts it.
 */
internal class YoungPlayerLoginEnterEmailPageFragment : YoungPlayerLoginFlowPageFragment(), DialogDismissListener {

    /**
     * Trimmed copy of the field, refreshed by validateEmail; login checks and sends this value,
     * not the raw text.
     */
    private var localEmail = ""
    /**
     * Kept in step with localEmail by validateEmail, so login never validates the address a second
     * time.
     */
    private var emailIsValid = false

    /**
     * Each getter looks the view up again on every access and yields null once the view is gone,
     * which lets late callbacks do nothing instead of touching a destroyed view.
     */
    private val emailEditText get() = view?.findViewById<EditText>(R.id.emailEditText)
    private val validImageView get() = view?.findViewById<ImageView>(R.id.validImageView)
    private val okButton get() = view?.findViewById<WidthAdjustingMultilineButton>(R.id.okButton)
    private val cancelButton get() = view?.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_young_player_login_enter_email_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the unregister in onDestroyView; a dismissed error popup re-enables the
        // buttons.
        mainActivity?.registerDialogDismissListener(this)

        // The text is set before the watcher is attached, so validateEmail runs once here for the
        // prefilled value.
        val emailEditText = view.findViewById<EditText>(R.id.emailEditText)
        emailEditText.setText(email)
        // Runs with the prefilled value, so the checkmark and the dimmed OK button are right
        // before the user types.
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
                // Scrolls the focused field into view, so the keyboard does not cover it.
                view.findViewById<ScrollView>(R.id.loginEnterEmailScrollView)?.smoothScrollTo(v)
            } else {
                // hide the keyboard unless another text field took the focus
                v.post { loginFlowFragment?.hideKeyboardUnless { it is EditText } }
            }
        }

        // Done or Enter hides the keyboard and moves focus to the OK button; it does not submit.
        emailEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                mainActivity?.hideKeyboard()
                // Returns whether focus moved; with no OK button the action is reported as not
                // handled.
                okButton?.requestFocus() ?: false
            } else {
                false
            }
        }

        // Cancel disables both buttons before leaving, so a quick second tap on either one has no
        // effect.
        view.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            setButtonsEnabled(false)
            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "cancel")
            // Dropping the pending login before going back means a later start of the flow begins
            // afresh.
            SupercellId.clearPendingLogin()
            mainActivity?.backAction()
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            // Both buttons stay disabled until the flow moves on or an error popup is dismissed.
            setButtonsEnabled(false)
            // The buttons are re-enabled only by dialogDismissed, so any path in login that shows
            // nothing and does not move on leaves them disabled.
            login()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here matches the register call in onViewCreated, so a recreated view does
        // not leave a second listener behind.
        mainActivity?.unregisterDialogDismissListener(this)
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    override fun dialogDismissed(dialog: BaseDialogFragment) {
        // Runs for any dialog dismissed while this page is registered, not only for popups that
        // this page opened.
        setButtonsEnabled(true)
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        okButton?.isEnabled = enabled
        cancelButton?.isEnabled = enabled
    }

    private fun login() {
        // The click is tracked before validation, so taps that end in an error popup are counted
        // too.
        SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "log_in")

        // The empty check comes first, so a blank field reports missing data rather than an
        // invalid address.
        if (localEmail.isEmpty()) {
            mainActivity?.showErrorMessagePopup("missing_required_data")
            return
        } else if (!emailIsValid) {
            mainActivity?.showErrorMessagePopup("invalid_email_address")
            return
        }

        // Captured now, so the callback stores exactly what was sent.
        val userName = localEmail
        // remember and forcedLogin come from the flow's page base class and are read at the moment
        // of the tap.
        val rememberMe = remember

        // Both callbacks are delivered on the UI thread with this fragment passed in; on failure
        // the error goes straight to the popup, and the buttons stay off until it is dismissed.
        SupercellId.sharedServices.ingameAccountApi
            .loginYoungPlayer(userName, rememberMe, forcedLogin)
            .subscribeUiWith(this, { _ ->
                // store the pending login and move on to the PIN page
                SupercellId.setPendingLoginWithEmail(userName, rememberMe)
                // Writing the flow's shared email lets the next page read the address that was
                // accepted.
                email = userName
                loginFlowFragment?.moveToNext()
            }, { error ->
                mainActivity?.showErrorMessagePopup(error)
            })
    }

    private fun validateEmail() {
        // Returns early while there is no view, such as before onViewCreated, leaving the cached
        // state unchanged.
        val emailEditText = emailEditText ?: return
        val validImageView = validImageView ?: return

        localEmail = emailEditText.text.toString().trim()
        emailIsValid = EmailUtil.isValidEmailAddress(localEmail)

        // The checkmark pops in only when the address turns valid.
        if (validImageView.visibility == View.GONE && emailIsValid) {
            validImageView.scaleX = 0f
            validImageView.scaleY = 0f
            validImageView.animate()
                .scaleX(1f).scaleY(1f).setDuration(300L)
                .setInterpolator(bezierOvershootCheckmark)
                .start()
        }
        // Set after the animation check, because that check relies on GONE still meaning the mark
        // was hidden before this change.
        validImageView.visibility = if (emailIsValid) View.VISIBLE else View.GONE

        // Only dimmed, not disabled, so a tap still reaches login and shows the matching error.
        okButton?.setDimmed(!emailIsValid)
    }

    companion object {
        const val analyticsViewName = "yp_login_email"
    }
}

/*
 * Drives the email step of a registration flow, where the user types an email twice, may tick a
 * marketing opt-in and then submits or cancels. Each edit of either field runs validateEmail,
 * which keeps localEmail, emailIsValid and emailsMatch current and updates the checkmarks and the
 * OK button's dimming. OK runs create, which rechecks those fields, sends the create request and,
 * on success, records a pending registration and moves the flow on. Both buttons are disabled
 * while an action runs and are re-enabled only through dialogDismissed. That callback is
 * registered with the activity when the view is built and unregistered when it is destroyed.
 */
package com.sellerex.id.ui.register

import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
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
import com.sellerex.id.ui.remoteassets.setTextKeyLinkSpanned
import com.sellerex.id.ui.remoteassets.setTextKeyWithModifiers
import com.sellerex.id.util.EmailUtil
import com.sellerex.id.util.setDimmed
import com.sellerex.id.util.smoothScrollTo
import com.sellerex.id.util.subscribeUiWith
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.fragment_register_enter_email_page.*

internal class RegisterEnterEmailPageFragment : RegisterFlowPageFragment(), DialogDismissListener {
    companion object {
        const val analyticsViewName = "register_email"
    }

    // Trimmed text of the email field, rewritten by every validateEmail call and read by create.
    private var localEmail = ""
    private var emailIsValid = false
    private var emailsMatch = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_register_enter_email_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity?.registerDialogDismissListener(this)
        emailEditText.setText(email)
        // The text is set before the watcher is attached, so this direct call is what syncs the
        // checkmarks and OK dimming with the pre-filled email.
        validateEmail()
        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validateEmail()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        emailEditText.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                registerEnterEmailScrollView.smoothScrollTo(v)
            } else {
                // Posting the hide runs the check after the current focus change has been handled,
                // rather than inside it.
                v.post {
                    registerFlowFragment?.apply {
                        hideKeyboardUnless { it is EditText }
                    }
                }
            }
        }
        confirmEditText.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                registerEnterEmailScrollView.smoothScrollTo(v)
            } else {
                v.post {
                    registerFlowFragment?.apply {
                        hideKeyboardUnless { it is EditText }
                    }
                }
            }
        }
        confirmEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validateEmail()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Done or Enter on the confirmation field hides the keyboard and moves focus to the OK button
        confirmEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                mainActivity?.hideKeyboard()
                // When Done or Enter is pressed, the result of requestFocus becomes the listener's
                // return value, and any other action returns false so the default handling still
                // runs.
                okButton.requestFocus()
            } else {
                false
            }
        }
        acceptMarketingCheckBox.isChecked = acceptMarketing
        acceptMarketingCheckBoxRow.setOnClickListener {
            acceptMarketingCheckBox.toggle()
        }
        cancelButton.setOnClickListener { this.cancel() }
        okButton.setOnClickListener {
            // Disabling both buttons blocks a second tap while the request or error popup is
            // pending; dialogDismissed is what turns them back on.
            okButton.isEnabled = false
            cancelButton.isEnabled = false
            this.create()
        }

        termsTextView.movementMethod = LinkMovementMethod.getInstance()
        termsTextView.linksClickable = true
        privacyTextView.movementMethod = LinkMovementMethod.getInstance()
        privacyTextView.linksClickable = true

        // The asset callbacks may arrive after this fragment's view is gone, so they hold only a
        // weak reference and skip the update when it or the text view is null.
        val weakThis = WeakReference(this)
        SupercellId.sharedServices.localAssets.getString("register_terms_url") { url ->
            weakThis.get()?.termsTextView?.let { view ->
                view.setTextKeyLinkSpanned("register_terms_text", URLSpan(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        SupercellId.sharedServices.localAssets.getString("register_privacy_url") { url ->
            weakThis.get()?.privacyTextView?.let { view ->
                view.setTextKeyLinkSpanned("register_privacy_text", URLSpan(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // A row whose localized text resolves to empty is removed from the layout rather than left
        // as blank space.
        noOptOutTextView.setTextKeyWithModifiers(textKey = "register_no_opt_out_text") { v, text ->
            v.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainActivity?.unregisterDialogDismissListener(this)
    }

    private fun validateEmail() {
        localEmail = emailEditText.text.toString().trim()

        emailIsValid = EmailUtil.isValidEmailAddress(localEmail)
        // The pop-in runs only on the change from hidden to valid, so typing further characters
        // into an already valid address does not restart it; the scale starts at 0 and grows to 1
        // over 300 ms.
        if (validImageView.visibility == View.GONE && emailIsValid) {
            validImageView.scaleX = 0f
            validImageView.scaleY = 0f
            validImageView
                    .animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300L)
                    .setInterpolator(bezierOvershootCheckmark)
                    .start()
        }
        validImageView.visibility = if (emailIsValid) View.VISIBLE else View.GONE

        emailsMatch = confirmEditText.text.toString().trim() == localEmail
        if (confirmValidImageView.visibility == View.GONE && emailIsValid && emailsMatch) {
            confirmValidImageView.scaleX = 0f
            confirmValidImageView.scaleY = 0f
            confirmValidImageView
                    .animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300L)
                    .setInterpolator(bezierOvershootCheckmark)
                    .start()
        }
        confirmValidImageView.visibility = if (emailIsValid && emailsMatch) View.VISIBLE else View.GONE

        // Dimming only changes how OK looks, so create still repeats every check itself.
        okButton.setDimmed(!emailIsValid || !emailsMatch)
    }

    private fun create() {
        val analytics = SupercellId.sharedServices.analytics
        analytics.trackClick(
                viewName = analyticsViewName,
                labelName = "register",
                events = mapOf(Pair("accept_marketing", (acceptMarketingCheckBox.isChecked).toString())))

        // The order of checks decides the message: with both fields empty the texts match, so the
        // empty check must come first; for "a@b" against "x" the mismatch is reported before the
        // invalid format.
        if (localEmail.isEmpty()) {
            mainActivity?.showErrorMessagePopup("missing_required_data")
            return
        }

        if(!emailsMatch){
            mainActivity?.showErrorMessagePopup("email_addresses_do_not_match")
            return
        }

        if(!emailIsValid) {
            mainActivity?.showErrorMessagePopup("invalid_email_address")
            return
        }
        // The email and opt-in are captured here so the success callback uses the values that were
        // sent, even if the fields change during the request.
        val email = localEmail
        val acceptMarketing = acceptMarketingCheckBox.isChecked

        // On success the pending registration is stored, the email value is updated and the flow
        // advances; on failure the error is shown in a popup.
        SupercellId.sharedServices.ingameAccountApi.create(email, acceptMarketing)
                .subscribeUiWith(this, { _ ->
                    SupercellId.setPendingRegistrationWithEmail(email, acceptMarketing)
                    this.email = email
                    registerFlowFragment?.moveToNext()
                }, { e ->
                    mainActivity?.apply { showErrorMessagePopup(e) }
                })
    }

    // Disables both buttons so a second tap cannot repeat the cancel, then clears any pending
    // registration before going back.
    private fun cancel() {
        okButton.isEnabled = false
        cancelButton.isEnabled = false
        SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "cancel")
        SupercellId.clearPendingRegistration()
        mainActivity?.backAction()
    }

    // Re-enables the buttons that OK and cancel disabled, for every dialog dismissed while this
    // view is registered.
    override fun dialogDismissed(dialog: BaseDialogFragment) {
        okButton.isEnabled = true
        cancelButton.isEnabled = true
    }
}

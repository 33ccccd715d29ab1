/*
 * Drives the e-mail step of the young player registration, where the address is typed in two
 * fields. Both fields share one watcher that re-runs validateEmail, which caches the trimmed
 * address, its validity and whether the two entries match, sets the two checkmarks and dims OK. OK
 * disables the buttons and calls create, which checks those cached flags in order, sends the
 * address and on success stores the pending registration and advances the flow. Error popups
 * re-enable the buttons once dismissed, through the listener registered in onViewCreated and
 * removed in onDestroyView.
 */
package com.sellerex.id.ui.youngplayer.register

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
 * E-mail page of the young player register flow: the address is typed twice, sent with
 * createYoungPlayer, and the flow moves on to the PIN page when the server accepts it.
 */
internal class YoungPlayerRegisterEnterEmailPageFragment : YoungPlayerRegisterFlowPageFragment(), DialogDismissListener {

    /**
     * Trimmed first field, refreshed on every edit of either field; create sends this value.
     */
    private var localEmail = ""
    private var emailIsValid = false
    /**
     * Compares the trimmed confirmation with localEmail, so it is recomputed whenever either field
     * changes.
     */
    private var emailsMatch = false

    /**
     * Looked up again on each access and null once the view is gone.
     */
    private val okButton get() = view?.findViewById<WidthAdjustingMultilineButton>(R.id.okButton)
    private val cancelButton get() = view?.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_young_player_register_enter_email_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the unregister in onDestroyView; a dismissed error popup re-enables the
        // buttons.
        mainActivity?.registerDialogDismissListener(this)

        val emailEditText = view.findViewById<EditText>(R.id.emailEditText)
        val confirmEditText = view.findViewById<EditText>(R.id.confirmEditText)
        val scrollView = view.findViewById<ScrollView>(R.id.registerEnterEmailScrollView)

        // Only the first field is prefilled, so with a stored address emailsMatch starts false
        // until the confirmation is typed.
        emailEditText.setText(email)
        validateEmail()

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                validateEmail()
            }
        }
        // One shared watcher is enough, because validateEmail always reads both fields in full.
        emailEditText.addTextChangedListener(watcher)
        confirmEditText.addTextChangedListener(watcher)

        // The keyboard stays up while focus moves between the two e-mail fields.
        val focusListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Scrolls whichever field gains focus into view, so the keyboard does not cover
                // it.
                scrollView?.smoothScrollTo(v)
            } else {
                // Posted, so the check sees the field that received the focus rather than no focus
                // at all.
                v.post { registerFlowFragment?.hideKeyboardUnless { it is EditText } }
            }
        }
        emailEditText.onFocusChangeListener = focusListener
        confirmEditText.onFocusChangeListener = focusListener

        // Done or Enter on the confirmation field moves focus to the OK button; it does not submit.
        confirmEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                mainActivity?.hideKeyboard()
                // Returns whether focus moved; a missing OK button reports the action as not
                // handled.
                okButton?.requestFocus() ?: false
            } else {
                false
            }
        }

        // Disabling both buttons first means a second quick tap cannot also trigger OK.
        view.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            setButtonsEnabled(false)
            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "cancel")
            // The pending registration is dropped, so a later open of the flow does not resume it.
            SupercellId.clearPendingRegistration()
            mainActivity?.backAction()
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            // Both buttons stay disabled until the flow moves on or an error popup is dismissed.
            setButtonsEnabled(false)
            // The buttons come back only through dialogDismissed, after one of create's error
            // popups is closed.
            create()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call, so recreating the view does not leave a stale listener.
        mainActivity?.unregisterDialogDismissListener(this)
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    override fun dialogDismissed(dialog: BaseDialogFragment) {
        // Re-enables the buttons for any dialog dismissed while this page is registered.
        setButtonsEnabled(true)
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        okButton?.isEnabled = enabled
        cancelButton?.isEnabled = enabled
    }

    private fun create() {
        // Tracked before the checks, so taps that end in an error are counted too.
        SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "register")

        // Same order of checks as the register flow: missing data, then mismatch, then an invalid
        // address.
        if (localEmail.isEmpty()) {
            mainActivity?.showErrorMessagePopup("missing_required_data")
            return
        }
        if (!emailsMatch) {
            mainActivity?.showErrorMessagePopup("email_addresses_do_not_match")
            return
        }
        if (!emailIsValid) {
            mainActivity?.showErrorMessagePopup("invalid_email_address")
            return
        }

        // Captured before the request, so the success callback stores exactly the address that was
        // sent.
        val email = localEmail

        // Only the address is sent; no remember or marketing choice is passed at this step.
        SupercellId.sharedServices.ingameAccountApi.createYoungPlayer(email)
            .subscribeUiWith(this, { _ ->
                // Young players are never sent marketing, so the pending registration has it off.
                SupercellId.setPendingRegistrationWithEmail(email, false)
                // this.email is the flow's shared field, which the PIN page reads; the local val
                // is the one sent.
                this.email = email
                registerFlowFragment?.moveToNext()
            }, { error ->
                mainActivity?.showErrorMessagePopup(error)
            })
    }

    private fun validateEmail() {
        // Returns early without a view, keeping the last cached flags.
        val view = view ?: return
        val emailEditText = view.findViewById<EditText>(R.id.emailEditText) ?: return
        val confirmEditText = view.findViewById<EditText>(R.id.confirmEditText) ?: return

        localEmail = emailEditText.text.toString().trim()
        emailIsValid = EmailUtil.isValidEmailAddress(localEmail)
        emailsMatch = confirmEditText.text.toString().trim() == localEmail

        view.findViewById<ImageView>(R.id.validImageView)?.showCheckmark(emailIsValid)
        // The confirmation checkmark needs both a valid address and a match, so a matching but
        // invalid pair shows neither mark.
        view.findViewById<ImageView>(R.id.confirmValidImageView)?.showCheckmark(emailIsValid && emailsMatch)

        // Only dimmed, not disabled, so a tap still reaches create and shows the matching error.
        okButton?.setDimmed(!emailIsValid || !emailsMatch)
    }

    // The checkmark pops in only when it turns on; staying on does not replay the animation.
    private fun ImageView.showCheckmark(show: Boolean) {
        // Starting from scale zero, the overshoot interpolator lets the mark grow slightly past
        // full size before it settles.
        if (visibility == View.GONE && show) {
            scaleX = 0f
            scaleY = 0f
            animate()
                .scaleX(1f).scaleY(1f).setDuration(300L)
                .setInterpolator(bezierOvershootCheckmark)
                .start()
        }
        visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        const val analyticsViewName = "yp_register_email"
    }
}

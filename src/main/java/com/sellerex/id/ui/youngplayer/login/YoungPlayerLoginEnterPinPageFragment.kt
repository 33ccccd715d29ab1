/*
 * Shows the PIN step of a young player's login flow, where the user enters a PIN for an email and
 * OK submits it for validation. Tapping either button disables both buttons, and they are enabled
 * again only when a dialog reported to this page's dismiss listener closes. Results come back
 * through LoginValidateHandler and LoginFailureHandler, which reach the page through a weak
 * reference. On success the handler fills in pin, bound and system; on failure it shows an error.
 * Each time the tab is about to be selected, the subtitle is refreshed and the PIN cleared.
 */
package com.sellerex.id.ui.youngplayer.login

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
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
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.hideKeyboard
import com.sellerex.id.ui.changeemail.DelayedPinFocusRunnable
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.EmailUtil
import com.sellerex.id.util.appendText
import com.sellerex.id.util.failUi
import com.sellerex.id.util.setDimmed
import com.sellerex.id.util.successUi

import kotlinx.android.synthetic.main.fragment_young_player_login_enter_pin_page.*

import java.lang.ref.WeakReference

internal class YoungPlayerLoginEnterPinPageFragment: YoungPlayerLoginFlowPageFragment(), DialogDismissListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_young_player_login_enter_pin_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the unregister in onDestroyView, so dismiss callbacks never reach a page
        // whose views are gone.
        mainActivity?.registerDialogDismissListener(this)

        updateSubtitleTextView()

        cancelButton.setOnClickListener { cancelClick(this, it) }
        okButton.setOnClickListener { submitClick(this, it) }

        // Sets the initial state, and the listener below keeps OK in step with each PIN edit;
        // loginValidate still checks completeness before any request.
        okButton.setDimmed(!pinEditText.isPinComplete)

        pinEditText.setOnPinChangedListener { v, _ ->
            okButton.setDimmed(!v.isPinComplete)
        }
        pinEditText.setOnEditorActionListener { v, action, keyEvent ->
            onPinEditorAction(this, v, action, keyEvent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainActivity?.unregisterDialogDismissListener(this)
    }

    override fun onTabWillBecomeSelected() {
        updateSubtitleTextView()

        // Safe calls because this can run while no view exists; clearing the PIN makes a returning
        // user enter it fresh.
        pinEditText?.pin = ""
    }

    override fun onResume() {
        super.onResume()

        // The focus runnable is posted to the view's queue instead of running right away.
        pinEditText?.let { pinEditText ->
            pinEditText.post(
                DelayedPinFocusRunnable(
                    pinEditText,
                    3
                )
            )
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    /**
     * Restores the buttons that cancelClick or submitClick disabled, so after an error popup
     * closes the user can retry.
     */
    override fun dialogDismissed(dialog: BaseDialogFragment) {
        okButton.isEnabled = true
        cancelButton.isEnabled = true
    }

    /**
     * Fills the email into the text key's "email address" placeholder, coloured green; a null
     * email leaves the subtitle unchanged.
     */
    private fun updateSubtitleTextView() {
        email?.let { email ->
            subtitleTextView?.setTextKey(
                "young_player_log_in_pin_description_v2", Pair(
                    "email address",
                    SpannableStringBuilder().appendText(
                        EmailUtil.toLineBreakHintsFormattedEmail(email),
                        ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.text_green, null)),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                )
            )
        }
    }

    private fun loginValidate() {
        val email = email
        val pin = pinEditText.text.toString()

        // An incomplete PIN sends no request, and the buttons stay disabled until the error popup
        // is dismissed.
        if (!pinEditText.isPinComplete) {
            mainActivity?.showErrorMessagePopup("invalid_pin")
            return
        }

        // A weak reference lets a late response find the page gone, so the handlers do nothing.
        val self = WeakReference(this)

        // forcedLogin comes from the flow base class and is passed through unchanged.
        SupercellId.sharedServices.ingameAccountApi.loginValidate(email, pin, forcedLogin)
            .successUi(LoginValidateHandler(self,pin))
            .failUi(LoginFailureHandler(self))
    }

    companion object {
        const val analyticsViewName = "yp_login_pin"

        /**
         * Disabling both buttons first stops repeated taps while the pending login is cleared and
         * the page navigates back.
         */
        private fun cancelClick(fragment: YoungPlayerLoginEnterPinPageFragment, @Suppress("UNUSED_PARAMETER") view: View) {
            fragment.okButton.isEnabled = false
            fragment.cancelButton.isEnabled = false

            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "cancel")
            SupercellId.clearPendingLogin()

            fragment.mainActivity?.backAction()
        }

        /**
         * Both buttons stay disabled until a dialog such as the error popup is dismissed, or the
         * flow moves on.
         */
        private fun submitClick(fragment: YoungPlayerLoginEnterPinPageFragment, @Suppress("UNUSED_PARAMETER") view: View) {
            fragment.okButton.isEnabled = false
            fragment.cancelButton.isEnabled = false

            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "submit")
            fragment.loginValidate()
        }

        /**
         * Done or Enter only hides the keyboard and focuses OK, without submitting. The focus
         * result is returned as the handled flag, and any other action returns false so default
         * handling runs.
         */
        private fun onPinEditorAction(fragment: YoungPlayerLoginEnterPinPageFragment, @Suppress("UNUSED_PARAMETER") view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                fragment.mainActivity?.hideKeyboard()
                return fragment.okButton.requestFocus()
            }

            return false
        }

    }

}

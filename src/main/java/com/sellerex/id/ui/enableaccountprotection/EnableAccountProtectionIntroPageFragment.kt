/*
 * Runs the first page of the flow that enables account protection. If the profile already has
 * protection, the page shows reset wording; otherwise it shows the intro subtitle. Confirming
 * starts PIN authentication for the account e-mail. Either button click disables both buttons.
 * They are enabled again by dialogDismissed, which gets called through the listener the fragment
 * registers in onViewCreated and unregisters in onDestroyView. The request's result reaches two
 * field-less singleton callbacks that take the fragment as an argument: success moves the flow
 * forward, and failure shows an error.
 */
package com.sellerex.id.ui.enableaccountprotection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.sellerex.id.IdEnableAccountProtectionDetails
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.ui.remoteassets.setTextKeyWithModifiers
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class EnableAccountProtectionIntroPageFragment : EnableAccountProtectionFlowPageFragment(), DialogDismissListener {

    // Stores the received PIN state in the flow details and advances to the next page.
    private class EmailAuthenticatedCallback private constructor() : Function2<EnableAccountProtectionIntroPageFragment, String, Unit> {

        override fun invoke(fragment: EnableAccountProtectionIntroPageFragment, emailState: String) {
            val details = fragment.details
            // If details is still null here, copy is skipped and the state is dropped, yet the
            // flow still advances. The PIN page verifies the PIN against this e-mail state (the
            // details have no other field for it).
            fragment.details = details?.copy(emailState = emailState)
            fragment.flowFragment?.moveToNext()
        }

        companion object {
            /**
             * This single shared instance is used by every subscription; it holds no state and
             * works only on the fragment it is handed.
             */
            val instance = EmailAuthenticatedCallback()
        }
    }

    // Shows the error and leaves the flow when the pending modification has expired.
    private class AuthenticationFailedCallback private constructor() : Function2<EnableAccountProtectionIntroPageFragment, Exception, Unit> {

        override fun invoke(fragment: EnableAccountProtectionIntroPageFragment, error: Exception) {
            // The popup appears for every failure, including the expired case handled below.
            fragment.getMainActivity()?.showErrorMessagePopup(error)

            // Only this error code ends the flow; for any other error the page stays open with
            // both buttons disabled until dialogDismissed runs.
            if (error is ApiError && error.error == "enable_account_protection_expired") {
                SupercellId.clearPendingAccountProtectionModification()
                fragment.getMainActivity()?.backAction()
            }
        }

        companion object {
            val instance = AuthenticationFailedCallback()
        }
    }

    override val headProgress: Int? get() = -1

    /**
     * The e-mail comes from the flow details first and from the loaded profile second. When it
     * comes from the profile, new details holding only that e-mail are created as a side effect.
     * If neither source has one, a generic popup is shown, no request is sent and the buttons stay
     * disabled.
     */
    private fun authenticateEmail() {
        // The also block returns the e-mail itself, so the elvis chain goes on with it, or with
        // null when the profile has none.
        val email = details?.email ?: run {
            SupercellId.sharedServices.profile.state?.profile?.email?.also {
                details = IdEnableAccountProtectionDetails(email = it)
            }
        } ?: run {
            getMainActivity()?.showErrorMessagePopup("generic")
            return
        }

        SupercellId.sharedServices.accountApi.enableAccountProtection.startPinAuthenticationForEmail(email).subscribeUiWith(
            this,
            EmailAuthenticatedCallback.instance,
            AuthenticationFailedCallback.instance
        )
    }

    override fun dialogDismissed(dialog: BaseDialogFragment) {
        // This undoes the disabling done by both click handlers, and it runs for any dialog
        // dismissed while this fragment is registered.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled = true
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enable_account_protection_intro_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // This pairs with the registration in onViewCreated, so a dismissed dialog never calls
        // requireView while this fragment has no view.
        getMainActivity()?.unregisterDialogDismissListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getMainActivity()?.registerDialogDismissListener(this)

        val accountProtection = SupercellId.sharedServices.profile.state?.profile?.accountProtection

        // Existing protection means this page resets it: the title, subtitle and both button
        // labels switch to reset keys. Otherwise only the subtitle is set, and the layout keeps
        // its other texts.
        if (accountProtection != null) {
            requireView().findViewById<TextView>(R.id.titleTextView).setTextKey("enable_account_protection_reset_heading")
            requireView().findViewById<TextView>(R.id.subtitleTextView).setTextKeyWithModifiers("enable_account_protection_reset_description", ResourcesCompat.getColor(resources, R.color.black, null))

            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).setTextKey("enable_account_protection_reset_btn_cancel")
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).setTextKey("enable_account_protection_reset_btn_ok")
        } else {
            requireView().findViewById<TextView>(R.id.subtitleTextView).setTextKeyWithModifiers("enable_account_protection_intro_description", ResourcesCompat.getColor(resources, R.color.black, null))
        }

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).setOnClickListener { onNegativeClick(this) }
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).setOnClickListener { onPositiveClick(this) }
    }

    companion object {
        private fun onPositiveClick(fragment: EnableAccountProtectionIntroPageFragment) {
            // Disabling both buttons before the request stops a second tap from starting another
            // authentication or leaving the flow while the call runs.
            fragment.requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled = false
            fragment.requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled = false

            fragment.authenticateEmail()
        }

        private fun onNegativeClick(fragment: EnableAccountProtectionIntroPageFragment) {
            fragment.requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled = false
            fragment.requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled = false

            // Cancelling discards the pending modification before navigating back, the same as the
            // expired-error path.
            SupercellId.clearPendingAccountProtectionModification()
            fragment.getMainActivity()?.backAction()
        }
    }
}

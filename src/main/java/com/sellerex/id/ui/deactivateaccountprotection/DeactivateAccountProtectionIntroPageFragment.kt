/*
 * Shows the intro page for turning off account protection and, on confirmation, starts PIN
 * authentication for the stored e-mail. On success, the returned e-mail state is saved into the
 * shared details, which also marks the deactivation pending, and the flow moves on. Cancelling
 * clears the pending deactivation and goes back. Each button tap disables both buttons. Both are
 * enabled again through the dialog-dismiss listener, which is registered in onViewCreated and
 * removed in onDestroyView.
 */
package com.sellerex.id.ui.deactivateaccountprotection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.remoteassets.setTextKeyWithModifiers
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class DeactivateAccountProtectionIntroPageFragment: DeactivateAccountProtectionFlowPageFragment(), DialogDismissListener {
    override val headProgress: Int? = -1

    private fun authenticateEmail() {
        // Without an e-mail there is nothing to authenticate, so a generic error popup is shown
        // and no request is sent.
        val email = details?.email ?: run {
            getMainActivity(this)?.showErrorMessagePopup("generic")
            return
        }

        SupercellId.sharedServices.accountApi.deactivateAccountProtection.startPinAuthenticationForEmail(
            email
        ).subscribeUiWith(this, { emailState ->
                // The PIN state is stored for the PIN page, beside the e-mail.
                details = details?.copy(emailState = emailState)
                // This runs after details is assigned, so the next page can read the new e-mail
                // state from the parent.
                flowFragment?.moveToNext()
            }, { e ->
                getMainActivity(this)?.showErrorMessagePopup(e)

                // An expired deactivation flow is dropped and the page is left.
                if (e is ApiError && e.error == "disable_account_protection_expired") {
                    // The pending deactivation is cleared before going back, so the expired flow
                    // is not kept.
                    SupercellId.clearPendingAccountProtectionDeactivate()
                    getMainActivity(this)?.backAction()
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_deactivate_account_protection_intro_page,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getMainActivity(this)?.unregisterDialogDismissListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Matched by the unregister call in onDestroyView, so dismissals stop reaching a page
        // whose view is gone.
        getMainActivity(this)?.registerDialogDismissListener(this)

        val subtitleTextView: TextView = requireView().findViewById(R.id.subtitleTextView)
        subtitleTextView.setTextKeyWithModifiers("disable_account_protection_intro_description",
            ResourcesCompat.getColor(resources, R.color.black, null))

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).setOnClickListener {
            // Both buttons are disabled before anything else, so a second tap cannot start a back
            // action or request twice.
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled = false
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled = false

            SupercellId.clearPendingAccountProtectionDeactivate()
            getMainActivity(this)?.backAction()
        }
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).setOnClickListener {
            // Both buttons stay disabled until dialogDismissed enables them again, for example
            // after an error popup closes.
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled = false
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled = false

            authenticateEmail()
        }
    }

    /**
     * Any dismissed dialog enables both buttons again, whichever dialog it was.
     */
    override fun dialogDismissed(dialog: BaseDialogFragment) {
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).isEnabled = true
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).isEnabled = true
    }
}

/*
 * The confirm page of the deactivate-account-protection flow. Tapping confirm disables both
 * buttons and sends the token from details to the server. On success it clears the pending
 * deactivation, reloads the profile and goes back. On an error it shows a popup, whose dismissal
 * re-enables the buttons through the listener registered in onViewCreated; an expired deactivation
 * also leaves the flow. Cancelling clears the pending deactivation and goes back as well.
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
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.ui.remoteassets.setTextKeyWithModifiers
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.WidthAdjustingMultilineButton

/**
 * Last page of the deactivation flow: confirming sends accountProtection.disable with the e-mail
 * authentication token of the PIN page, then the profile is reloaded and the flow closes.
 */
internal class DeactivateAccountProtectionConfirmPageFragment : DeactivateAccountProtectionFlowPageFragment(),
        DialogDismissListener {

    override val headProgress: Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_deactivate_account_protection_confirm_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the unregister in onDestroyView; a dismissed error popup re-enables the
        // buttons.
        getMainActivity(this)?.registerDialogDismissListener(this)

        // The black color is handed to setTextKeyWithModifiers together with the text key.
        view.findViewById<TextView>(R.id.subtitleTextView).setTextKeyWithModifiers(
            "disable_account_protection_confirm_description",
            ResourcesCompat.getColor(resources, R.color.black, null))

        view.findViewById<WidthAdjustingMultilineButton>(R.id.negative_button).apply {
            setTextKey("disable_account_protection_confirm_btn_cancel")
            setOnClickListener {
                // Disabled at once so a second tap cannot go back twice.
                setButtonsEnabled(false)
                // Declining drops the pending deactivation, so it is not offered again.
                SupercellId.clearPendingAccountProtectionDeactivate()
                getMainActivity(this@DeactivateAccountProtectionConfirmPageFragment)?.backAction()
            }
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.positive_button).apply {
            setTextKey("disable_account_protection_confirm_btn_ok")
            setOnClickListener {
                // Both buttons stay disabled until the flow closes or an error popup is dismissed.
                setButtonsEnabled(false)
                // The buttons stay disabled for the whole request; only the dismissal of an error
                // popup brings them back.
                deactivate()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getMainActivity(this)?.unregisterDialogDismissListener(this)
    }

    override fun dialogDismissed(dialog: BaseDialogFragment) {
        setButtonsEnabled(true)
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        view?.findViewById<WidthAdjustingMultilineButton>(R.id.positive_button)?.isEnabled = enabled
        view?.findViewById<WidthAdjustingMultilineButton>(R.id.negative_button)?.isEnabled = enabled
    }

    private fun deactivate() {
        // Without the token of the PIN page there is nothing to confirm with.
        val emailAuthenticationToken = details?.emailAuthenticationToken ?: run {
            // No request is made; dismissing this popup re-enables the buttons.
            getMainActivity(this)?.showErrorMessagePopup("generic")
            return
        }

        val api = SupercellId.sharedServices.accountApi.deactivateAccountProtection
        // The result value is not used; success alone ends the flow.
        api.confirm(emailAuthenticationToken).subscribeUiWith(this, { _ ->
            // The profile is reloaded so the settings show protection as off.
            SupercellId.clearPendingAccountProtectionDeactivate()
            SupercellId.sharedServices.profile.getProfile()
            getMainActivity(this)?.backAction()
        }, { e ->
            val error = api.handleError(e)
            getMainActivity(this)?.showErrorMessagePopup(error)
            // An expired deactivation cannot be completed, so the flow is left.
            if (error is ApiError && error.error == "disable_account_protection_expired") {
                SupercellId.clearPendingAccountProtectionDeactivate()
                // As on success, the pending deactivation is cleared before going back.
                getMainActivity(this)?.backAction()
            }
        })
    }
}

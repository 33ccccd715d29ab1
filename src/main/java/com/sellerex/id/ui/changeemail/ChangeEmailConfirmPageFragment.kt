/*
 * Confirmation page of the change-email flow. It shows the future and current addresses from
 * changeEmailDetails. Confirm sends both authentication tokens to the email-change API, chains the
 * profile lookup, clears the pending change and moves the flow on. Decline clears the pending
 * change and goes back. While an action runs, both buttons stay disabled. They are re-enabled
 * through dialogDismissed, which works because this fragment registers as a DialogDismissListener
 * in onViewCreated and unregisters in onDestroyView.
 */
package com.sellerex.id.ui.changeemail

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.CustomTypefaceSpan
import com.sellerex.id.util.EmailUtil
import com.sellerex.id.util.appendText
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.util.then
import kotlinx.android.synthetic.main.fragment_change_email_confirm_page.*

internal class ChangeEmailConfirmPageFragment : ChangeEmailFlowPageFragment(), DialogDismissListener {

    override val headProgress: Int = 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_change_email_confirm_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this registration, the buttons would stay disabled after an error popup, because
        // dialogDismissed is the only place that re-enables them.
        getMainActivity()?.registerDialogDismissListener(this)
        updateTitleAndSubtitleTextViews()

        positive_button.setOnClickListener {

            // Both buttons are disabled so that a decline cannot race a pending confirm request,
            // and the reverse.
            positive_button.isEnabled = false
            negative_button.isEnabled = false

            changeEmailConfirm()
        }

        negative_button.setOnClickListener {
            positive_button.isEnabled = false
            negative_button.isEnabled = false

            SupercellId.clearPendingEmailChange()
            getMainActivity()?.backAction()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getMainActivity()?.unregisterDialogDismissListener(this)
    }

    override fun onTabWillBecomeSelected() {
        updateTitleAndSubtitleTextViews()
    }

    private fun changeEmailConfirm() {
        // If a token is missing, ApiError with "generic" is thrown straight out of the click
        // handler. No request is sent, and the subscribe error branch below never sees the error.
        val currentEmailAuthenticationToken = changeEmailDetails?.currentEmailAuthenticationToken ?: throw ApiError("generic")
        val futureEmailAuthenticationToken = changeEmailDetails?.futureEmailAuthenticationToken ?: throw ApiError("generic")

        SupercellId.sharedServices
            .accountApi
            .emailChange
            .confirm(currentEmailAuthenticationToken, futureEmailAuthenticationToken)
            .then({
                SupercellId.sharedServices.profile.profile
            })
            .subscribeUiWith(this, {
                SupercellId.clearPendingEmailChange()
                changeEmailFlowFragment?.moveToNext()
            },{ error ->
                getMainActivity()?.showErrorMessagePopup(error)
                // Only an expired change ends the flow here. Any other error leaves the page in
                // place, and its buttons wait for the popup's dismissal to be re-enabled.
                if (error is ApiError && error.error == "change_email_expired") {
                    SupercellId.clearPendingEmailChange()
                    getMainActivity()?.backAction()
                }
            })
    }

    private fun updateTitleAndSubtitleTextViews() {
        // If either address is missing, neither text view is touched. onTabWillBecomeSelected
        // calls this method again, so the texts fill in once the details exist.
        val currentEmail = changeEmailDetails?.currentEmail ?: return
        val futureEmail = changeEmailDetails?.futureEmail ?: return
        // The future address is shown in black in the subtitle. The current address is shown in
        // the semibold font in the info text.
        subtitleTextView?.setTextKey(
            "account_settings_change_email_confirm_subtitle",
            "email address" to
                SpannableStringBuilder().appendText(
                    EmailUtil.toLineBreakHintsFormattedEmail(futureEmail),
                    ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.black, null)),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        )

        infoTextView?.let { infoTextView ->
            val semiBoldTypeface = ResourcesCompat.getFont(requireContext(), R.font.supercell_text_android_bd)
            infoTextView.setTextKey(
                "account_settings_change_email_confirm_info",
                "email address" to
                    SpannableStringBuilder().appendText(
                        EmailUtil.toLineBreakHintsFormattedEmail(currentEmail),
                        CustomTypefaceSpan(semiBoldTypeface!!),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            )
        }
    }

    // This runs for every dialog dismissal the activity reports, not only this page's error popup.
    override fun dialogDismissed(dialog: BaseDialogFragment) {
        positive_button.isEnabled = true
        negative_button.isEnabled = true
    }
}

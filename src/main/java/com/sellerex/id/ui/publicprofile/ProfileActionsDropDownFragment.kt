/*
 * Builds a drop-down dialog from the arguments newInstance sets: the anchor rect and layout, plus
 * the profile's account, name, image url, QR code url and link. onViewCreated reads them back and
 * calls setupAction once per action, showing a button only when the values its action needs are
 * present. Reports go to the social API, the QR code opens a popup dialog, and the link goes to
 * the system share sheet.
 */
package com.sellerex.id.ui.publicprofile

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ShareCompat
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.ui.InfoDialogFragment
import com.sellerex.id.ui.QrCodeDialogFragment
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.failUiWith

/**
 * Drop-down anchored on the public profile's name, image or tag: report the name or the image,
 * show the profile's QR code, share the profile's link. An action without its data (no scid, name,
 * image url, QR code url or link) is hidden.
 */
class ProfileActionsDropDownFragment : InfoDialogFragment() {
    companion object {
        private const val ACCOUNT = "account"
        private const val NAME = "name"
        private const val IMAGE_URL = "imageUrl"
        private const val QR_CODE_URL = "qrCodeUrl"
        private const val UNIVERSAL_LINK = "universalLink"

        /**
         * Every value may be null; a null value is absent when read back, which hides the actions
         * that need it.
         */
        @JvmStatic
        fun newInstance(
            rect: Rect,
            account: IdSocialAccount?,
            name: String?,
            imageUrl: String?,
            qrCodeUrl: String?,
            universalLink: String?
        ): ProfileActionsDropDownFragment {
            val result = ProfileActionsDropDownFragment()
            // A freshly constructed fragment has no arguments yet, so a new Bundle is used.
            val arguments = result.arguments ?: Bundle()

            arguments.putParcelable(RECT, rect)
            arguments.putInt(LAYOUT, R.layout.fragment_profile_actions_drop_down)
            arguments.putBoolean(SIDE, false)
            arguments.putParcelable(ACCOUNT, account)
            arguments.putString(NAME, name)
            arguments.putString(IMAGE_URL, imageUrl)
            arguments.putString(QR_CODE_URL, qrCodeUrl)
            arguments.putString(UNIVERSAL_LINK, universalLink)

            result.arguments = arguments
            return result
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val account = arguments?.getParcelable<IdSocialAccount>(ACCOUNT)
        val name = arguments?.getString(NAME)
        val imageUrl = arguments?.getString(IMAGE_URL)
        val qrCodeUrl = arguments?.getString(QR_CODE_URL)
        val universalLink = arguments?.getString(UNIVERSAL_LINK)
        val scid = account?.scid
        // Without the main activity no action is set up, and the buttons keep their layout's
        // visibility.
        val activity = mainActivity ?: return

        // Reports go to the server for the player support to look at; nothing changes on screen.
        setupAction(view, R.id.button_report_name, R.id.button_report_name_title, "account_friend_profile_report_name",
                scid != null && name != null) {
            // The non-null assertions hold because setupAction hides the button when this same
            // condition is false, so its listener cannot run.
            SupercellId.sharedServices.socialApi.reportName(scid!!, name!!)
                .failUiWith(activity) { error -> showErrorMessagePopup(error) }
        }
        setupAction(view, R.id.button_report_image, R.id.button_report_image_title, "account_friend_profile_report_image",
                scid != null && imageUrl != null) {
            SupercellId.sharedServices.socialApi.reportImage(scid!!, imageUrl!!)
                .failUiWith(activity) { error -> showErrorMessagePopup(error) }
        }
        setupAction(view, R.id.button_show_qr_code, R.id.button_show_qr_code_title, "account_friend_profile_show_qr_code",
                qrCodeUrl != null) {
            // account and name may be null here; only the QR code url is required.
            activity.showPopupDialog(QrCodeDialogFragment.newInstance(account, name, qrCodeUrl!!))
        }
        setupAction(view, R.id.button_share_link, R.id.button_share_link_title, "account_friend_profile_share_link",
                universalLink != null) {
            ShareCompat.IntentBuilder(activity)
                .setType("text/plain")
                .setChooserTitle(SupercellId.sharedServices.localAssets.instantString("account_invite_friends_share_title") ?: "")
                .setText(universalLink)
                .startChooser()
        }
    }

    /**
     * The drop-down is dismissed before the action runs; the QR code dialog then replaces it (both
     * use the popup dialog tag).
     */
    private fun setupAction(view: View, buttonId: Int, titleId: Int, textKey: String, available: Boolean, action: () -> Unit) {
        // A layout without this button skips the action entirely, including its title.
        val button = view.findViewById<View>(buttonId) ?: return
        // GONE rather than INVISIBLE, so a hidden action leaves no gap in the drop-down.
        button.visibility = if (available) View.VISIBLE else View.GONE
        view.findViewById<TextView>(titleId)?.setTextKey(textKey)
        button.setOnClickListener {
            dismissWithAnimation()
            action()
        }
    }
}

/*
 * Builds the general settings page. onViewCreated wires each button and switch to a companion
 * helper that either pushes a flow onto the main activity's stack or opens a popup. A profile
 * listener is subscribed in onResume and dropped in onPause; it refreshes the tag, nickname,
 * nickname button colour and account protection block on each profile update. The two privacy
 * switches each send their new value through their own switch mapper. The file-level MainActivity
 * extensions create, show and return dialogs, so the helpers can attach dismiss listeners to them.
 */
package com.sellerex.id.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sellerex.id.IdChangeEmailDetails
import com.sellerex.id.IdDeactivateAccountProtectionDetails
import com.sellerex.id.IdEnableAccountProtectionDetails
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.api.BaseApiClient
import com.sellerex.id.api.BearerProvider
import com.sellerex.id.ui.Decision
import com.sellerex.id.ui.ViewPagerPageFragment
import com.sellerex.id.ui.changeemail.ChangeEmailFlowFragment
import com.sellerex.id.ui.deactivateaccountprotection.DeactivateAccountProtectionFlowFragment
import com.sellerex.id.ui.enableaccountprotection.AccountProtectionDecision
import com.sellerex.id.ui.enableaccountprotection.EnableAccountProtectionFlowFragment
import com.sellerex.id.ui.faq.FaqFragment
import com.sellerex.id.ui.profileselector.ProfileSelectorFragment
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.ui.tutorial.TutorialFragment
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.openUrl
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.SwitchMapper
import com.sellerex.id.util.failUiWith
import com.sellerex.id.util.storage.ProfileData
import com.sellerex.id.util.successUi
import com.sellerex.id.view.Switch
import com.sellerex.id.ui.LogoutConfirmDialogFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.changeemail.ChangeEmailContactPlayerSupportDialogFragment
import com.sellerex.id.ui.changeemail.ChangeEmailDialogFragment
import com.sellerex.id.ui.enableaccountprotection.ChangeAccountProtectionDialogFragment
import java.net.MalformedURLException
import java.net.URL

class SettingsGeneralTabFragment : ViewPagerPageFragment() {
    /**
     * The mapper's callback shows its argument in the error popup, then resets the switch from the
     * server copy of the profile. Appearing online is the inverse of forcedOfflineStatus, so false
     * there gives a checked switch. A missing state or server profile gives an unchecked one.
     */
    private val setAppearOnlineSwitchMapper = SwitchMapper(IgnoreProfileResponseFirst) {
        mainActivity?.showErrorMessagePopup(it)
        val profileState = SupercellId.sharedServices.profile.state
        // Worked case: state present, server profile present, forcedOfflineStatus true, so the
        // result is false and the switch is unchecked.
        val appearOnlineSwitchState = profileState != null &&
                profileState.profileFromServer != null &&
                profileState.profileFromServer?.forcedOfflineStatus == false
        view?.findViewById<Switch>(R.id.onlineStatusSwitch)?.isChecked = appearOnlineSwitchState
    }

    /**
     * Same pattern as the appear-online mapper, but the switch is the inverse of
     * blockIncomingFriendRequests. A missing state or server profile again leaves it unchecked.
     */
    private val setReceiveFriendRequestsSwitchMapper = SwitchMapper(IgnoreProfileResponseSecond) {
        mainActivity?.showErrorMessagePopup(it)
        val profileState = SupercellId.sharedServices.profile.state
        val receiveFriendRequestsSwitchState = profileState != null &&
                profileState.profileFromServer != null &&
                profileState.profileFromServer?.blockIncomingFriendRequests == false
        view?.findViewById<Switch>(R.id.receiveFriendRequestsSwitch)?.isChecked = receiveFriendRequestsSwitchState
    }

    /**
     * Runs on each profile update. It does nothing when the view is gone or the update carries
     * null, so a late update after the view is destroyed changes nothing.
     */
    private val profileListener = { profileData: ProfileData? ->
        val view = view
        if (view != null) {
            profileData?.let {
                view.findViewById<TextView>(R.id.tag_text_view).text = it.profile.account.tag
                view.findViewById<TextView>(R.id.nickname_text_view).text = it.profile.name

                // Only the colour reflects allowNicknameChange; the button stays clickable, and
                // editNickname shows the refusal when the flag is off.
                view.findViewById<Button>(R.id.change_name_button).apply {
                    this.setTextColor(ContextCompat.getColor(
                            context,
                            if (it.profile.allowNicknameChange) R.color.text_blue else R.color.gray80
                    ))
                }

                val accountProtection = it.profile.accountProtection
                // Young players never see the block, whatever the remote flag says. For everyone
                // else it shows only when SHOW_ACCOUNT_PROTECTION is true.
                val shouldShowAccountProtection = !SupercellId.sharedServices.configuration.isYoungPlayer && SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.SHOW_ACCOUNT_PROTECTION)

                if (shouldShowAccountProtection) {
                    if (accountProtection != null) {
                        view.findViewById<ImageView>(R.id.account_recovery_icon).setSrcKey("account_protection_icon_enabled.png")
                        // With protection on, the label fills its placeholders from the profile.
                        // For example, 3 remaining codes and no recovery phone give codes "3" and
                        // phone number "-".
                        view.findViewById<TextView>(R.id.account_recovery_label)
                                .setTextKey("account_settings_account_protection_enabled", mapOf(
                                        "codes" to accountProtection.remainingCodes.toString(),
                                        "phone number" to (accountProtection.recoveryPhoneNumber ?: "-")
                                ))

                        view.findViewById<Button>(R.id.account_recovery_button).setTextKey("account_settings_account_protection_btn_reset")
                    } else {
                        view.findViewById<ImageView>(R.id.account_recovery_icon).setSrcKey("account_protection_icon_disabled.png")
                        view.findViewById<TextView>(R.id.account_recovery_label).setTextKey("account_settings_account_protection_disabled")
                        view.findViewById<Button>(R.id.account_recovery_button).setTextKey("account_settings_account_protection_btn_activate")
                    }

                    // The container is shown or hidden on every update, so a later change of the
                    // remote flag or player type takes effect on the next profile update.
                    view.findViewById<LinearLayout>(R.id.accountRecoveryView).visibility = View.VISIBLE
                } else {
                    view.findViewById<LinearLayout>(R.id.accountRecoveryView).visibility = View.GONE
                }
            }
        }
    }


    /**
     * Clicks that arrive after the view is gone are ignored. Otherwise the wanted value goes to
     * the mapper with a delay argument of 500.
     */
    private fun setAppearOnline(appearOnline: Boolean) {
        if (view == null) {
            return
        }
        setAppearOnlineSwitchMapper.delayedNext(500, SetProfileFlagFirstAction(appearOnline))
    }

    /**
     * Mirrors setAppearOnline for the friend-request switch, using its own mapper and action type.
     */
    private fun setReceiveFriendRequests(receiveFriendRequests: Boolean) {
        if (view == null) {
            return
        }

        setReceiveFriendRequestsSwitchMapper.delayedNext(500, SetProfileFlagSecondAction(receiveFriendRequests))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_settings_general_page, container, false)
    }

    /**
     * Unsubscribing here pairs with the subscription in onResume, so the listener is registered
     * once per resume and is not called while the page is paused.
     */
    override fun onPause() {
        SupercellId.sharedServices.profile.unsubscribeOnNext(profileListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Subscribes first so later updates refresh the page, then sets the switches at once from
        // the cached profile. If no profile is cached, the switches keep their current state.
        SupercellId.sharedServices.profile.onNextUi(profileListener)

        // These reads use state.profile, while the mapper callbacks reset from profileFromServer.
        SupercellId.sharedServices.profile.state?.profile?.let {
            val appearOnline = !it.forcedOfflineStatus
            val receiveFriendRequests = !it.blockIncomingFriendRequests

            view!!.findViewById<Switch>(R.id.onlineStatusSwitch).isChecked = appearOnline
            view!!.findViewById<Switch>(R.id.receiveFriendRequestsSwitch).isChecked = receiveFriendRequests
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The label joins the version string and the configured suffix with spaces, e.g. "Version
        // <version> <suffix>".
        view.findViewById<TextView>(R.id.versionLabel).text =
                "Version ${SupercellId.versionString} ${SupercellId.sharedServices.configuration.versionSuffix}"
        view.findViewById<TextView>(R.id.contact_detail_label).text = SupercellId.sharedServices.email
        view.findViewById<LinearLayout>(R.id.switchAccountButton).setOnClickListener { openProfileSelector(this) }
        view.findViewById<LinearLayout>(R.id.logOutButton).setOnClickListener { showLogoutDialog(this) }
        // The log-out-all-devices button is made visible and wired only when the production flag
        // is off. Otherwise it keeps whatever visibility the layout gives it and has no click
        // handler.
        if (!SupercellId.sharedServices.configuration.productionScidEnabled) {
            view.findViewById<LinearLayout>(R.id.logOutAllDevicesButton).apply {
                this.setVisibility(View.VISIBLE)
                this.setOnClickListener { logOutAccount(it) }
            }
        }
        view.findViewById<Button>(R.id.change_name_button).setOnClickListener { editNickname(this) }
        view.findViewById<Button>(R.id.change_email_button).apply {
            // Visibility follows the EMAIL_CHANGE remote flag, read once when the view is created.
            // The click handler is set either way.
            this.visibility = if (SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.EMAIL_CHANGE)) View.VISIBLE else View.GONE

            this.setOnClickListener { changeEmail(this@SettingsGeneralTabFragment) }
        }
        view.findViewById<Button>(R.id.account_recovery_button).setOnClickListener { onAccountProtectionClick(this) }

        view.findViewById<FrameLayout>(R.id.infoButtonSupercellId).setOnClickListener {
            openTutorial(this)
        }

        view.findViewById<FrameLayout>(R.id.infoButtonFaq).setOnClickListener {
            openFaq(this)
        }

        view.findViewById<FrameLayout>(R.id.infoButtonTutorial).setOnClickListener {
            mainActivity?.openUrl("https://youtu.be/VymLtGx_itc")
        }

        // The handler reads isChecked at click time and passes it on as the wanted setting.
        // Resetting after a failure is left to the mapper callback.
        view.findViewById<Switch>(R.id.onlineStatusSwitch).setOnClickListener {
            val switch = it as Switch
            setAppearOnline(switch.isChecked)
        }

        view.findViewById<Switch>(R.id.receiveFriendRequestsSwitch).setOnClickListener {
            val switch = it as Switch
            setReceiveFriendRequests(switch.isChecked)
        }

        // Chooses the help action in order. The self-help portal comes first when available, and
        // opening it also dismisses the UI without animation through the main activity. Next is
        // the configured game help link, used only if it parses as a URL. Otherwise the action is
        // null. A link with no scheme, such as "help", fails isUrl and so gives null.
        val helpOnAction: (() -> Unit)? = if (SupercellId.isSelfHelpPortalAvailable) {
            {
                SupercellId.openSelfHelpPortal()
                this.mainActivity?.let { SupercellId.dismissWithoutAnimation(it) }
            }
        } else {
            SupercellId.sharedServices.configuration.gameHelpLink?.let {
                if (isUrl(it)) {
                    {
                        val mainActivity = this.mainActivity
                        if (mainActivity != null) {
                            // The link is read again from configuration at click time.
                            mainActivity.openUrl(SupercellId.sharedServices.configuration.gameHelpLink!!)
                        }
                    }
                } else {
                    null
                }
            }
        }

        // With no action, the help button and its spacer are hidden together; otherwise the button
        // runs the chosen action.
        if (helpOnAction != null) {
            view.findViewById<FrameLayout>(R.id.infoButtonHelp).setOnClickListener { helpOnAction!!() }
        } else {
            view.findViewById<View>(R.id.infoSpacerHelp).visibility = View.GONE
            view.findViewById<FrameLayout>(R.id.infoButtonHelp).visibility = View.GONE
        }

        view.findViewById<FrameLayout>(R.id.infoButtonTermsOfService).setOnClickListener {
            openTermsOfService(this)
        }

        view.findViewById<FrameLayout>(R.id.infoButtonPrivacyPolicy).setOnClickListener {
            openPrivacyPolicy(this)
        }
    }

    // Client for the non-production API, used by the "log out all devices" button.
    class DebugApiClient(val scidToken: String) : BaseApiClient(
            "https://staging.nonprod.id.example/api",
            BearerProvider.sessionToken(scidToken)
    ) {
        /**
         * Posts an empty map to the logout endpoint, authenticated with a bearer built from the
         * session token passed to the constructor.
         */
        fun logOut() = post("debug/v1/logout", mapOf())
    }

    companion object {
        private const val DEBOUNCE_DELAY = 500L

        private fun openTutorial(fragment: SettingsGeneralTabFragment) {
            // Each of these openers does nothing when the fragment has no main activity.
            fragment.mainActivity?.push(TutorialFragment.BackStackEntry(false))
        }

        private fun openProfileSelector(fragment: SettingsGeneralTabFragment) {
            fragment.mainActivity?.push(ProfileSelectorFragment.BackStackEntry(true, true))
        }

        private fun openFaq(fragment: SettingsGeneralTabFragment) {
            fragment.mainActivity?.push(FaqFragment.BackStackEntry(true))
        }

        private fun showLogoutDialog(fragment: SettingsGeneralTabFragment) {
            val mainActivity = fragment.mainActivity
            if (mainActivity != null) {
                mainActivity.showLogoutDialogPopup()
            }
        }

        /**
         * Returns early when there is no current account or token. On success it forgets the
         * account stored under that token and then logs out, in that order. Nothing in this method
         * runs when the request fails.
         */
        private fun logOutAccount(view: View) {
            val scidToken = SupercellId.sharedServices.currentAccount?.scidToken ?: return

            DebugApiClient(scidToken).logOut().successUi {
                SupercellId.forgetAccountWithScidToken(scidToken)
                SupercellId.logout()
            }
        }

        /**
         * Opens the terms URL taken from local assets. When that key yields null, the click does
         * nothing.
         */
        private fun openTermsOfService(fragment: SettingsGeneralTabFragment) {
            val localAssets = SupercellId.sharedServices.localAssets
            val tosURL = localAssets.instantString("account_settings_info_tos_url")

            if (tosURL != null) {
                val mainActivity = fragment.mainActivity
                if (mainActivity != null) {
                    mainActivity.openUrl(tosURL)
                }
            }
        }

        /**
         * Same as openTermsOfService, but uses the privacy policy key.
         */
        private fun openPrivacyPolicy(fragment: SettingsGeneralTabFragment) {
            val localAssets = SupercellId.sharedServices.localAssets
            val ppURL = localAssets.instantString("account_settings_info_pp_url")

            if (ppURL != null) {
                val mainActivity = fragment.mainActivity
                if (mainActivity != null) {
                    mainActivity.openUrl(ppURL)
                }
            }
        }

        /**
         * Refuses with the cannot_change_nickname popup when no profile is loaded or nickname
         * changes are off; that is the same flag that greys the button. Otherwise the dialog opens
         * prefilled with the current name.
         */
        private fun editNickname(fragment: SettingsGeneralTabFragment) {
            val profileState = SupercellId.sharedServices.profile.state

            if (profileState?.profile == null || !profileState.profile.allowNicknameChange) {
                val mainActivity = fragment.mainActivity
                if (mainActivity != null) {
                    mainActivity.showErrorMessagePopup("cannot_change_nickname")
                }
                return
            }

            val mainActivity = fragment.mainActivity
            if (mainActivity != null) {
                val dialog = mainActivity.showEditNicknameDialogPopup(profileState.profile.name)
                if (dialog != null) {
                    // Only a POSITIVE decision with a non-null name sends setProfile, and any
                    // failure is routed to the main activity through the ProfilesLoadMapper
                    // handler. Other decisions change nothing.
                    dialog.setOnDismissListener { _, decision, newName ->
                        when (decision) {
                            Decision.POSITIVE -> newName?.let {
                                SupercellId.sharedServices.profile.setProfile(newName).failUiWith(fragment.mainActivity, ProfilesLoadMapper.failureHandler)
                            }
                            else -> {}
                        }
                    }
                }
            }
        }

        /**
         * Needs a known email; without one the click does nothing.
         */
        private fun changeEmail(fragment: SettingsGeneralTabFragment) {
            val currentEmail = SupercellId.sharedServices.email ?: return

            val mainActivity = fragment.mainActivity
            if (mainActivity != null) {
                val dialog = mainActivity.showChangeEmailDialogPopup(currentEmail)
                if (dialog != null) {
                    // A POSITIVE decision with a new address stores it as the pending email change
                    // before pushing the flow, so the pending change is set when the flow starts.
                    // Every other dismissal opens the contact-support popup.
                    dialog.onDismissListener = { _, decision, old, new ->
                        if (decision == Decision.POSITIVE && new != null) {
                            val changeEmailDetails = IdChangeEmailDetails(old, new)
                            SupercellId.setPendingEmailChange(changeEmailDetails)

                            fragment.mainActivity?.push(ChangeEmailFlowFragment.BackStackEntry(changeEmailDetails))
                        } else {
                            fragment.mainActivity?.showChangeEmailContactPlayerSupportDialogPopup()
                        }
                    }
                }
            }
        }

        /**
         * Goes straight to the enable flow when no protection is active or the deactivate remote
         * flag is off. So with that flag off, an active protection is always set up again rather
         * than offered for removal. Otherwise a dialog asks whether to deactivate or reset.
         */
        private fun onAccountProtectionClick(fragment: SettingsGeneralTabFragment) {
            val profileState = SupercellId.sharedServices.profile.state
            val accountProtection = profileState?.profile?.accountProtection

            if (accountProtection == null || !SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.ACCOUNT_PROTECTION_DEACTIVATE_ENABLED)) {
                val currentEmail = SupercellId.sharedServices.email ?: return

                fragment.mainActivity?.push(EnableAccountProtectionFlowFragment.BackStackEntry(IdEnableAccountProtectionDetails(currentEmail)))
            } else {
                val mainActivity = fragment.mainActivity
                if (mainActivity != null) {
                    val dialog = mainActivity.showChangeAccountProtectionDialogPopup()
                    if (dialog != null) {
                        // Both choices need a known email and stop silently without one. Any other
                        // decision, such as a cancel, does nothing.
                        dialog.onDismissListener = onDismiss@{ _, decision ->
                            when (decision) {
                                AccountProtectionDecision.DEACTIVATE -> {
                                    val currentEmail = SupercellId.sharedServices.email ?: return@onDismiss
                                    fragment.mainActivity?.push(DeactivateAccountProtectionFlowFragment.BackStackEntry(IdDeactivateAccountProtectionDetails(currentEmail)))
                                }
                                AccountProtectionDecision.RESET -> {
                                    val currentEmail = SupercellId.sharedServices.email ?: return@onDismiss
                                    fragment.mainActivity?.push(EnableAccountProtectionFlowFragment.BackStackEntry(IdEnableAccountProtectionDetails(currentEmail)))
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Any string that java.net.URL rejects as malformed gives false; there is no extra check of scheme
 * or host. For example, "help" has no protocol and returns false, while a string with a known
 * scheme such as https parses and returns true.
 */
internal fun isUrl(url: String?): Boolean {
    return try {
        URL(url)
        true
    }
    catch (e: MalformedURLException) {
        false
    }
}

/**
 * This helper and the next three each create the dialog, show it and return it. Callers therefore
 * attach dismiss listeners after the popup is already showing.
 */
internal fun MainActivity.showChangeAccountProtectionDialogPopup(): ChangeAccountProtectionDialogFragment {
    val dialog = ChangeAccountProtectionDialogFragment.newInstance()
    showPopupDialog(dialog)

    return dialog
}

internal fun MainActivity.showChangeEmailContactPlayerSupportDialogPopup(): ChangeEmailContactPlayerSupportDialogFragment {
    val dialog = ChangeEmailContactPlayerSupportDialogFragment.newInstance()
    showPopupDialog(dialog)

    return dialog
}

internal fun MainActivity.showChangeEmailDialogPopup(
    currentEmail: String
): ChangeEmailDialogFragment {
    val dialog = ChangeEmailDialogFragment.newInstance(currentEmail)
    showPopupDialog(dialog)

    return dialog
}

/**
 * The nickname may be null; it is passed to the dialog's factory as given.
 */
internal fun MainActivity.showEditNicknameDialogPopup(
    nickname: String?
): EditNicknameDialogFragment {
    val dialog = EditNicknameDialogFragment.newInstance(nickname)
    showPopupDialog(dialog)

    return dialog
}

internal fun MainActivity.showLogoutDialogPopup() {
    // The four arguments are text keys, in order: heading, description, confirm button and cancel
    // button.
    val dialog = LogoutConfirmDialogFragment
        .newInstance("account_confirm_heading",
            "account_confirm_description",
            "account_confirm_btn_confirm",
            "account_confirm_btn_cancel")

    // Confirming logs the current account out (the SDK closes its windows and tells the game).
    dialog.onConfirmListener = { SupercellId.logout() }
    showPopupDialog(dialog)
}

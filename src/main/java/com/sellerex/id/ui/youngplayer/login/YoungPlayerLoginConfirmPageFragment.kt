/*
 * Shows the young-player login confirmation page in one of two layouts chosen by bound: a
 * load-game prompt, or a connect-game prompt with the game account, level and contact details.
 * Confirm sends email, pin and forcedLogin to loginConfirm, and ConnectionResultHandler routes the
 * result to loadAccount or bindAccount. A bind success moves the login flow on. Each button click
 * disables both buttons, and only a dialog dismissal re-enables them, so the dismiss listener is
 * registered in onViewCreated and removed in onDestroyView.
 */
package com.sellerex.id.ui.youngplayer.login

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.remoteassets.clearPendingTextKey
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.subscribeUiWith
import kotlinx.android.synthetic.main.fragment_young_player_login_confirm_page.*

internal class YoungPlayerLoginConfirmPageFragment : YoungPlayerLoginFlowPageFragment(), DialogDismissListener {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view.
        return inflater.inflate(R.layout.fragment_young_player_login_confirm_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMainActivity(this)?.registerDialogDismissListener(this)

        // This fills the page at first display, and onTabWillBecomeSelected repeats it whenever
        // the tab comes up.
        updateTitleAndSubtitleTextViews()

        cancelButton.setOnClickListener {
            // Both buttons are disabled before the pending login is cleared, and nothing on this
            // page re-enables them except a dialog dismissal.
            okButton.isEnabled = false
            cancelButton.isEnabled = false
            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "cancel")

            SupercellId.clearPendingLogin()
            getMainActivity(this)?.backAction()
        }

        okButton.setOnClickListener {
            // Disabling both buttons blocks a second confirm request; if the request fails,
            // dismissing the error popup re-enables them through dialogDismissed.
            okButton.isEnabled = false
            cancelButton.isEnabled = false

            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "confirm")

            loginConfirm()
        }
    }

    // Every selection of this tab counts as a view, under the same name used for the clicks.
    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    override fun onTabWillBecomeSelected() {
        updateTitleAndSubtitleTextViews()
    }

    // Any dismissed dialog re-enables both buttons, not only the popups this page shows.
    override fun dialogDismissed(dialog: BaseDialogFragment) {
        okButton.isEnabled = true
        cancelButton.isEnabled = true
    }

    private fun loginConfirm() {
        SupercellId.sharedServices.ingameAccountApi.loginConfirm(email, pin, forcedLogin)
                .subscribeUiWith(this, ConnectionResultHandler, ShowLoginErrorPopup)
    }

    // This handles Load results: the account loads with the stored email and remember flag, and
    // the whole UI is dismissed without moving to another flow page.
    internal fun loadAccount(scid: String) {
        SupercellId.loadAccount(email, scid, remember)
        SupercellId.dismiss()
    }

    // This handles Bind results: only a successful bind advances the flow, and a failure leaves
    // the buttons disabled until the error popup is dismissed.
    internal fun bindAccount(bindToken: String, scid: String) {
        SupercellId.bindAccount(bindToken, scid, email, remember)
                .subscribeUiWith(this, MoveToNextOnBindSuccess, ShowBindErrorPopup)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        getMainActivity(this)?.unregisterDialogDismissListener(this)
    }

    // Views are reached with ?. so a call made while the fragment has no view changes nothing.
    private fun updateTitleAndSubtitleTextViews() {
        subtitleTextView?.visibility = if (bound) View.VISIBLE else View.GONE
        gameAccountContainer?.visibility = if (bound) View.GONE else View.VISIBLE
        // Info and privacy texts start hidden; in the unbound branch their binders show them once
        // a non-empty text arrives.
        infoTextView?.visibility = View.GONE
        privacyTextView?.visibility = View.GONE

        if (bound) {
            illustrationImageView?.setSrcKey("login_confirm_load_game_illustration.png")

            titleTextView?.setTextKey("young_player_log_in_load_game_heading")
            subtitleTextView?.setTextKey("young_player_log_in_load_game_description")

            cancelButton?.setTextKey("young_player_log_in_load_game_btn_cancel")
            okButton?.setTextKey("young_player_log_in_load_game_btn_confirm")
        } else {
            // A null system falls back to the configured game, which names both the icon asset and
            // the level key; for example, game "x" gives AppIcon_x.png.
            val game = system?.game ?: SupercellId.sharedServices.configuration.game

            illustrationImageView?.setSrcKey("login_confirm_connect_game_illustration.png")

            titleTextView?.setTextKey("young_player_log_in_connect_game_heading")

            systemImageView?.setSrcKey("AppIcon_${game}.png")
            systemNameLabel?.setTextKey(SupercellId.sharedServices.configuration.gameLocalizedNameKey)

            // A blank nickname hides its label and also suppresses the level line below.
            val username = system?.username ?: SupercellId.sharedServices.configuration.gameAccountNickname

            systemNicknameLabel?.text = username
            systemNicknameLabel?.visibility = if (username.isBlank()) View.GONE else View.VISIBLE

            val progress = system?.progress
            // This method reruns on each tab selection, so the else path also clears any pending
            // text key left by an earlier pass.
            if (!username.isBlank() && progress != null) {
                // Progress values keyed by their 1-based position for the level text
                val map = progress.mapIndexed { index, s -> (index + 1).toString() to s }.toMap()

                // Progress ["12", "3"] becomes {"1" to "12", "2" to "3"}, passed with the per-game
                // player_level_info key.
                systemLevelLabel?.setTextKey("player_level_info_${game}", map)
                systemLevelLabel?.visibility = View.VISIBLE
            } else {
                systemLevelLabel?.clearPendingTextKey()
                systemLevelLabel?.text = null
                systemLevelLabel?.visibility = View.GONE
            }

            contactDetailLabel?.text = email

            // With InfoTextBinder, the resolved text decides the visibility and the expression
            // replacement when it is applied.
            infoTextView?.setTextKey("young_player_log_in_connect_game_label_v2", InfoTextBinder)
            // LinkMovementMethod makes links in the privacy text respond to taps.
            privacyTextView?.movementMethod = LinkMovementMethod.getInstance()
            privacyTextView?.linksClickable = true
            privacyTextView?.setTextKey("young_player_log_in_connect_privacy_text", PrivacyTextBinder)

            cancelButton?.setTextKey("young_player_log_in_connect_game_btn_cancel")
            okButton?.setTextKey("young_player_log_in_connect_game_btn_confirm_v2")
        }
    }

    companion object {
        /**
         * trackView and both trackClick calls use this name, so views and clicks are reported
         * together.
         */
        const val analyticsViewName = "yp_login_confirm"
    }
}

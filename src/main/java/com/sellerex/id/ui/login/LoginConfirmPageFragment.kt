/*
 * Confirm page of the login flow. Its texts are built by showLoginConfirmTexts from the flow's
 * bound, system and e-mail values, and confirming calls login.confirm through loginConfirm. The
 * answer picks one of two paths: load the account and close the window, or bind it to the game and
 * move to the next page. The buttons are disabled while a request runs and are enabled again only
 * when the main activity reports a dismissed dialog.
 */
package com.sellerex.id.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.model.IdSystemConnection
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.remoteassets.clearPendingTextKey
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.WidthAdjustingMultilineButton

/**
 * Last step before the account is used: confirms the login with the e-mail and PIN of the earlier
 * pages, then loads the account (already bound to this game) or binds it to the game account.
 */
internal class LoginConfirmPageFragment : LoginFlowPageFragment(), DialogDismissListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_login_confirm_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the unregister in onDestroyView; a dismissed error popup re-enables the
        // buttons for a retry.
        mainActivity?.registerDialogDismissListener(this)

        // Fills the texts as soon as the view exists; onTabWillBecomeSelected refreshes them
        // later.
        updateTitleAndSubtitleTextViews()

        // Both buttons are disabled on the first tap so a double tap cannot cancel or confirm twice.
        view.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            setButtonsEnabled(false)
            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "cancel")

            // The pending login is cleared before leaving, so nothing of this login stays pending
            // once the page is gone.
            SupercellId.clearPendingLogin()
            mainActivity?.backAction()
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            setButtonsEnabled(false)
            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "confirm")

            // On success the buttons stay disabled; only a dismissed dialog enables them again.
            loginConfirm()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainActivity?.unregisterDialogDismissListener(this)
    }

    override fun onTabSelected() {
        // The view is tracked under the same name that the two button clicks use.
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    // Bound and system are set by the PIN page, so the texts are rebuilt each time the page comes
    // up.
    override fun onTabWillBecomeSelected() {
        updateTitleAndSubtitleTextViews()
    }

    /**
     * Any dismissed dialog enables both buttons again, not only this page's error popups.
     */
    override fun dialogDismissed(dialog: BaseDialogFragment) {
        setButtonsEnabled(true)
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        // view is null after onDestroyView, so a late call changes nothing.
        view?.findViewById<WidthAdjustingMultilineButton>(R.id.okButton)?.isEnabled = enabled
        view?.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)?.isEnabled = enabled
    }

    // login.confirm answers with a scid token alone (load) or with a bind token too (bind); a
    // failure shows a popup, whose dismissal re-enables the buttons.
    private fun loginConfirm() {
        SupercellId.sharedServices.ingameAccountApi.loginConfirm(email, pin, forcedLogin)
            .subscribeUiWith(this, { connection ->
                when (connection) {
                    is IdSystemConnection.Load -> loadAccount(connection.scid)
                    is IdSystemConnection.Bind -> bindAccount(connection.bindToken, connection.scid)
                }
            }, { error ->
                mainActivity?.showErrorMessagePopup(error)
            })
    }

    // The account is loaded and the SDK window closes; there is no further page.
    private fun loadAccount(scid: String) {
        SupercellId.loadAccount(email, scid, remember)
        // SupercellId.dismiss is called right after loadAccount returns.
        SupercellId.dismiss()
    }

    // The flow moves on to the game connected page only once the game has bound the account.
    private fun bindAccount(bindToken: String, scid: String) {
        // A failed bind shows the error popup. Its dismissal enables the buttons again, so confirm
        // can be tried again, starting from login.confirm.
        SupercellId.bindAccount(bindToken, scid, email, remember)
            .subscribeUiWith(this, { _ ->
                loginFlowFragment?.moveToNext()
            }, { error ->
                mainActivity?.showErrorMessagePopup(error)
            })
    }

    // Views are looked up null-safely, so a call before the view exists or after it is gone does
    // nothing.
    private fun updateTitleAndSubtitleTextViews() {
        showLoginConfirmTexts(view ?: return, bound, system, email)
    }

    companion object {
        /**
         * const val, so other code can read the same analytics name.
         */
        const val analyticsViewName = "login_confirm"
    }
}

/**
 * The confirm page's texts (fragment_login_confirm_page), shared with the token login: loading an
 * account [bound] to this game, or connecting this game's account, shown by [system] when known.
 */
internal fun showLoginConfirmTexts(view: View, bound: Boolean, system: IdConnectedSystem?, email: String?) {
    // Read once; the game, its localized name key and the game account nickname all come from it.
    val configuration = SupercellId.sharedServices.configuration

    // The subtitle appears only in the load case, and the game account box only in the connect
    // case.
    view.findViewById<TextView>(R.id.subtitleTextView)?.visibility = if (bound) View.VISIBLE else View.GONE
    view.findViewById<View>(R.id.gameAccountContainer)?.visibility = if (bound) View.GONE else View.VISIBLE

    // The load case uses a fixed set of texts with nothing that depends on the game.
    if (bound) {
        view.findViewById<ImageView>(R.id.illustrationImageView)?.setSrcKey("login_confirm_load_game_illustration.png")
        view.findViewById<TextView>(R.id.titleTextView)?.setTextKey("log_in_load_game_heading")
        view.findViewById<TextView>(R.id.subtitleTextView)?.setTextKey("log_in_load_game_description")
        view.findViewById<TextView>(R.id.cancelButton)?.setTextKey("log_in_load_game_btn_cancel")
        view.findViewById<TextView>(R.id.okButton)?.setTextKey("log_in_load_game_btn_confirm")
    } else {
        // The connected system's game wins; the configured game is the fallback.
        val game = system?.game ?: configuration.game

        view.findViewById<ImageView>(R.id.illustrationImageView)?.setSrcKey("login_confirm_connect_game_illustration.png")
        view.findViewById<TextView>(R.id.titleTextView)?.setTextKey("log_in_connect_game_heading")

        // The icon key is built from the game. For example, game "x" gives AppIcon_x.png.
        view.findViewById<ImageView>(R.id.systemImageView)?.setSrcKey("AppIcon_$game.png")
        // The name label always uses the configured game's name key, even when the icon comes from
        // the connected system's game.
        view.findViewById<TextView>(R.id.systemNameLabel)?.setTextKey(configuration.gameLocalizedNameKey)

        // The connected system's username comes first, then the configured nickname; a blank
        // result hides the label.
        val username = system?.username ?: configuration.gameAccountNickname
        view.findViewById<TextView>(R.id.systemNicknameLabel)?.apply {
            text = username
            visibility = if (username.isBlank()) View.GONE else View.VISIBLE
        }

        // The level line needs both a nickname and progress; otherwise any pending text key is
        // dropped so a late load cannot refill the hidden label.
        val progress = system?.progress
        view.findViewById<TextView>(R.id.systemLevelLabel)?.apply {
            if (username.isNotBlank() && progress != null) {
                // Placeholders are numbered from 1 in progress order. For example, progress ["12",
                // "3"] gives {"1" to "12", "2" to "3"}.
                setTextKey("player_level_info_$game",
                    progress.mapIndexed { index, s -> (index + 1).toString() to s }.toMap())
                visibility = View.VISIBLE
            } else {
                clearPendingTextKey()
                text = null
                visibility = View.GONE
            }
        }

        // Shown only in the connect case; a null e-mail leaves the label empty.
        view.findViewById<TextView>(R.id.contactDetailLabel)?.text = email

        view.findViewById<TextView>(R.id.cancelButton)?.setTextKey("log_in_connect_game_btn_cancel")
        view.findViewById<TextView>(R.id.okButton)?.setTextKey("log_in_connect_game_btn_confirm")
    }
}

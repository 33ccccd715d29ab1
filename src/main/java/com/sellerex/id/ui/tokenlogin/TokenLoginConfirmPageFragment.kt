package com.sellerex.id.ui.tokenlogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdSystemConnection
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.remoteassets.clearPendingTextKey
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.util.Observer

/**
 * First page of the token login flow: shows the account the token belongs to once the flow has
 * validated it, and on confirm sends tokenLogin.confirm, then loads or binds the account.
 */
class TokenLoginConfirmPageFragment : TokenLoginFlowPageFragment(), DialogDismissListener {

    // The validation result arrives after the page is shown; the texts are rebuilt when it does.
    private val dataChangedObserver = Observer { _, _ -> updateTitleAndSubtitleTextViews() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_login_confirm_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getMainActivity(this)?.registerDialogDismissListener(this)
        getLoginFlowFragment()?.dataChanged?.addObserver(dataChangedObserver)

        updateTitleAndSubtitleTextViews()

        // Both buttons are disabled on the first tap so a double tap cannot cancel or confirm twice.
        view.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            setButtonsEnabled(false)
            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "cancel")
            getMainActivity(this)?.backAction()
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            setButtonsEnabled(false)
            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "confirm")
            tokenLoginConfirm()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getLoginFlowFragment()?.dataChanged?.deleteObserver(dataChangedObserver)
        getMainActivity(this)?.unregisterDialogDismissListener(this)
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    override fun onTabWillBecomeSelected() {
        updateTitleAndSubtitleTextViews()
    }

    override fun dialogDismissed(dialog: BaseDialogFragment) {
        setButtonsEnabled(true)
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        view?.findViewById<WidthAdjustingMultilineButton>(R.id.okButton)?.isEnabled = enabled
        view?.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)?.isEnabled = enabled
    }

    // A failed confirm goes through the flow's error handling, which moves on to the normal login
    // flow once the popup is closed.
    private fun tokenLoginConfirm() {
        SupercellId.sharedServices.ingameAccountApi.tokenLoginConfirm(scidToken)
            .subscribeUiWith(this, { connection ->
                when (connection) {
                    is IdSystemConnection.Load -> loadAccount(connection.scid)
                    is IdSystemConnection.Bind -> bindAccount(connection.bindToken, connection.scid)
                }
            }, { error ->
                getLoginFlowFragment()?.showError(error) ?: getMainActivity(this)?.showErrorMessagePopup(error)
            })
    }

    // A token login is always remembered on this device.
    private fun loadAccount(scid: String) {
        SupercellId.loadAccount(email, scid, true)
        SupercellId.dismiss()
    }

    private fun bindAccount(bindToken: String, scid: String) {
        SupercellId.bindAccount(bindToken, scid, email, true)
            .subscribeUiWith(this, { _ ->
                getLoginFlowFragment()?.moveToNext()
            }, { error ->
                getMainActivity(this)?.showErrorMessagePopup(error)
            })
    }

    private fun updateTitleAndSubtitleTextViews() {
        val view = view ?: return
        val configuration = SupercellId.sharedServices.configuration

        view.findViewById<TextView>(R.id.subtitleTextView)?.visibility = if (bound) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.gameAccountContainer)?.visibility = if (bound) View.GONE else View.VISIBLE

        if (bound) {
            view.findViewById<ImageView>(R.id.illustrationImageView)?.setSrcKey("login_confirm_load_game_illustration.png")
            view.findViewById<TextView>(R.id.titleTextView)?.setTextKey("log_in_load_game_heading")
            view.findViewById<TextView>(R.id.subtitleTextView)?.setTextKey("log_in_load_game_description")
            view.findViewById<TextView>(R.id.cancelButton)?.setTextKey("log_in_load_game_btn_cancel")
            view.findViewById<TextView>(R.id.okButton)?.setTextKey("log_in_load_game_btn_confirm")
        } else {
            // Until the validation result is in, the configured game and nickname are shown.
            val game = system?.game ?: configuration.game

            view.findViewById<ImageView>(R.id.illustrationImageView)?.setSrcKey("login_confirm_connect_game_illustration.png")
            view.findViewById<TextView>(R.id.titleTextView)?.setTextKey("log_in_connect_game_heading")

            view.findViewById<ImageView>(R.id.systemImageView)?.setSrcKey("AppIcon_$game.png")
            view.findViewById<TextView>(R.id.systemNameLabel)?.setTextKey(configuration.gameLocalizedNameKey)

            val username = system?.username ?: configuration.gameAccountNickname
            view.findViewById<TextView>(R.id.systemNicknameLabel)?.apply {
                text = username
                visibility = if (username.isBlank()) View.GONE else View.VISIBLE
            }

            val progress = system?.progress
            view.findViewById<TextView>(R.id.systemLevelLabel)?.apply {
                if (username.isNotBlank() && progress != null) {
                    setTextKey("player_level_info_$game",
                        progress.mapIndexed { index, s -> (index + 1).toString() to s }.toMap())
                    visibility = View.VISIBLE
                } else {
                    clearPendingTextKey()
                    text = null
                    visibility = View.GONE
                }
            }

            view.findViewById<TextView>(R.id.contactDetailLabel)?.text = email

            view.findViewById<TextView>(R.id.cancelButton)?.setTextKey("log_in_connect_game_btn_cancel")
            view.findViewById<TextView>(R.id.okButton)?.setTextKey("log_in_connect_game_btn_confirm")
        }
    }

    companion object {
        const val analyticsViewName = "token_login_confirm"
    }
}

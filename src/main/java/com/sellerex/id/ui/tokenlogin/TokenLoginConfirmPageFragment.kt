/*
 * Shows the confirm page of token login and confirms the token with the in-game account API. Texts
 * come from showLoginConfirmTexts and are refreshed on view creation, when the flow's dataChanged
 * observable fires, and before the tab becomes selected. A tap on either button disables both. A
 * confirm result either loads the account and closes the UI, or binds it and moves the flow on;
 * any dismissed dialog re-enables the buttons. The observer and the dismiss listener are added in
 * onViewCreated and removed in onDestroyView.
 */
package com.sellerex.id.ui.tokenlogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdSystemConnection
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.login.showLoginConfirmTexts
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
            // backAction leaves the page while the buttons stay disabled.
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
        // Removing the observer stops flow updates from reaching a page whose view is gone.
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
        // Any dismissed dialog re-enables both buttons, such as the error popup of a failed
        // confirm or bind.
        setButtonsEnabled(true)
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        view?.findViewById<WidthAdjustingMultilineButton>(R.id.okButton)?.isEnabled = enabled
        view?.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)?.isEnabled = enabled
    }

    // A failed confirm goes through the flow's error handling, which moves on to the normal login
    // flow once the popup is closed.
    private fun tokenLoginConfirm() {
        // The result's type picks the next step: Load passes its scid to loadAccount, and Bind
        // passes its bindToken and scid to bindAccount.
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
        // Closes the UI once loadAccount has been called.
        SupercellId.dismiss()
    }

    private fun bindAccount(bindToken: String, scid: String) {
        // On success the flow moves to its next page; a failure shows a popup whose dismissal
        // re-enables the buttons.
        SupercellId.bindAccount(bindToken, scid, email, true)
            .subscribeUiWith(this, { _ ->
                getLoginFlowFragment()?.moveToNext()
            }, { error ->
                getMainActivity(this)?.showErrorMessagePopup(error)
            })
    }

    private fun updateTitleAndSubtitleTextViews() {
        // Does nothing when the page has no view.
        showLoginConfirmTexts(view ?: return, bound, system, email)
    }

    companion object {
        /**
         * Used for both the page view and its click events.
         */
        const val analyticsViewName = "token_login_confirm"
    }
}

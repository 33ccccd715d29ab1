/*
 * Drives the PIN step of the young player registration. The subtitle shows the e-mail stored by
 * the previous page, and it is refreshed along with a cleared PIN each time the page is about to
 * be shown. OK checks the PIN length and calls createConfirm; its bind token and account id go to
 * bindAccount, and only when that call succeeds is the pending registration cleared, the shared
 * services updated and the flow advanced. Every failure opens a popup whose dismissal enables the
 * buttons again through dialogDismissed.
 */
package com.sellerex.id.ui.youngplayer.register

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.changeemail.DelayedPinFocusRunnable
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.hideKeyboard
import com.sellerex.id.ui.remoteassets.replaceExpressions
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.EmailUtil
import com.sellerex.id.util.appendText
import com.sellerex.id.util.setDimmed
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.PinEntryView
import com.sellerex.id.view.WidthAdjustingMultilineButton

/**
 * PIN page of the young player register flow: create.confirm with the e-mailed PIN, then the new
 * account is bound to the game account and the flow moves on to the done page.
 */
internal class YoungPlayerRegisterEnterPinPageFragment : YoungPlayerRegisterFlowPageFragment(), DialogDismissListener {

    /**
     * The getters query the view on each access and return null after the view is destroyed.
     */
    private val pinEditText get() = view?.findViewById<PinEntryView>(R.id.pinEditText)
    private val okButton get() = view?.findViewById<WidthAdjustingMultilineButton>(R.id.okButton)
    private val cancelButton get() = view?.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_young_player_register_enter_pin_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the unregister in onDestroyView; a dismissed error popup re-enables the
        // buttons.
        getMainActivity(this)?.registerDialogDismissListener(this)

        // Run here and again in onTabWillBecomeSelected, because this page can be built before the
        // e-mail page has stored an address.
        updateSubtitleTextView()

        // "game" in the privacy text is the game's name; the rest of each expression links to the
        // privacy notice for young players.
        view.findViewById<TextView>(R.id.privacyTextView)?.apply {
            // LinkMovementMethod is what makes the link spans in this text react to taps.
            movementMethod = LinkMovementMethod.getInstance()
            linksClickable = true
            setTextKey("young_player_register_pin_privacy_text") { textView, text ->
                textView.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                // The text returned here is what setTextKey shows, with its expressions rendered
                // by PinPrivacyTextAppender.
                text.replaceExpressions(PinPrivacyTextAppender)
            }
        }

        val pinEditText = view.findViewById<PinEntryView>(R.id.pinEditText)
        val okButton = view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton)

        view.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            // Both buttons are disabled first, so a second tap cannot cancel or confirm twice.
            setButtonsEnabled(false)
            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "cancel")
            SupercellId.clearPendingRegistration()
            // The pending registration is cleared before going back, so the flow does not resume
            // it later.
            getMainActivity(this)?.backAction()
        }

        okButton.setOnClickListener {
            setButtonsEnabled(false)
            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "submit")
            // Buttons stay disabled until an error popup is dismissed or the flow moves on.
            createConfirm()
        }

        // Dimmed rather than disabled, so tapping with an incomplete PIN shows "invalid_pin".
        okButton.setDimmed(!pinEditText.isPinComplete())
        // Re-evaluated on every PIN change, so the dimming follows the entry as digits are typed
        // or deleted.
        pinEditText.setOnPinChangedListener { pinEntryView, _ ->
            okButton.setDimmed(!pinEntryView.isPinComplete())
        }

        // Done or Enter moves focus to the OK button; it does not submit.
        pinEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                getMainActivity(this)?.hideKeyboard()
                // The result of requestFocus tells the editor whether the action was handled.
                okButton.requestFocus()
            } else {
                false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in onViewCreated, so no stale listener outlives the view.
        getMainActivity(this)?.unregisterDialogDismissListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Posted rather than run at once, so the focus step is queued after onResume returns.
        pinEditText?.let { it.post(DelayedPinFocusRunnable(it, 2)) }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    // The e-mail may have been entered on the page before, and an old PIN is never resubmitted.
    override fun onTabWillBecomeSelected() {
        updateSubtitleTextView()
        // An empty PIN also dims OK again through the pin-changed listener.
        pinEditText?.setPin("")
    }

    override fun dialogDismissed(dialog: BaseDialogFragment) {
        setButtonsEnabled(true)
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        okButton?.isEnabled = enabled
        cancelButton?.isEnabled = enabled
    }

    private fun updateSubtitleTextView() {
        // With no stored e-mail the subtitle keeps whatever text it already has.
        val email = email ?: return
        view?.findViewById<TextView>(R.id.subtitleTextView)?.setTextKey(
            "young_player_register_pin_description",
            "email address" to SpannableStringBuilder().appendText(
                EmailUtil.toLineBreakHintsFormattedEmail(email),
                ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.text_green, null)),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        )
    }

    private fun createConfirm() {
        val pinEditText = pinEditText ?: return
        // The PIN length is checked here, before any request.
        if (!pinEditText.isPinComplete()) {
            getMainActivity(this)?.showErrorMessagePopup("invalid_pin")
            return
        }

        // The text of the PIN field is sent together with the flow's email; a success result
        // carries what bindAccount needs.
        SupercellId.sharedServices.ingameAccountApi.createConfirm(email, pinEditText.text.toString())
            .subscribeUiWith(this, { result ->
                bindAccount(result.bindToken, result.scid)
            }, { error ->
                getMainActivity(this)?.showErrorMessagePopup(error)
            })
    }

    // A new account is always bound to the game account that started the registration.
    private fun bindAccount(bindToken: String, scid: String) {
        SupercellId.bindAccount(bindToken, scid, email, true)
            .subscribeUiWith(this, { _ ->
                SupercellId.clearPendingRegistration()
                // Shared services are updated before the flow moves on, so the done page and the
                // profile see the new account.
                SupercellId.updateSharedServices()
                registerFlowFragment?.moveToNext()
            }, { error ->
                getMainActivity(this)?.showErrorMessagePopup(error)
            })
    }

    companion object {
        const val analyticsViewName = "yp_register_pin"
    }
}

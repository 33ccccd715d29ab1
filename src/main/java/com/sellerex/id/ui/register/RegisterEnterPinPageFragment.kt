/*
 * Shows the registration page where the user types a PIN for the flow's email, then confirms it
 * with the server and binds the account. onViewCreated wires the buttons and the PIN field. OK
 * leads to createConfirm, which sends the inherited email and the PIN to
 * ingameAccountApi.createConfirm. On success it passes the returned bind token and scid to
 * bindAccount, which clears the pending registration and advances the flow. Both buttons disable
 * themselves when tapped and are re-enabled through the dialog-dismiss listener, which is
 * registered in onViewCreated and unregistered in onDestroyView.
 */
package com.sellerex.id.ui.register

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.EmailUtil
import com.sellerex.id.util.appendText
import com.sellerex.id.util.setDimmed
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.PinEntryView
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class RegisterEnterPinPageFragment : RegisterFlowPageFragment(), DialogDismissListener {

	/**
	 * Re-enabling here undoes the disabling done in both click listeners, so the user can act
	 * again once any dialog, such as an error popup, is closed.
	 */
	override fun dialogDismissed(dialog: BaseDialogFragment) {
		cancelButton.isEnabled = true
		okButton.isEnabled = true
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
		inflater.inflate(R.layout.fragment_register_enter_pin_page, container, false)

	override fun onDestroyView() {
		super.onDestroyView()
		getMainActivity(this)?.unregisterDialogDismissListener(this)
	}

	private lateinit var cancelButton: WidthAdjustingMultilineButton
	private lateinit var okButton: WidthAdjustingMultilineButton

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		getMainActivity(this)?.registerDialogDismissListener(this)

		cancelButton = view.findViewById(R.id.cancelButton)
		okButton = view.findViewById(R.id.okButton)
		pinEditText = view.findViewById(R.id.pinEditText)

		// Set description if email has been set.
		updateSubtitleTextView()

		// Both buttons are disabled before acting so a second tap cannot start a second back
		// action or confirm request.
		cancelButton.setOnClickListener {
			it.isEnabled = false
			okButton.isEnabled = false

			SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "cancel")
			SupercellId.clearPendingRegistration()
			getMainActivity(this)?.backAction()
		}

		okButton.setOnClickListener {
			it.isEnabled = false
			cancelButton.isEnabled = false

			SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "submit")
			createConfirm()
		}

		// The OK button starts dimmed unless the PIN is already complete, and its dimming is
		// updated on every PIN change.
		okButton.setDimmed(!pinEditText.isPinComplete)
		pinEditText.setOnPinChangedListener { pinEntryView, _ ->
			okButton.setDimmed(!pinEntryView.isPinComplete)
		}

		// The IME Done action or an Enter key hides the keyboard and moves focus to OK, returning
		// requestFocus's result; other actions return false.
		pinEditText.setOnEditorActionListener { _, actionId, event ->
			if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
				getMainActivity(this)?.hideKeyboard()
				okButton.requestFocus()
			} else false
		}
	}

	override fun onResume() {
		super.onResume()
		// Focus is posted to the PIN view's message queue instead of requested directly, so it
		// runs after the current UI work; the 2 is handed to DelayedPinFocusRunnable as is.
		pinEditText.post(DelayedPinFocusRunnable(pinEditText, 2))
	}

	override fun onTabSelected() {
		SupercellId.sharedServices.analytics.trackView(analyticsViewName)
	}

	/**
	 * Before the page is shown, the subtitle picks up the current email and any earlier PIN is
	 * cleared.
	 */
	override fun onTabWillBecomeSelected() {
		updateSubtitleTextView()
		pinEditText.setPin("")
	}

	/**
	 * Returns with nothing changed when no email is set or the view is gone. Otherwise it fills
	 * the "email address" placeholder of the localized description with the email, formatted with
	 * line-break hints and colored green.
	 */
	private fun updateSubtitleTextView() {
		val email = email ?: return
		with(view?.findViewById<TextView>(R.id.subtitleTextView) ?: return) {
			setTextKey("register_pin_description",
				"email address" to SpannableStringBuilder().appendText(
					EmailUtil.toLineBreakHintsFormattedEmail(email),
					ForegroundColorSpan(ResourcesCompat.getColor(this@RegisterEnterPinPageFragment.resources, R.color.text_green, null)),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
				)
			)
		}
	}

	/**
	 * Completeness is checked here as well, so a tap on a dimmed OK shows the invalid_pin popup
	 * instead of sending a request.
	 */
	private fun createConfirm() {
		val email = email
		val pin = pinEditText.text.toString()
		if (!pinEditText.isPinComplete) {
			getMainActivity(this)?.showErrorMessagePopup("invalid_pin")
			return
		}
		SupercellId.sharedServices.ingameAccountApi.createConfirm(email, pin).subscribeUiWith(this,
			{ result ->
				bindAccount(result.bindToken, result.scid)
			},
			{ e ->
				getMainActivity(this)?.showErrorMessagePopup(e)
			}
		)
	}

	/**
	 * On success this clears the pending registration and refreshes the shared services before
	 * moving to the next page. Errors from either request show a popup.
	 */
	private fun bindAccount(bindToken: String, scid: String) {
		SupercellId.bindAccount(bindToken, scid, email, true).subscribeUiWith(this,
			{ _ ->
				val supercellId = SupercellId
				supercellId.clearPendingRegistration()
				supercellId.updateSharedServices()
				supercellId.sharedServices.validatedGameAccountNickname
				registerFlowFragment?.moveToNext()
			},
			{ e ->
				getMainActivity(this)?.showErrorMessagePopup(e)
			}
		)
	}

	private lateinit var pinEditText: PinEntryView

	companion object {

		/**
		 * Used as the view name for both page-view and click tracking.
		 */
		const val analyticsViewName = "register_pin"

	}

}

/*
 * Runs the PIN entry page of the login flow. It shows the email in the subtitle, dims OK until the
 * PIN is complete, and sends the email, PIN and forced-login flag to the in-game account API.
 * Tapping OK or Cancel disables both buttons, so a second tap cannot start another request while
 * one is running. The page registers as a dialog dismiss listener when its view is created and
 * unregisters when the view is destroyed. On success it stores the response values, clears the
 * pending login and asks the flow to move on.
 */
package com.sellerex.id.ui.login

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.res.ResourcesCompat
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.hideKeyboard
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.EmailUtil
import com.sellerex.id.util.appendText
import com.sellerex.id.util.setDimmed
import com.sellerex.id.util.subscribeUiWith
import kotlinx.android.synthetic.main.fragment_login_enter_pin_page.*

internal class LoginEnterPinPageFragment : LoginFlowPageFragment(), DialogDismissListener {
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_login_enter_pin_page, container, false)
  }

  // Both buttons are disabled while a click is handled; an error popup closing or the page being
  // shown again is the point where they become usable again.
  override fun dialogDismissed(dialog: BaseDialogFragment) {
    okButton.isEnabled = true
    cancelButton.isEnabled = true
  }

  override fun onDestroyView() {
    super.onDestroyView()

    mainActivity?.unregisterDialogDismissListener(this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Registration must come before any click can raise an error popup, or the buttons would stay
    // disabled after that popup closes.
    mainActivity?.registerDialogDismissListener(this)

    updateSubtitleTextView()

    cancelButton.setOnClickListener {
      okButton.isEnabled = false
      cancelButton.isEnabled = false

      SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "cancel")
      SupercellId.clearPendingLogin()
      mainActivity?.backAction()
    }

    okButton.setOnClickListener {
      okButton.isEnabled = false
      cancelButton.isEnabled = false

      SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "submit")
      loginValidate()
    }
    // Dimming only changes the look and leaves the button enabled, so an incomplete PIN can still
    // be submitted and is then caught in loginValidate. The listener keeps the dimming in step
    // with each edit.
    okButton.setDimmed(!pinEditText.isPinComplete())
    pinEditText.setOnPinChangedListener { pinEditText, _ ->
      okButton.setDimmed(!pinEditText.isPinComplete())
    }
    // On Done or Enter the lambda returns whether OK took focus, marking the action handled; any
    // other action returns false and falls through to default handling.
    pinEditText.setOnEditorActionListener { _, actionId, event ->
      if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
        mainActivity?.hideKeyboard()
        okButton.requestFocus()
      } else {
        false
      }
    }
  }

  override fun onResume() {
    super.onResume()

    // The post defers the focus request until the view's queued work runs after resume. The null
    // check covers a fragment without a view.
    pinEditText?.let { pinView ->
      pinView.post { pinView.requestFocus() }
    }
  }

  private fun loginValidate() {
    val email = email
    val pin = pinEditText.text.toString()

    // The popup's dismissal re-enables the buttons that the OK click disabled.
    if (!pinEditText.isPinComplete()) {
      mainActivity?.showErrorMessagePopup("invalid_pin")
      return
    }

    // The error handler only shows a popup; the buttons come back when that popup is dismissed.
    SupercellId.sharedServices.ingameAccountApi.loginValidate(
        email, pin, forcedLogin
    ).subscribeUiWith(this, { response ->
      this.pin = pin
      bound = response.isBound
      system = response.system

      // The pending login is cleared on success as well as on cancel.
      SupercellId.clearPendingLogin()
      loginFlowFragment?.moveToNext()
    }, { throwable ->
      // A trailing lambda here would be the `always` callback, so the error handler is passed
      // inside the parentheses.
      mainActivity?.showErrorMessagePopup(throwable)
    })
  }

  private fun updateSubtitleTextView() {
    // With no email the subtitle keeps its current text.
    val email = email ?: return

    // The email, formatted with line-break hints and coloured green, replaces the "email address"
    // placeholder in the localized description.
    subtitleTextView?.let { textView ->
      val coloredEmail = SpannableStringBuilder()
          .appendText(
              EmailUtil.toLineBreakHintsFormattedEmail(email),
              ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.text_green, null)),
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

      textView.setTextKey("log_in_pin_description", "email address" to coloredEmail)
    }
  }

  companion object {
    const val analyticsViewName = "login_pin"
  }

  override fun onTabSelected() {
    SupercellId.sharedServices.analytics.trackView(analyticsViewName)
  }

  // Refreshes the subtitle, clears any old PIN and re-enables the buttons each time this page is
  // about to be shown again.
  override fun onTabWillBecomeSelected() {
    updateSubtitleTextView()
    pinEditText?.pin = ""
    okButton?.isEnabled = true
    cancelButton?.isEnabled = true
  }
}

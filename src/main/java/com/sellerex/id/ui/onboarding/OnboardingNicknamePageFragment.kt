/*
 * Lets the player enter a profile name during onboarding and send it to the profile service. While
 * the field is empty it takes the suggested initialName, and it is capped by the configured
 * maximum length. Every edit re-runs the same profile-name validation that saveNickname checks
 * before sending. The continue button has two separate states: it is dimmed while the trimmed text
 * is invalid, and disabled while isSending is true. A save sets isSending; success moves the flow
 * on, while a failure's popup clears it through dialogDismissed once closed, which works only
 * between the register in onViewCreated and the unregister in onDestroyView.
 */
package com.sellerex.id.ui.onboarding

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.DialogDismissListener
import com.sellerex.id.ui.hideKeyboard
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.ProfileUtil
import com.sellerex.id.util.setDimmed
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.util.successUiWith
import com.sellerex.id.view.WidthAdjustingMultilineButton

/**
 * Onboarding page where the player picks the profile name; it starts from the profile's name or
 * the validated game nickname, and continuing saves the name to the profile.
 */
class OnboardingNicknamePageFragment : OnboardingFlowPageFragment(), DialogDismissListener {

    /**
     * True from a save until a dialog is dismissed; a successful save never clears it, because the
     * flow leaves the page.
     */
    private var isSending = false

    /**
     * Both look the view up on each access, so they return null once the view is destroyed, and
     * late callbacks then change nothing.
     */
    private val nicknameEditText get() = view?.findViewById<EditText>(R.id.nickname_edit_text)
    private val continueButton get() = view?.findViewById<WidthAdjustingMultilineButton>(R.id.nickname_continue_button)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_onboarding_nickname_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the unregister in onDestroyView; a dismissed error popup ends the sending
        // state.
        mainActivity?.registerDialogDismissListener(this)

        view.findViewById<TextView>(R.id.titleTextView)?.setTextKey("onboarding_nickname_heading")

        val nicknameEditText = view.findViewById<EditText>(R.id.nickname_edit_text)
        // Appended to the layout's own filters instead of replacing them; with a maximum of 20,
        // pasting 25 characters into an empty field keeps the first 20. A null maximum adds no
        // length filter.
        ProfileUtil.profileNameMaxLength?.let { maxLength ->
            nicknameEditText.filters = nicknameEditText.filters + InputFilter.LengthFilter(maxLength)
        }

        // The suggested name fills the field only while the player has typed nothing.
        initialName?.successUiWith(this) { name ->
            this.nicknameEditText?.takeIf { it.text.isEmpty() }?.apply {
                setText(name)
                setSelection(text.length)
            }
        }

        nicknameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Keeps the dimmed state in step with every edit, including the setText of the
                // suggested name.
                updateContinueButton()
            }
        })

        // Done or Enter moves focus to the continue button; it does not submit.
        nicknameEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                mainActivity?.hideKeyboard()
                // Returns true, consuming the action, only when the button took focus; otherwise
                // the editor's default handling runs.
                continueButton?.requestFocus() ?: false
            } else {
                false
            }
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.nickname_continue_button).apply {
            setTextKey("onboarding_confirm")
            setOnClickListener { saveNickname() }
        }

        // Sets the starting state, since the watcher fires only on changes.
        updateContinueButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainActivity?.unregisterDialogDismissListener(this)
    }

    override fun dialogDismissed(dialog: BaseDialogFragment) {
        // Any dismissed dialog re-enables the button, not only the error popup of a failed save.
        setSending(false)
    }

    private fun saveNickname() {
        // Trimmed as in updateContinueButton, so the validated text and the sent text match; with
        // no view there is no save.
        val nickname = nicknameEditText?.text?.toString()?.trim() ?: return

        // Checked again here: the button is only dimmed, so an invalid name still gets its error.
        val error = ProfileUtil.validationErrorForProfileName(nickname)
        if (error != null) {
            mainActivity?.showErrorMessagePopup(error)
            return
        }

        // Disabling the button before the request stops a second tap from sending the name twice.
        setSending(true)
        mainActivity?.hideKeyboard()

        // The flow moves on only once the server has the name; a failure shows a popup, whose
        // dismissal makes the button usable again.
        SupercellId.sharedServices.profile.setProfile(name = nickname)
            .subscribeUiWith(this, { _ ->
                onboardingFlowFragment?.moveToNext()
            }, { e ->
                mainActivity?.showErrorMessagePopup(e)
            })
    }

    private fun setSending(sending: Boolean) {
        isSending = sending
        updateContinueButton()
    }

    private fun updateContinueButton() {
        val nickname = nicknameEditText?.text?.toString()?.trim() ?: ""
        // Enabled and dimmed are independent: a dimmed button still takes taps, so saveNickname
        // can show the validation error.
        continueButton?.isEnabled = !isSending
        continueButton?.setDimmed(ProfileUtil.validationErrorForProfileName(nickname) != null)
    }
}

/*
 * Shows a nickname editing dialog that is pre-filled from its arguments and reports the user's
 * choice through a listener callback. newInstance puts the current nickname into the arguments.
 * onViewCreated then reads it back and wires the text field, the two buttons, the text watcher and
 * the keyboard action. The continue button is dimmed while the trimmed text is unchanged or fails
 * ProfileUtil validation, and a tap on it runs the same checks. The listener lives only in a
 * field, so it must be set on each instance before the buttons are used.
 */
package com.sellerex.id.ui.settings

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.sellerex.id.R
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.Decision
import com.sellerex.id.ui.hideKeyboard
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.util.ProfileUtil
import com.sellerex.id.util.setDimmed
import kotlinx.android.synthetic.main.fragment_edit_nickname_dialog.view.*

internal class EditNicknameDialogFragment : BaseDialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(currentNickname: String?): EditNicknameDialogFragment {
            val dialog = EditNicknameDialogFragment()
            // A null nickname leaves the arguments unset, so the later read yields null and every
            // non-null entry counts as a change.
            currentNickname?.let {
                dialog.arguments = Bundle().apply {
                    putString(CURRENT_NICKNAME_KEY, it)
                }
            }

            return dialog
        }

        private const val CURRENT_NICKNAME_KEY = "currentNicknameKey"
    }

    // Receives this fragment, the decision, and the trimmed nickname for POSITIVE or null for
    // NEGATIVE; it is invoked before the dismiss animation starts.
    private var onDismissListener: ((EditNicknameDialogFragment, Decision, String?) -> Unit)? = null

    fun setOnDismissListener(onDismissListener: ((EditNicknameDialogFragment, Decision, String?) -> Unit)?) {
        this.onDismissListener = onDismissListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_nickname_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // clicking the background dismisses the dialog
        view.setOnClickListener { dismissWithAnimation() }

        ProfileUtil.profileNameMaxLength?.let { maxLength ->
            with(requireView().nickname_edit_text) {
                // Appending keeps any filters the field already has; when the max length is null,
                // no length limit is added.
                filters = filters + InputFilter.LengthFilter(maxLength)
            }
        }

        val currentNickname = arguments?.getString(CURRENT_NICKNAME_KEY)

        currentNickname?.let {
            with (requireView().nickname_edit_text) {
                setText(it)
                // Puts the cursor at the end, e.g. after "Bob" the selection is 3.
                setSelection(text.length)
            }
        }

        requireView().cancel_button.setOnClickListener {
            // Disabling the button first stops a second tap from invoking the listener again while
            // the dialog animates out.
            requireView().cancel_button.isEnabled = false
            onDismissListener?.invoke(this, Decision.NEGATIVE, null)
            dismissWithAnimation()
        }

        val currentNicknameString =
            requireView().nickname_edit_text.text.toString()
        // Initial state: a pre-filled nickname equals itself, so the button starts dimmed; with no
        // nickname, the empty text is compared to null and only validation decides. This check
        // does not trim, unlike the later ones.
        val dimmedContinueButton = currentNicknameString == currentNickname ||
                ProfileUtil.validationErrorForProfileName(currentNicknameString) != null

        requireView().continue_button.setDimmed(dimmedContinueButton)

        with(requireView().continue_button) {
            setOnClickListener {
                val enteredNickname =
                    requireView().nickname_edit_text.text.toString().trim()

                // Compared after trimming, so " Bob " against "Bob" is unchanged, and the tap does
                // nothing and leaves the dialog open.
                if (enteredNickname == currentNickname) return@setOnClickListener

                val error = ProfileUtil.validationErrorForProfileName(enteredNickname)
                if (error != null) {
                    // An invalid name shows the error and keeps the dialog open without calling
                    // the listener.
                    mainActivity?.showErrorMessagePopup(error)
                    return@setOnClickListener
                }

                // Blocks a second POSITIVE callback during the dismiss animation.
                requireView().continue_button.isEnabled = false
                onDismissListener?.invoke(this@EditNicknameDialogFragment, Decision.POSITIVE, enteredNickname)
                dismissWithAnimation()
            }
        }

        requireView().nickname_edit_text.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val enteredNickname = s?.toString()?.trim()

                // Uses the same trimmed checks as the click handler, so the dimmed state matches
                // whether a tap would act.
                val dimmedContinueButton = enteredNickname == null
                        || enteredNickname == currentNickname
                        || ProfileUtil.validationErrorForProfileName(enteredNickname) != null
                requireView().continue_button.setDimmed(dimmedContinueButton)
            }
        })


        // Done or Enter hides the keyboard and moves focus to the continue button rather than
        // submitting; the requestFocus result is reported as handled. Other keys return false so
        // default handling runs.
        requireView().nickname_edit_text.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event?.keyCode == KeyEvent.KEYCODE_ENTER)) {
                mainActivity?.hideKeyboard()
                return@setOnEditorActionListener requireView().continue_button.requestFocus()
            }

            false
        }

        with (requireView().dialog_container) {
            // Starts at 80% and springs to full size; a damping ratio below 1 overshoots and
            // bounces before settling.
            scaleX = 0.80f
            scaleY = 0.80f
            SpringAnimation(this, DynamicAnimation.SCALE_X, 1.0f).apply {
                spring.dampingRatio = 0.3f
                spring.stiffness = 400.0f
                start()
            }

            SpringAnimation(this, DynamicAnimation.SCALE_Y, 1.0f).apply {
                spring.dampingRatio = 0.3f
                spring.stiffness = 400.0f
                start()
            }
        }
    }
}

/*
 * Builds a two-button decision dialog. The Builder writes the title, text, button keys and
 * optional replacement pairs into the arguments, using the same key names as
 * ConfirmDialogFragment's builder. Once the view exists, both buttons are wired to report NEGATIVE
 * or POSITIVE to one optional listener and then dismiss the dialog.
 */
package com.sellerex.id.ui

import android.os.Bundle
import android.view.View
import com.sellerex.id.R
import com.sellerex.id.view.WidthAdjustingMultilineButton

class DecisionDialogFragment : BaseConfirmDialogFragment() {
    /**
     * Only the title and two button keys are required. The text key and both replacements stay
     * null unless set.
     */
    class Builder(private val titleKey: String, private val okButtonKey: String, private val cancelButtonKey: String) {
        private var textKey: String? = null
        private var titleReplacement: Pair<String, String>? = null
        private var textReplacement: Pair<String, String>? = null

        fun textKey(textKey: String) = apply {
            this.textKey = textKey
        }

        fun textReplacement(textReplacement: Pair<String, String>) = apply {
            this.textReplacement = textReplacement
        }

        fun titleReplacement(titleReplacement: Pair<String, String>) = apply {
            this.titleReplacement = titleReplacement
        }

        fun build(): DecisionDialogFragment {
            val dialog = DecisionDialogFragment()
            val arguments = dialog.arguments ?: Bundle()

            arguments.putString("titleKey", titleKey)
            arguments.putString("textKey", textKey)
            arguments.putString("okButtonKey", okButtonKey)
            arguments.putString("cancelButtonKey", cancelButtonKey)
            // A replacement pair is stored as a two-element list, for example ("count", "3")
            // becomes ["count", "3"]. An unset pair is stored as null.
            arguments.putStringArrayList("titleStringKey", titleReplacement?.let { arrayListOf(it.first, it.second) })
            arguments.putStringArrayList("textStringKey", textReplacement?.let { arrayListOf(it.first, it.second) })
            dialog.arguments = arguments

            return dialog
        }
    }

    /**
     * Receives the dialog and which button was tapped. It is called at most once per button,
     * because each button disables itself when tapped.
     */
    var onDecisionListener: ((dialog: DecisionDialogFragment, decision: Decision) -> Unit)? = null

    // Callers set the listener in the setter-call form.
    @JvmName("setOnDecisionListenerOf")
    fun setOnDecisionListener(listener: (dialog: DecisionDialogFragment, decision: Decision) -> Unit) {
        onDecisionListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cancel disables itself, reports NEGATIVE and then dismisses. The listener runs before
        // the dismiss animation starts.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false
            onDecisionListener?.invoke(this, Decision.NEGATIVE)
            dismissWithAnimation()
        }
        // OK follows the same order but reports POSITIVE.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
            onDecisionListener?.invoke(this, Decision.POSITIVE)
            dismissWithAnimation()
        }
    }
}

/*
 * Builds and shows a confirmation dialog. The Builder packs the text keys, optional replacements,
 * icon keys and destructive flag into the fragment's argument bundle. The base class handles the
 * shared dialog behaviour. This class adds only the OK-button handling, which calls an optional
 * confirm listener and then dismisses the dialog.
 */
package com.sellerex.id.ui

import android.os.Bundle
import android.view.View
import com.sellerex.id.R
import com.sellerex.id.view.WidthAdjustingMultilineButton

class ConfirmDialogFragment : BaseConfirmDialogFragment() {
    /**
     * The heading, confirm and cancel keys are required. Everything else stays null or false until
     * its setter is called.
     */
    class Builder(headingKey: String, confirmButtonLabelKey: String, cancelButtonLabelKey: String) {
        private val titleKey = headingKey
        private val okButtonKey = confirmButtonLabelKey
        private val cancelButtonKey = cancelButtonLabelKey
        private var iconKeys: List<String>? = null
        private var textKey: String? = null
        private var titleReplacement: Pair<String, String>? = null
        private var textReplacement: Pair<String, String>? = null
        private var destructive = false

        fun textKey(textKey: String): Builder {
            this.textKey = textKey
            return this
        }

        fun textReplacement(textReplacement: Pair<String, String>) = apply {
            this.textReplacement = textReplacement
        }

        fun titleReplacement(titleReplacement: Pair<String, String>) = apply {
            this.titleReplacement = titleReplacement
        }

        fun destructive(destructive: Boolean) = apply {
            this.destructive = destructive
        }

        fun iconKeys(iconKeys: List<String>) = apply {
            this.iconKeys = iconKeys
        }

        fun build(): ConfirmDialogFragment {
            val dialog = ConfirmDialogFragment()
            // A fresh fragment normally has no arguments, so a new Bundle is created. Any bundle
            // already set is reused and added to.
            val arguments = dialog.arguments ?: Bundle()

            // When no icon keys were given, a null list is stored under the key.
            arguments.putStringArrayList("iconKeys", iconKeys?.let { ArrayList(it) })
            arguments.putString("titleKey", titleKey)
            arguments.putString("textKey", textKey)
            arguments.putString("okButtonKey", okButtonKey)
            arguments.putString("cancelButtonKey", cancelButtonKey)
            // Each replacement pair is flattened to a two-element list of first and second. For
            // example, ("name", "Bob") becomes ["name", "Bob"]. An unset pair is stored as null.
            arguments.putStringArrayList("titleStringKey", titleReplacement?.let { arrayListOf(it.first, it.second) })
            arguments.putStringArrayList("textStringKey", textReplacement?.let { arrayListOf(it.first, it.second) })
            arguments.putBoolean("destructiveKey", destructive)
            dialog.arguments = arguments

            return dialog
        }
    }

    /**
     * Called once with this dialog when OK is tapped. If it is null, the tap still dismisses the
     * dialog.
     */
    var onConfirmListener: ((dialog: ConfirmDialogFragment) -> Unit)? = null

    // Many callers set the listener in the setter-call form.
    @JvmName("setOnConfirmListenerOf")
    fun setOnConfirmListener(listener: (dialog: ConfirmDialogFragment) -> Unit) {
        onConfirmListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button is disabled before the listener runs, so a quick second tap cannot fire the
        // listener twice.
        view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
            onConfirmListener?.invoke(this)
            dismissWithAnimation()
        }
    }
}

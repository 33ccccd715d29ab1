/*
 * Shows a dialog with a title, a body and one button, where each text is given as a key resolved
 * through the setTextKey helpers. newInstance stores the three keys as arguments. onViewCreated
 * makes the button disable itself and dismiss, springs the container in from 0.8, then fills the
 * texts only when all three keys are present and non-empty. Dismissal is reported to the main
 * activity.
 */
package com.sellerex.id.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.ui.remoteassets.setTextKeyBoldReplacements
import com.sellerex.id.util.addArgument
import com.sellerex.id.view.WidthAdjustingMultilineButton

class InfoTextAndButtonDialogFragment() : BaseDialogFragment() {
    companion object {
        private const val TITLE = "title"
        private const val TEXT = "text"
        private const val BUTTON = "button"

        @JvmStatic
        fun newInstance(titleKey: String, textKey: String, buttonKey: String): InfoTextAndButtonDialogFragment {
            return InfoTextAndButtonDialogFragment()
                    .addArgument(TITLE, titleKey)
                    .addArgument(TEXT, textKey)
                    .addArgument(BUTTON, buttonKey)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the error dialog layout, which is why the view ids below carry error names.
        return inflater.inflate(R.layout.fragment_error_dialog, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base handling. It is skipped when getMainActivity returns null.
        getMainActivity()?.infoDialogDismissed(this)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = arguments?.getString(TITLE)
        val text = arguments?.getString(TEXT)
        val button = arguments?.getString(BUTTON)

        val okButton = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.errorOkButton).apply {
            setOnClickListener {
                // Disabled first, so repeated taps during the exit animation cannot start another
                // dismiss.
                requireView().findViewById<WidthAdjustingMultilineButton>(R.id.errorOkButton).isEnabled = false
                dismissWithAnimation()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.errorContainer).apply {
            scaleX = 0.8f
            scaleY = 0.8f

            SpringAnimation(this, DynamicAnimation.SCALE_X, 1f).apply {
                // A damping ratio of 0.3 bounces more than the 0.5 used by InfoDialogFragment.
                spring.dampingRatio = 0.3f
                spring.stiffness = 400f
            }.start()
            SpringAnimation(this, DynamicAnimation.SCALE_Y, 1f).apply {
                spring.dampingRatio = 0.3f
                spring.stiffness = 400f
            }.start()
        }

        // By this point the button and animation are already set up, so with any key missing or
        // empty the dialog still works but keeps the layout's own texts.
        if (title.isNullOrEmpty() || text.isNullOrEmpty() || button.isNullOrEmpty()) {
            return
        }

        requireView().findViewById<TextView>(R.id.errorTitleTextView).apply {
            setTextKey(title)
        }

        requireView().findViewById<TextView>(R.id.errorTextTextView).apply {
            // Only the body goes through the bold-replacement variant.
            setTextKeyBoldReplacements(text)
        }

        okButton.apply {
            setTextKey(button)
        }
    }

}

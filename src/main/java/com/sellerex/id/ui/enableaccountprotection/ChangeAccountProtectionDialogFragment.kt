/*
 * Shows a dialog offering to reset or turn off account protection, or to cancel. The choice is
 * reported as an AccountProtectionDecision through onDismissListener before the dialog dismisses
 * itself with animation. When it is created, the dialog container grows from 80% to full size with
 * a spring animation on each axis.
 */
package com.sellerex.id.ui.enableaccountprotection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation

import com.sellerex.id.R
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class ChangeAccountProtectionDialogFragment: BaseDialogFragment() {
    /**
     * Receives the dialog and the chosen decision. Nothing is reported when this is null or when
     * the dialog is closed by tapping the root view.
     */
    var onDismissListener: ((fragment: ChangeAccountProtectionDialogFragment, decision: AccountProtectionDecision) -> Unit)? = null

    companion object {
        @JvmStatic
        fun newInstance(): ChangeAccountProtectionDialogFragment {
            return ChangeAccountProtectionDialogFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_change_account_protection_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dismissing through the root view does not invoke onDismissListener, so no decision is
        // delivered on this path.
        view.setOnClickListener {
            dismissWithAnimation()
        }

        view.findViewById<TextView>(R.id.title).setTextKey("account_protection_reset_dialog_heading")

        view.findViewById<WidthAdjustingMultilineButton>(R.id.cancel_button).setOnClickListener {
            // Each button disables itself first, so a second tap during the dismiss animation
            // cannot report the decision twice.
            view.findViewById<WidthAdjustingMultilineButton>(R.id.cancel_button).isEnabled = false
            onDismissListener?.invoke(
                this,
                AccountProtectionDecision.CANCEL)
            dismissWithAnimation()
        }
        view.findViewById<WidthAdjustingMultilineButton>(R.id.reset_button).setOnClickListener {
            view.findViewById<WidthAdjustingMultilineButton>(R.id.reset_button).isEnabled = false
            onDismissListener?.invoke(
                this,
                AccountProtectionDecision.RESET)
            dismissWithAnimation()
        }
        view.findViewById<WidthAdjustingMultilineButton>(R.id.deactivate_button).setOnClickListener {
            view.findViewById<WidthAdjustingMultilineButton>(R.id.deactivate_button).isEnabled = false
            onDismissListener?.invoke(
                this,
                AccountProtectionDecision.DEACTIVATE)
            dismissWithAnimation()
        }

        val dialogContainer = view.findViewById<LinearLayout>(R.id.dialog_container)
        // Starting below 1 gives the springs something to animate toward their final value of 1.
        dialogContainer.scaleX = 0.8f
        dialogContainer.scaleY = 0.8f
        val scaleXAnimation = SpringAnimation(dialogContainer, DynamicAnimation.SCALE_X, 1f).apply {
            // A damping ratio below 1 lets the scale overshoot 1 and oscillate before settling,
            // and the stiffness sets how fast it moves. The Y spring uses the same values so both
            // axes stay in step.
            spring.dampingRatio = 0.3f
            spring.stiffness = 400f
        }
        scaleXAnimation.start()
        val scaleYAnimation = SpringAnimation(dialogContainer, DynamicAnimation.SCALE_Y, 1f).apply {
            spring.dampingRatio = 0.3f
            spring.stiffness = 400f
        }
        scaleYAnimation.start()
    }
}

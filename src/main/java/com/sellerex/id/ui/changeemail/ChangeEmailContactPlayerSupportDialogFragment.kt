/*
 * Dialog that shows the contact-support layout and springs it into view. Both scale axes start at
 * 0.8 and settle at 1. Its positive button disables itself and calls dismissWithAnimation.
 * newInstance takes no arguments.
 */
package com.sellerex.id.ui.changeemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.sellerex.id.R
import com.sellerex.id.ui.BaseDialogFragment
import kotlinx.android.synthetic.main.fragment_change_email_contact_player_support_dialog.view.*

internal class ChangeEmailContactPlayerSupportDialogFragment : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): ChangeEmailContactPlayerSupportDialogFragment {
            return ChangeEmailContactPlayerSupportDialogFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_change_email_contact_player_support_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.positive_button.setOnClickListener {
            // The button is disabled so that repeated taps cannot start the dismissal animation
            // more than once.
            view.positive_button.isEnabled = false
            dismissWithAnimation()
        }
        val container = view.dialog_container
        // The starting scale must be set before the springs start, because each spring animates
        // from the view's current scale.
        container.scaleX = 0.8f
        container.scaleY = 0.8f
        SpringAnimation(container, DynamicAnimation.SCALE_X, 1f).apply {
            // A damping ratio of 0.3 is below 1, so the scale overshoots past 1 and oscillates
            // before settling. The stiffness of 400 sets how fast it springs. Both axes use the
            // same values, so the container grows uniformly.
            spring.dampingRatio = 0.3f
            spring.stiffness = 400.0f
            start()
        }
        SpringAnimation(container, DynamicAnimation.SCALE_Y, 1f).apply {
            spring.dampingRatio = 0.3f
            spring.stiffness = 400.0f
            start()
        }
    }
}

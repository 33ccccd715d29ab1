/*
 * Shows an animated confirmation dialog for changing the account email, titled with the current
 * address passed in through newInstance. On confirm, it starts PIN authentication for that
 * address, then reports the decision and the call's result to onDismissListener before dismissing.
 * Nothing but the background-tap dismissal is wired up when the arguments lack an email.
 */
package com.sellerex.id.ui.changeemail

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BaseDialogFragment
import com.sellerex.id.ui.Decision
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.EmailUtil
import com.sellerex.id.util.appendText
import com.sellerex.id.util.failUi
import com.sellerex.id.util.successUi
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class ChangeEmailDialogFragment : BaseDialogFragment() {
    /**
     * Receives the dialog, the choice, the current email and a value that is the start call's
     * result on POSITIVE and null on NEGATIVE. It is not called when the start call fails or the
     * background is tapped.
     */
    var onDismissListener: ((ChangeEmailDialogFragment, Decision, String, String?) -> Unit)? = null

    companion object {
        private const val CURRENT_EMAIL_KEY = "currentEmailKey"

        @JvmStatic
        fun newInstance(currentEmail: String) =
                ChangeEmailDialogFragment().apply {
                    arguments = Bundle().apply {
                        putString(CURRENT_EMAIL_KEY, currentEmail)
                    }
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_change_email_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tapping the root view closes the dialog with animation and without any decision reaching
        // onDismissListener.
        view.setOnClickListener { dismissWithAnimation() }

        val currentEmail = arguments?.getString(CURRENT_EMAIL_KEY)

        // Without an email, the title, buttons and entry animation are all left unset.
        if (currentEmail != null) {
            view.findViewById<TextView>(R.id.title)?.apply {
                val formattedEmail = EmailUtil.toLineBreakHintsFormattedEmail(currentEmail)
                val emailTextBuilder = SpannableStringBuilder()
                emailTextBuilder.appendText(
                    formattedEmail,
                    ForegroundColorSpan(
                        ResourcesCompat.getColor(this@ChangeEmailDialogFragment.resources, R.color.gray40, null)
                    ),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )

                setTextKey(
                    "account_settings_change_email_popup_title",
                    "email address" to emailTextBuilder,
                )
            }

            view.findViewById<WidthAdjustingMultilineButton?>(R.id.negative_button)?.setOnClickListener {
                view.findViewById<WidthAdjustingMultilineButton?>(R.id.negative_button)?.isEnabled = false
                onDismissListener?.invoke(this, Decision.NEGATIVE, currentEmail, null)
                dismissWithAnimation()
            }
            view.findViewById<WidthAdjustingMultilineButton?>(R.id.positive_button)?.setOnClickListener {
                view.findViewById<WidthAdjustingMultilineButton?>(R.id.positive_button)?.isEnabled = false
                // The positive button stays disabled while the request is pending, so repeated
                // taps cannot start several PIN authentications.
                SupercellId.sharedServices.accountApi.emailChange.startPinAuthenticationForCurrentEmail(
                        currentEmail).successUi {
                    onDismissListener?.invoke(this, Decision.POSITIVE, currentEmail, it)
                    dismissWithAnimation()
                }.failUi {
                    // On failure, the dialog closes immediately, without the spring-out animation,
                    // before the error popup is shown, and onDismissListener is not told.
                    dismiss()

                    getMainActivity()?.showErrorMessagePopup(it)
                }
            }

            // The container starts at 80% size and springs to full size on both axes. A damping
            // ratio of 0.3, being below 1, lets the scale overshoot 1 and settle after a few
            // oscillations, and stiffness 400 sets how fast it does so.
            val scale = 0.8f
            val animationDampingRatio = 0.3f
            val animationStiffness = 400F

            view.findViewById<LinearLayout>(R.id.dialog_container).apply {
                scaleX = scale
                scaleY = scale

                SpringAnimation(this, DynamicAnimation.SCALE_X, 1F).apply {
                    spring.dampingRatio = animationDampingRatio
                    spring.stiffness = animationStiffness
                }.start()

                SpringAnimation(this, DynamicAnimation.SCALE_Y, 1F).apply {
                    spring.dampingRatio = animationDampingRatio
                    spring.stiffness = animationStiffness
                }.start()
            }
        }
    }
}

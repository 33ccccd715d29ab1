/*
 * Shows an error dialog built from a NormalizedError passed in the arguments. When the view is
 * created, it records an analytics view named after the error's in-game key and fills in the
 * title, body and button texts from the error. It wires the OK button to record a click and
 * dismiss, and springs the container into view. On dismiss it reports itself to the main activity.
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
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.addArgument
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.WidthAdjustingMultilineButton

open class ErrorDialogFragment : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_error_dialog, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Notifies the main activity once the base dismissal has run.
        getMainActivity()?.infoDialogDismissed(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The error can be missing from the arguments. In that case analytics still run and the
        // texts are left as the layout defines them.
        val error = arguments?.getParcelable<NormalizedError>(ERROR)
        val ingameKey = error?.ingameKey ?: "generic"
        // For example, an in-game key of "timeout" gives "error_timeout", and a missing error
        // gives "error_generic".
        val analyticsViewName = "error_$ingameKey"

        // Recorded on every view creation, so a recreated dialog is counted again.
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)

        error?.apply {
            val errorTitleTextView = requireView().findViewById<TextView>(R.id.errorTitleTextView)
            errorTitleTextView.setTextKey(this.titleKey)

            val errorTextTextView = requireView().findViewById<TextView>(R.id.errorTextTextView)
            // The optional single replacement is wrapped in an array so it can be spread into the
            // vararg setter. With no replacement, the array is empty and the text key is applied
            // unchanged.
            val replacements: Array<Pair<String, String>> = if (this.textReplacement != null) arrayOf(this.textReplacement) else arrayOf()
            errorTextTextView.setTextKey(this.textKey, *replacements)

            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.errorOkButton)
                    .setTextKey(this.buttonKey.takeIf { it.isNotBlank() } ?: "api_error_generic_btn")
        }

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.errorOkButton)
                .setOnClickListener {
                    // The button disables itself so the click is tracked and dismissal starts only
                    // once. The click is logged under the same view name as the view event.
                    requireView().findViewById<WidthAdjustingMultilineButton>(R.id.errorOkButton).isEnabled = false
                    SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "ok")
                    dismissWithAnimation()
                }

        requireView().findViewById<LinearLayout>(R.id.errorContainer).let {
            // The container starts at 80% scale and springs to 100%. A damping ratio of 0.3 gives
            // a visible overshoot before it settles.
            it.scaleX = 0.8f
            it.scaleY = 0.8f

            val springAnimationX = SpringAnimation(it, DynamicAnimation.SCALE_X, 1f)
            springAnimationX.spring.dampingRatio = 0.3f
            springAnimationX.spring.stiffness = 400f
            springAnimationX.start()

            val springAnimationY = SpringAnimation(it, DynamicAnimation.SCALE_Y, 1f)
            springAnimationY.spring.dampingRatio = 0.3f
            springAnimationY.spring.stiffness = 400f
            springAnimationY.start()
        }
    }

    companion object {
        private const val ERROR = "error"

        @JvmStatic
        fun newInstance(error: NormalizedError): ErrorDialogFragment {
            return ErrorDialogFragment()
                    .addArgument(ERROR, error)
        }
    }
}

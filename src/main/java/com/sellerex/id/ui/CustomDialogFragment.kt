/*
 * Shows a dialog that wraps a caller-supplied layout. The layout resource and the title, text and
 * button keys travel in the arguments bundle set by newInstance. When the view is created, the
 * dialog runs an optional view-created hook, wires the button to an optional click listener plus
 * dismissal, and springs the container from 80% to full size. It fills in the texts only when all
 * three keys are present. On dismiss it reports itself to the main activity.
 */
package com.sellerex.id.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.ui.remoteassets.setTextKeyBoldReplacements
import com.sellerex.id.util.addArgument
import com.sellerex.id.view.WidthAdjustingMultilineButton

class CustomDialogFragment : BaseDialogFragment() {

    var onButtonClickListener: (() -> Unit)? = null
    var onViewCreatedListener: ((dialog: CustomDialogFragment, view: View) -> Unit)? = null

    /**
     * Inflates the shared dialog shell, then inflates the custom layout into its custom_view
     * frame. Without arguments, no view is created and null is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            val customViewId = it.getInt(CUSTOM_VIEW)
            val rootView = inflater.inflate(R.layout.fragment_custom_dialog, container, false)
            inflater.inflate(customViewId, rootView.findViewById<FrameLayout>(R.id.custom_view), true)
            return rootView
        }
        return null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports the dismissal to the main activity after the base class has handled it, whatever
        // caused the dismissal.
        getMainActivity()?.infoDialogDismissed(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The hook runs before the title, text and button keys are applied. Changes it makes to
        // those three views can therefore be overwritten below.
        onViewCreatedListener?.invoke(this, view)

        val title = arguments?.getString(TITLE)
        val text = arguments?.getString(TEXT)
        val button = arguments?.getString(BUTTON)

        val okButton = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.button)
        okButton.setOnClickListener {
            // The button is disabled first, so repeated taps cannot run the click listener more
            // than once.
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.button).isEnabled = false
            onButtonClickListener?.invoke()
            dismissWithAnimation()
        }

        val container = requireView().findViewById<LinearLayout>(R.id.container)
        // Starting at 0.8 and springing to 1 with a damping ratio of 0.3 makes the container
        // overshoot and bounce before it settles.
        container.scaleX = 0.8f
        container.scaleY = 0.8f

        val springAnimationX = SpringAnimation(container, DynamicAnimation.SCALE_X, 1f)
        springAnimationX.spring.dampingRatio = 0.3f
        springAnimationX.spring.stiffness = 400f
        springAnimationX.start()

        val springAnimationY = SpringAnimation(container, DynamicAnimation.SCALE_Y, 1f)
        springAnimationY.spring.dampingRatio = 0.3f
        springAnimationY.spring.stiffness = 400f
        springAnimationY.start()

        // If any of the three keys is null or empty, none are applied and the layout's own texts
        // stay. The animation has already started by this point.
        if (title.isNullOrEmpty() || text.isNullOrEmpty() || button.isNullOrEmpty()) {
            return
        }

        requireView().findViewById<TextView>(R.id.title).setTextKey(title)
        // The body text uses the bold-replacement setter, unlike the title and button.
        requireView().findViewById<TextView>(R.id.text).setTextKeyBoldReplacements(text)
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.button).setTextKey(button)
    }

    companion object {
        private const val TITLE = "title"
        private const val TEXT = "text"
        private const val BUTTON = "button"
        private const val CUSTOM_VIEW = "custom_view"

        @JvmStatic
        fun newInstance(@LayoutRes customView: Int, titleKey: String, textKey: String, buttonKey: String): CustomDialogFragment {
            return CustomDialogFragment()
                    .addArgument(CUSTOM_VIEW, customView)
                    .addArgument(TITLE, titleKey)
                    .addArgument(TEXT, textKey)
                    .addArgument(BUTTON, buttonKey)
        }
    }
}

/*
 * Shows a popup anchored beside a screen rectangle, with the body inflated from a layout chosen by
 * the caller. newInstance packs the rectangle, layout, side flag and optional auto-dismiss delay
 * into the arguments. onCreateView nests the layout inside a shared frame. onViewCreated hides the
 * container, waits for layout, then picks left or right gravity, pads the container so its edge
 * meets the rectangle, keeps it vertically inside the root, aligns the visible tail, and springs
 * the scale from 0.7 to 1. Dismissing shrinks it back to 0.7.
 */
package com.sellerex.id.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.sellerex.id.R
import com.sellerex.id.constants.bezierEaseOut
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.getFrameOnScreen
import com.sellerex.id.util.relayout

open class InfoDialogFragment : BaseDialogFragment() {
    companion object {
        const val RECT = "rect"
        const val LAYOUT = "layout"
        const val SIDE = "side"
        const val AUTO_DISMISS_AFTER = "autoDismissAfter"

        @JvmStatic
        fun newInstance(rect: Rect, @LayoutRes layout: Int, side: Boolean = false, autoDismissAfter: Long? = null):InfoDialogFragment {
            val result = InfoDialogFragment()
            val arguments = result.arguments ?: Bundle()

            arguments.putParcelable(RECT, rect)
            arguments.putInt(LAYOUT, layout)
            arguments.putBoolean(SIDE, side)

            autoDismissAfter?.let { arguments.putLong(AUTO_DISMISS_AFTER, autoDismissAfter) }

            result.arguments = arguments
            return result
        }
    }

    /**
     * Used as the duration of the shrink in dismissWithAnimation.
     */
    override val fadeOutDuration: Long = 70

    /**
     * Open so that a subclass can stop taps on the root from dismissing the dialog.
     */
    open val cancelOnClick: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.SupercellIdInfoDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_info_dialog, container, false)

        arguments?.let {
            // The caller's layout is attached into info_dialog_content. Without arguments, only
            // the empty frame is shown.
            inflater.inflate(it.getInt(LAYOUT), root.findViewById<FrameLayout>(R.id.info_dialog_content), true)
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (cancelOnClick) {
            // Tapping the backdrop dismisses the dialog without playing a click sound.
            view.isSoundEffectsEnabled = false
            view.setOnClickListener { dismissWithAnimation() }
        }

        // containsKey is checked because getLong returns 0 for a missing key, which would
        // otherwise post an immediate dismiss.
        val autoDismissAfter =
                if (arguments?.containsKey(AUTO_DISMISS_AFTER) == true)
                    arguments?.getLong(AUTO_DISMISS_AFTER)
                else null
        autoDismissAfter?.let {
            // By the time the delay ends, the view may be gone. dismissWithAnimation calls
            // requireView, which would throw, so it runs only while the view still exists.
            view.postDelayed({ if (this@InfoDialogFragment.view != null) dismissWithAnimation() }, it)
        }

        // A missing rectangle falls back to an empty Rect at the origin.
        val rect: Rect = arguments?.getParcelable(RECT) ?: Rect()
        val side: Boolean = arguments?.getBoolean(SIDE) ?: false

        val dialogContainer = requireView().findViewById<FrameLayout>(R.id.dialogContainer).apply {
            // Kept invisible until the positioning below is done, so it never shows at its default
            // place.
            alpha = 0f
        }

        dialogContainer.afterLaidOut { container ->
            if (!isAdded) {
                return@afterLaidOut
            }

            val layoutParams = container.layoutParams
            (layoutParams as? FrameLayout.LayoutParams)?.apply {
                var gravity = Gravity.CENTER_VERTICAL

                // Example: in LTR with side=false, the check is false == true, which gives false,
                // so gravity is RIGHT. In LTR with side=true it is LEFT, and RTL reverses both.
                val right = (ViewCompat.getLayoutDirection(container) == ViewCompat.LAYOUT_DIRECTION_RTL) == !side

                gravity = gravity or if (right) Gravity.LEFT else Gravity.RIGHT

                this.gravity = gravity
            }

            // Exactly one tail is shown: dialogTailStart when side is set, dialogTail otherwise.
            requireView().findViewById<ImageView>(R.id.dialogTailStart).visibility =
                    if (side) View.VISIBLE else View.GONE

            requireView().findViewById<ImageView>(R.id.dialogTail).visibility =
                    if (side) View.GONE else View.VISIBLE

            // Applies the new gravity before the screen frames are read below.
            view.relayout()

            val rootRect = view.getFrameOnScreen()
            val containerRect = container.getFrameOnScreen()
            var paddingDelta = 0
            // Same condition as the gravity choice. A left-gravity container grows its left
            // padding until its content starts at rect.right. Otherwise its right padding grows
            // until the content ends at rect.left. Example: rect.left=400 and container right=1080
            // give 680 px of extra right padding.
            if ((ViewCompat.getLayoutDirection(container) == ViewCompat.LAYOUT_DIRECTION_RTL) == !side) {
                paddingDelta = rect.right - containerRect.left
                container.setPadding(container.paddingLeft + paddingDelta, container.paddingTop,
                        container.paddingRight, container.paddingBottom)
            } else {
                paddingDelta = containerRect.right - rect.left
                container.setPadding(container.paddingLeft, container.paddingTop,
                        container.paddingRight + paddingDelta, container.paddingBottom)
            }

            // A second pass so that width reflects the added padding before the pivot is computed.
            view.relayout()

            // The pivot sits at the padded edge nearest the rectangle, so the spring grows out of
            // the anchor point.
            container.pivotX = if ((ViewCompat.getLayoutDirection(container) == ViewCompat.LAYOUT_DIRECTION_RTL) == !side) paddingDelta.toFloat() else (container.width - paddingDelta).toFloat()
            container.pivotY = container.height * 0.5f

            // keep the dialog vertically inside the root view
            var diff = rect.exactCenterY() - containerRect.exactCenterY()
            // level and deepest are the smallest and largest translations that keep the container
            // inside the root. Example: root top 0 and container top 300 give level = -300, so a
            // wanted shift of -500 is clamped to -300.
            val level = rootRect.top - containerRect.top
            val deepest = rootRect.bottom - containerRect.bottom
            if (diff < level) {
                diff = level.toFloat()
            } else if (diff > deepest) {
                diff = deepest.toFloat()
            }
            container.translationY = diff


            // The tail takes the part of the shift the container could not, so it still points at
            // the rectangle's centre. With the numbers above, that is -500 - (-300) = -200.
            requireView().findViewById<ImageView>(R.id.dialogTail)?.apply { translationY = rect.exactCenterY() - containerRect.exactCenterY() - container.translationY }
            requireView().findViewById<ImageView>(R.id.dialogTailStart)?.apply { translationY = rect.exactCenterY() - containerRect.exactCenterY() - container.translationY }

            // Starts at 0.7, the same scale the dismiss animation ends at.
            container.scaleX = 0.70f
            container.scaleY = 0.70f

            // A damping ratio of 0.5 gives a visible overshoot past 1 before settling.
            SpringAnimation(container, DynamicAnimation.SCALE_X, 1f).apply {
                spring.dampingRatio = 0.5f
                spring.stiffness = 600f
            }.start()
            SpringAnimation(container, DynamicAnimation.SCALE_Y, 1f).apply {
                spring.dampingRatio = 0.5f
                spring.stiffness = 600f
            }.start()
            // Revealed only now, once position, padding and pivot are set.
            container.alpha = 1f
        }
    }

    override fun dismissWithAnimation() {
        super.dismissWithAnimation()

        // The shrink runs after the base class's dismissWithAnimation call. It has no alpha change
        // of its own.
        requireView().findViewById<FrameLayout>(R.id.dialogContainer)?.animate()?.apply {
            duration = fadeOutDuration
            interpolator = bezierEaseOut

            scaleX(0.7f)
            scaleY(0.7f)
            start()
        }
    }

}

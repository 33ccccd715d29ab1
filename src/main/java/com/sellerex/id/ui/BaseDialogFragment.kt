/*
 * A base dialog fragment that fades its view in once the activity is created and fades it out
 * before dismissing, with back presses routed through the same fade-out. It builds a titleless
 * themed dialog, adjusts window flags to match a fullscreen host, and reports each dismissal to
 * one optional listener. Subclasses may override the fade durations or extend the dismiss
 * animation, but must call super.
 */
package com.sellerex.id.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.fragment.app.DialogFragment
import com.sellerex.id.R
import com.sellerex.id.constants.bezierEaseOut

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * This is a single callback slot, so setting a new listener replaces the old one and null
     * removes it.
     */
    private var onDismissListener: ((BaseDialogFragment) -> Unit)? = null

    open val fadeInDuration: Long = 300L

    open val fadeOutDuration: Long = 150L

    @CallSuper
    open fun dismissWithAnimation() {
        view?.let {
            it.animate()
                .setDuration(fadeOutDuration)
                .setInterpolator(bezierEaseOut)
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Dismissal runs only after the animation ends, when state may already be
                        // saved, so the state-loss variant is used and any exception is swallowed.
                        try {
                            dismissAllowingStateLoss()
                        } catch (ignored: Exception) {
                        }
                    }
                })
                .start()
        } ?: super.dismiss() // no view to fade out, dismiss right away
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // A fullscreen host gets a fullscreen window that keeps the status bar hidden, and
            // non-touch-modal lets touches outside the dialog reach the windows behind it.
            if (activity?.isFullscreen() == true) {
                it.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            }
        }
        view?.let {
            // Alpha starts at zero so the fade to 1 is visible rather than the view first
            // appearing at full opacity.
            it.setAlpha(0.0f)
            it.animate()
                .setDuration(fadeInDuration)
                .setInterpolator(bezierEaseOut)
                .alpha(1f)
                .start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.SupercellIdPopupDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            /**
             * Back presses go through the animated dismiss instead of closing the dialog at once.
             */
            override fun onBackPressed() {
                dismissWithAnimation()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs after the framework dismissal on every dismiss path, whether animated or
        // direct.
        onDismissListener?.invoke(this)
    }

    fun setOnDismissListener(listener: ((BaseDialogFragment) -> Unit)?) {
        onDismissListener = listener
    }
}

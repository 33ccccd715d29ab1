/*
 * Shows a single error message built from a NormalizedError, with a logo, title, body and one OK
 * button, localized and laid out like the other in-game dialogs. A companion object keeps a weak
 * handle to the dialog most recently created, so that showing a new error first dismisses the old
 * one and other code can reach the visible one through currentInstance. onCreate registers the
 * dialog, builds the view, fades it in while the card springs up, and makes the button fade the
 * dialog out before dismissing it.
 */
package com.sellerex.id.ui.ingame.error

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.core.view.ViewCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation

import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.constants.bezierEaseOut
import com.sellerex.id.ui.BaseDialog
import com.sellerex.id.ui.isFullscreen
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.applyFont
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.setTouchListener

import kotlinx.android.synthetic.main.dialog_error.*

import java.lang.ref.WeakReference

class ErrorDialog(activity: Activity, val error: NormalizedError) : BaseDialog(activity, R.style.SupercellIdTheme) {
    private val weakActivity = WeakReference(activity)

    companion object {
        // Weak so a tracked dialog can still be garbage-collected; currentInstance then reads
        // null, as it does before any dialog is created.
        private var _currentInstance: WeakReference<ErrorDialog>? = null

        val currentInstance: ErrorDialog?
            get() = _currentInstance?.get()

        // Dismisses the previously shown error dialog, if it is a different one, before remembering the new one
        private fun setCurrentInstance(errorDialog: ErrorDialog?) {
            _currentInstance?.get()?.let {
                it.takeIf { it != errorDialog }?.dismiss()
            }
            // Passing null clears tracking without dismissing anything beyond the check above.
            _currentInstance = errorDialog?.let { WeakReference(it) }
        }
    }

    fun dismissWithAnimation(view: View) {
        view.animate()
                .setDuration(150)
                .setInterpolator(bezierEaseOut as TimeInterpolator)
                .alpha(0F)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        this@ErrorDialog.dismiss()
                    }
                })
                .start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = weakActivity.get() ?: return

        // Registered only after the activity check, so a dialog whose activity is already gone
        // never replaces or dismisses the current one.
        setCurrentInstance(this)

        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (activity.isFullscreen) addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        }

        val locale = SupercellId.sharedServices.configuration.locale

        val configuration = Configuration(activity.resources.configuration)
        configuration.setLocale(locale)

        // The configuration context is used only for inflation here, so the layout resources
        // resolve in the configured locale.
        val view = LayoutInflater.from(activity.createConfigurationContext(configuration)).inflate(R.layout.dialog_error, null, false)
        ViewCompat.setLayoutDirection(view, if (SupercellId.sharedServices.configuration.isRTL) ViewCompat.LAYOUT_DIRECTION_RTL else ViewCompat.LAYOUT_DIRECTION_LTR)
        setContentView(view)

        view.apply {
            alpha = 0f
            animate()
                    .setDuration(300)
                    .setInterpolator(bezierEaseOut as TimeInterpolator)
                    .alpha(1f)
                    .start()
        }

        // The logo comes from a remote asset key rather than a bundled drawable.
        logoImageView.setSrcKey("AccountIconBig.png")

        errorTitleTextView.apply {
            applyFont(R.font.supercell_text_android_md)
            // The title takes no replacements; only the body text gets the optional single pair,
            // turned into a one-entry map or an empty one.
            setTextKey(this@ErrorDialog.error.titleKey)
        }
        errorTextTextView.apply {
            applyFont(R.font.supercell_text_android_md)
            setTextKey(this@ErrorDialog.error.textKey, this@ErrorDialog.error.textReplacement?.let { mapOf(it) } ?: mapOf())
        }
        errorOkButton.apply {
            applyFont(R.font.supercell_text_android_bd)
            setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)
            // A blank buttonKey, for example "" or "  ", falls back to api_error_generic_btn, so
            // the button always gets a label key.
            setTextKey(this@ErrorDialog.error.buttonKey.takeIf { it.isNotBlank() } ?: "api_error_generic_btn")
            // No listener runs on confirm; the only effect is the 150 ms fade followed by dismiss.
            setOnClickListener { dismissWithAnimation(view) }
        }

        // Same entrance as the confirm dialog: 80% scale springing to 1 with damping 0.3, so it
        // overshoots slightly before it settles.
        errorContainer.apply {
            scaleX = 0.80f
            scaleY = 0.80f

            SpringAnimation(this, DynamicAnimation.SCALE_X, 1f).apply {
                spring.setDampingRatio(0.3f)
                spring.setStiffness(400f)
                start()
            }

            SpringAnimation(this, DynamicAnimation.SCALE_Y, 1f).apply {
                spring.setDampingRatio(0.3f)
                spring.setStiffness(400f)
                start()
            }
        }
    }
}

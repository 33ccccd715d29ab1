/*
 * Shows a modal prompt whose title, body and button labels are looked up by key in the configured
 * locale and layout direction, with an optional destructive style for the confirm button. onCreate
 * builds the whole dialog. It inflates the layout through a context set to that locale, fades the
 * content in while the card springs up, and wires both buttons. A tap on either button disables
 * both, calls that button's listener with the dialog, then fades out and dismisses through
 * dismissWithAnimation.
 */
package com.sellerex.id.ui.ingame.confirm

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

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation

import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.constants.bezierEaseOut
import com.sellerex.id.ui.BaseDialog
import com.sellerex.id.ui.isFullscreen
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.applyFont
import com.sellerex.id.util.setTouchListener

import kotlinx.android.synthetic.main.dialog_confirm.*

import java.lang.ref.WeakReference

class ConfirmDialog(
        activity: Activity,
        private val titleKey: String,
        private val okButtonKey: String,
        private val cancelButtonKey: String,
        private val textKey: String? = null,
        private val titleReplacement: Pair<String, String>? = null,
        private val textReplacement: Pair<String, String>? = null,
        private val destructive: Boolean = false
) : BaseDialog(activity, R.style.SupercellIdTheme) {
    /**
     * Held weakly so the dialog does not keep a finished activity alive; onCreate stops early,
     * leaving the dialog empty, once it has been collected.
     */
    private val weakActivity = WeakReference(activity)

    /**
     * At most one of these two runs per dialog from the buttons, because the first tap disables
     * both buttons before invoking its listener.
     */
    var onCancelListener: ((dialog: ConfirmDialog) -> Unit)? = null
    var onConfirmListener: ((dialog: ConfirmDialog) -> Unit)? = null

    /**
     * Fades the given view to transparent over 150 ms and calls dismiss only when that fade ends,
     * so the window stays up until then.
     */
    fun dismissWithAnimation(view: View) {
        view.animate()
                .setDuration(150)
                .setInterpolator(bezierEaseOut as TimeInterpolator)
                .alpha(0F)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        dismiss()
                    }
                })
                .start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = weakActivity.get() ?: return

        // Must come before setContentView below, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Matches a fullscreen host so the status bar stays hidden; NOT_TOUCH_MODAL lets
            // touches outside the dialog's window reach windows behind it.
            if (activity.isFullscreen) addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        }

        val locale = SupercellId.sharedServices.configuration.locale
        // Copies the activity configuration and overrides only the locale, so the derived context
        // and its resources give layouts, strings and drawables in the configured language.
        val configuration = Configuration(activity.resources.configuration)
        configuration.setLocale(locale)
        val context = activity.createConfigurationContext(configuration)
        val resources = context.resources

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null, false)
        // Direction comes from the shared configuration's RTL flag, independently of the locale
        // set above.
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

        // The destructive look swaps the confirm background and adds a black text shadow with
        // radius 1, no horizontal offset and a vertical offset from primary_button_shadowDy.
        if (destructive) {
            ViewCompat.setBackground(okButton, ResourcesCompat.getDrawable(resources, R.drawable.button_destructive_bg, null))
            okButton?.setShadowLayer(
                    1f,
                    0f,
                    resources.getInteger(R.integer.primary_button_shadowDy).toFloat(),
                    ResourcesCompat.getColor(resources, R.color.black, null)
            )
        }

        dialogTitleTextView.apply {
            applyFont(R.font.supercell_text_android_md)
            // One replacement pair becomes a one-entry map, for example Pair("count", "3") gives
            // {count=3}; without one, an empty map is passed.
            setTextKey(titleKey, titleReplacement?.let { mapOf(it) } ?: mapOf())
        }

        textKey?.let { key ->
            dialogTextTextView.apply {
                setTextKey(key, textReplacement?.let { mapOf(it) } ?: mapOf())
            }
        }

        dialogTextTextView.apply {
            applyFont(R.font.supercell_text_android_md)

            // With a null or empty textKey the body view is GONE and takes no space.
            textKey.let { key ->
                visibility = if (key.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }

        okButton.apply {
            applyFont(R.font.supercell_text_android_bd)
            setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)
            setTextKey(okButtonKey)
            // Disabling both buttons first stops a quick second tap from running the other
            // listener or starting a second fade; the listener runs while the dialog is still
            // showing.
            setOnClickListener {
                okButton.isEnabled = false
                cancelButton.isEnabled = false

                onConfirmListener?.invoke(this@ConfirmDialog)

                dismissWithAnimation(view)
            }
        }

        cancelButton.apply {
            applyFont(R.font.supercell_text_android_bd)
            setTouchListener(0, AudioPlayer.Effect.CANCEL_BUTTON_01.ordinal)
            setTextKey(cancelButtonKey)
            setOnClickListener {
                okButton.isEnabled = false
                cancelButton.isEnabled = false

                onCancelListener?.invoke(this@ConfirmDialog)

                dismissWithAnimation(view)
            }
        }

        // Starts the card at 80% and springs it to full size; a damping ratio of 0.3 is below 1,
        // so it overshoots and wobbles before settling, and identical X and Y springs keep it in
        // proportion.
        dialogContainer.apply {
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

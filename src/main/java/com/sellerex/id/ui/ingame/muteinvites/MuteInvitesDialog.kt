/*
 * Shows a dialog that lets the player mute invite notifications for a chosen duration. onCreate
 * inflates the layout in a context set to the shared configuration's locale and fades it in. It
 * then ties each row in the rows container to a duration; a row's select button passes that
 * duration times 3600 to the notification queue's mute. The close button and every select button
 * both leave through the same fade-out before dismiss.
 */
package com.sellerex.id.ui.ingame.muteinvites

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.constants.bezierEaseOut
import com.sellerex.id.drawable.PathDrawable
import com.sellerex.id.drawable.addDropShadow
import com.sellerex.id.ui.BaseDialog
import com.sellerex.id.ui.isFullscreen
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.applyFont
import com.sellerex.id.util.setTouchListener
import com.sellerex.id.view.WidthAdjustingMultilineButton

import java.lang.ref.WeakReference

internal class MuteInvitesDialog(activity: Activity) : BaseDialog(activity, R.style.SupercellIdTheme) {

    /**
     * Held weakly so the dialog does not keep the activity alive; if it is already gone, onCreate
     * returns before any content is set.
     */
    private val weakActivity = WeakReference(activity)

    /**
     * Fades the given view out over 150 ms, and dismisses only once that animation ends.
     */
    fun dismissWithAnimation(view: View) {
        view.animate()
                .setDuration(150)
                .setInterpolator(bezierEaseOut)
                .alpha(0F)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) = dismiss()
                })
                .start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = weakActivity.get() ?: return

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // In a fullscreen activity the dialog goes fullscreen too, and touches outside its
            // window pass to the windows behind it.
            if (activity.isFullscreen()) addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        }

        val language = SupercellId.getSharedServices().configuration.locale
        // Copies the activity configuration with only the locale replaced, so the layout and the
        // cross drawable resolve resources in that language.
        val configuration = Configuration(activity.resources.configuration)
        configuration.setLocale(language)
        val languageContext = activity.createConfigurationContext(configuration)

        val view = LayoutInflater.from(languageContext).inflate(R.layout.dialog_mute_invites, null, false)

        // Direction comes from the shared configuration's isRTL flag, not from the locale set
        // above.
        ViewCompat.setLayoutDirection(view, if (SupercellId.getSharedServices().configuration.isRTL) ViewCompat.LAYOUT_DIRECTION_RTL else ViewCompat.LAYOUT_DIRECTION_LTR)

        setContentView(view)

        // Starts transparent so the 300 ms fade-in begins from invisible.
        view.alpha = 0F
        view.animate()
                .setDuration(300)
                .setInterpolator(bezierEaseOut)
                .alpha(1F)
                .start()

        findViewById<ImageView>(R.id.logoImageView).setSrcKey("id_logo_black.png")

        findViewById<TextView>(R.id.title).apply {
            applyFont(R.font.supercell_text_android_bd)
            setTextKey("ingame_mute_invites_title")
        }

        findViewById<ImageButton>(R.id.closeButton).apply {
            setImageDrawable(PathDrawable.newCross(languageContext))
            setTouchListener(-1, AudioPlayer.Effect.BUTTON_01.ordinal)
            setOnClickListener { dismissWithAnimation(view) }
        }

        // Only direct ViewGroup children count as rows, and index counts just those, so other
        // children do not shift the durations.
        findViewById<LinearLayout>(R.id.rowsContainer)
                .apply(LinearLayout::addDropShadow)
                .let { container -> (0 until container.childCount).mapNotNull { container.getChildAt(it) } }
                .filterIsInstance<ViewGroup>()
                .forEachIndexed { index, row ->

                    val seconds: Long = when (index) {
                        0 -> 1
                        1 -> 8
                        else -> (index - 1).toLong() * 24
                    }

                    row.findViewById<TextView>(R.id.titleTextView).apply {
                        applyFont(R.font.supercell_text_android_md)
                        // The same value shown here as hours is later multiplied by 3600 for mute.
                        setTextKey("ingame_mute_invites_hours", "hours" to "$seconds")
                    }

                    row.findViewById<WidthAdjustingMultilineButton>(R.id.selectButton)
                            .apply {
                                applyFont(R.font.supercell_text_android_bd)
                                setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)
                                setTextKey("ingame_mute_invites_select_btn")
                                setOnClickListener {
                                    // For the second row, 8 * 3600 passes 28800 to mute.
                                    SupercellId.getSharedServices().notificationQueue.mute(seconds * 3600)
                                    dismissWithAnimation(view)
                                }
                            }
                }
    }
}

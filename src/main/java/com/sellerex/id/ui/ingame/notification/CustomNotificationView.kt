/*
 * Shows a notification whose icon, logo, message, timestamp and optional button all come from keys
 * in the Custom model. onViewCreated fills the layout. When buttonKey is null, the button is
 * hidden and a tap on the notification itself, through onClick, plays the sound and acts;
 * otherwise only the button acts. Both paths end in performClick, which fades the notification out
 * and opens custom.link.
 */
package com.sellerex.id.ui.ingame.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.drawable.addDropShadow
import com.sellerex.id.model.IdNotification
import com.sellerex.id.ui.openUrl
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.ui.remoteassets.setTextKeyTimeAgo
import com.sellerex.id.util.applyFont
import com.sellerex.id.util.setTouchListener
import com.sellerex.id.view.WidthAdjustingMultilineButton

class CustomNotificationView(
        dialog: NotificationDialog,
        private val custom: IdNotification.VisibleNotification.Custom
    ) : NotificationDialog.NotificationView(dialog, custom) {

    /**
     * Removal is requested before the link opens; both go through the owning dialog and its
     * activity.
     */
    private fun performClick() {
        dialog.removeNotificationWithFadeOut(this)
        dialog.activity.openUrl(custom.link)
    }

    /**
     * With a button present, taps on the body do nothing, so the link has one trigger. The sound
     * is played by hand here, while the button path gets it from its touch listener.
     */
    override fun onClick() {
        if (custom.buttonKey == null) {
            SupercellId.getSharedServices().audioPlayer.playAudioEffect(AudioPlayer.Effect.BUTTON_01)
            performClick()
        }
    }

    override fun onStart() {}

    override fun onCreateView(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): View {
        return inflater.inflate(
                R.layout.dialog_notification_custom,
                parent,
                false
        )
    }

    override fun onViewCreated(view: View) {
        view.findViewById<ConstraintLayout>(R.id.dialogContainer).addDropShadow()

        // Falls back to a per-game icon key; for example, a game value of "abc" gives
        // "AppIcon_abc.png".
        val gameIconKey: String = custom.gameIconKey ?: ("AppIcon_${SupercellId.getSharedServices().configuration.game}.png")
        view.findViewById<ImageView>(R.id.gameIconView).setSrcKey(gameIconKey)
        view.findViewById<ImageView>(R.id.logoImageView).setSrcKey(custom.logoImageKey)
        view.findViewById<TextView>(R.id.messageTextView).applyFont(R.font.supercell_text_android_md)
        view.findViewById<TextView>(R.id.messageTextView).setTextKey(custom.messageKey)
        view.findViewById<TextView>(R.id.messageTextView).textDirection = if (SupercellId.getSharedServices().configuration.isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        view.findViewById<TextView>(R.id.timestampTextView).applyFont(R.font.supercell_text_android_md)
        // The timestamp is shown as relative time computed from issuedAt.
        view.findViewById<TextView>(R.id.timestampTextView).setTextKeyTimeAgo(custom.issuedAt)

        if (custom.buttonKey == null) {
            // GONE also removes it from layout space, and no click listener is attached in this
            // branch.
            view.findViewById<WidthAdjustingMultilineButton>(R.id.button).visibility = View.GONE
        } else {
            view.findViewById<WidthAdjustingMultilineButton>(R.id.button).applyFont(R.font.supercell_text_android_bd)
            view.findViewById<WidthAdjustingMultilineButton>(R.id.button).setTextKey(custom.buttonKey)
            // The button's sound comes from this touch listener, so performClick itself plays
            // none.
            view.findViewById<WidthAdjustingMultilineButton>(R.id.button).setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)

            view.findViewById<WidthAdjustingMultilineButton>(R.id.button).setOnClickListener {
                performClick()
            }
        }
    }
}

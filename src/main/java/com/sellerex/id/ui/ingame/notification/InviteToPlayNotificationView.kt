/*
 * Builds the in-game card inviting the player to join a friend in a game. After the dialog
 * inflates the layout, onViewCreated fills in the inviter's game icon, profile image and a
 * localized message carrying the inviter's name. It then wires two buttons: a mute button that
 * swaps the card for the mute-invites dialog, and an action button that opens the invite link.
 * Dismissing the card rejects the invitation through the social API.
 */
package com.sellerex.id.ui.ingame.notification

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.drawable.addDropShadow
import com.sellerex.id.model.IdNotification
import com.sellerex.id.ui.openUrl
import com.sellerex.id.ui.ingame.muteinvites.MuteInvitesDialog
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.appendText
import com.sellerex.id.util.applyFont
import com.sellerex.id.util.setTouchListener
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class InviteToPlayNotificationView(
    dialog: NotificationDialog,
    private val inviteToPlay: IdNotification.VisibleNotification.InviteToPlay
) : NotificationDialog.NotificationView(dialog, inviteToPlay) {

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.dialog_notification_invite_to_play, parent, false)
    }

    override fun onDismiss() {
        // Dismissing declines the invite, identified by the inviter's account.
        SupercellId.sharedServices.socialApi.rejectInviteToPlay(inviteToPlay.inviterAccount)
    }

    override fun onStart() {
    }

    override fun onViewCreated(view: View) {
        val container = view.findViewById<ConstraintLayout>(R.id.dialogContainer)
        container.addDropShadow()

        val gameIconView = view.findViewById<ImageView>(R.id.gameIconView)
        // The icon shows the inviter's game, not the configured game that the friend-requests card
        // uses.
        gameIconView.setSrcKey("AppIcon_${inviteToPlay.inviterApplication.game}.png")

        val friendImageView = view.findViewById<ShapeableImageView>(R.id.friendImageView)
        friendImageView.setProfileImage(inviteToPlay.inviterImage)

        val messageTextView = view.findViewById<TextView>(R.id.messageTextView)
        messageTextView.applyFont(R.font.supercell_text_android_md)
        val messageKey = inviteToPlay.messageKey
        val boldFont = ResourcesCompat.getFont(messageTextView.context, R.font.supercell_text_android_bd)
        val playerNameColor = ContextCompat.getColor(messageTextView.context, R.color.black)
        // When the inviter has no name, the account tag stands in, or an empty string if that is
        // null too, and it is coloured gray instead of black.
        val playerNameFallbackColor =
            if (inviteToPlay.inviterName != null) playerNameColor
            else ContextCompat.getColor(messageTextView.context, R.color.gray40)
        val playerName = SpannableStringBuilder().appendText(
            inviteToPlay.inviterName ?: inviteToPlay.inviterAccount.tag.orEmpty(),
            boldFont,
            playerNameFallbackColor
        )
        // The player span is substituted into the localized template, and the whole resulting text
        // is shown bold in black (the player span keeps its own colour).
        messageTextView.typeface = boldFont
        messageTextView.setTextColor(playerNameColor)
        // The styled name is passed under the "player" key for the localized message resolved from
        // messageKey.
        messageTextView.setTextKey(messageKey, mapOf("player" to playerName))
        messageTextView.textDirection = if (SupercellId.sharedServices.configuration.isRTL) {
            View.TEXT_DIRECTION_RTL
        } else {
            View.TEXT_DIRECTION_LTR
        }

        val snoozeButton = view.findViewById<ImageButton>(R.id.snoozeButton)
        snoozeButton.setSrcKey("icon_mute.png")
        snoozeButton.setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)

        snoozeButton.setOnClickListener {
            // The card is removed first, then the mute-invites dialog is shown on the same
            // activity.
            dialog.removeNotificationWithFadeOut(this)
            MuteInvitesDialog(dialog.activity).show()
        }

        val button = view.findViewById<WidthAdjustingMultilineButton>(R.id.button)
        button.applyFont(R.font.supercell_text_android_bd)
        button.setTextKey(inviteToPlay.buttonKey)
        button.setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)

        button.setOnClickListener {
            // With no link the tap does nothing and the card stays; otherwise the card fades out
            // and the link is opened from the dialog's activity.
            val link = inviteToPlay.link ?: return@setOnClickListener
            dialog.removeNotificationWithFadeOut(this)
            dialog.activity.openUrl(link)
        }
    }
}

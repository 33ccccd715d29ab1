/*
 * Builds the in-game prompt that asks the player to add in-game friends, or to connect first when
 * not logged in. Two values are fixed when the view is constructed: the login state, and whether a
 * warning applies. The warning needs the remote flag and at least one in-game friend flagged
 * isFacebookFriend who is not yet a friend or sent a request. onCreateView picks the layout from
 * those two values, and onViewCreated fills in images, text keys, fonts and text direction, then
 * wires the button. A button press acknowledges the notification token with "add" or "connect",
 * opens the matching screen and fades the notification out.
 */
package com.sellerex.id.ui.ingame.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sellerex.id.PresentationInfo
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.drawable.addDropShadow
import com.sellerex.id.model.IdNotification
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.applyFont
import com.sellerex.id.util.setTouchListener
import com.sellerex.id.view.WidthAdjustingMultilineButton

class AddIngameFriendsNotificationView(
        dialog: NotificationDialog,
        val addIngameFriends: IdNotification.VisibleNotification.AddIngameFriends
    ) : NotificationDialog.NotificationView(dialog, addIngameFriends) {
    /**
     * Read only once, at construction, so a later login change does not alter the layout, the
     * texts or the action taken on click.
     */
    private val loggedIn = SupercellId.getSharedServices().isLoggedIn
    /**
     * The remote flag is checked first, so hasFacebookFriendsToAdd runs only when the flag is on.
     */
    private val showFacebookWarning: Boolean =
            SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.SHOW_NOTIFICATION_FACEBOOK_WILL_BE_REMOVED) &&
                    hasFacebookFriendsToAdd()

    /**
     * Returns true when some flagged in-game friend still needs adding. When no friend list is
     * known, any flagged friend counts; otherwise accounts in alreadyFriendsOrSent are skipped.
     * For example, two flagged friends who were both already sent requests give false.
     */
    private fun hasFacebookFriendsToAdd(): Boolean {
        val friendState = SupercellId.getSharedServices().friends.state
        // A null state or a null left value both leave the current friend list unknown, which
        // takes the first branch below.
        val currentFriends = if (friendState != null) friendState.left else null
        val ingameFriends = SupercellId.getIngameFriends()

        if (currentFriends == null) {
            return ingameFriends.any { it.isFacebookFriend }
        } else {
            return ingameFriends.filter { it.isFacebookFriend }.any{ !currentFriends.alreadyFriendsOrSent.contains(it.account) }
        }

    }

    /**
     * Nothing runs on start; all setup happens in onViewCreated.
     */
    override fun onStart() {}

    /**
     * A logged-out player still gets the logged-in layout when the warning applies, while the
     * button text and click action below follow loggedIn alone.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup) =
            inflater.inflate(
                    if (loggedIn || showFacebookWarning) R.layout.dialog_notification_add_ingame_friends_logged_in
                    else R.layout.dialog_notification_add_ingame_friends,
                    parent,
                    false
            )

    override fun onViewCreated(view: View) {
        view.findViewById<ConstraintLayout>(R.id.dialogContainer).addDropShadow()

        view.findViewById<ImageView>(R.id.gameIconView).setSrcKey("id_logo_big.png")
        view.findViewById<ImageView>(R.id.logoImageView).setSrcKey("add_friends_deco.png")
        val game = SupercellId.getSharedServices().configuration.game

        // Two booleans choose one of four key pairs; for example, warning on and logged out gives
        // the connect_heading_fb and connect_message_fb keys.
        val (headingKey, messageKey) = when {
            showFacebookWarning -> when (loggedIn) {
                true -> "ingame_add_ingame_friends_notification_add_heading_fb" to "ingame_add_ingame_friends_notification_add_message_fb"
                false -> "ingame_add_ingame_friends_notification_connect_heading_fb" to "ingame_add_ingame_friends_notification_connect_message_fb"
            }
            else -> when (loggedIn) {
                true -> "ingame_add_ingame_friends_notification_add_heading" to "ingame_add_ingame_friends_notification_add_message"
                false -> "ingame_add_ingame_friends_notification_connect_heading" to "ingame_add_ingame_friends_notification_connect_message"
            }
        }
        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        titleTextView.setTextKey(headingKey)
        titleTextView?.textDirection = if (SupercellId.getSharedServices().configuration.isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR

        val messageTextView = view.findViewById<TextView>(R.id.messageTextView)
        messageTextView.setTextKey(messageKey)
        messageTextView.textDirection = if (SupercellId.getSharedServices().configuration.isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR

        val warningTextView = view.findViewById<TextView>(R.id.warningTextView)
        // The safe calls make these lines do nothing when the inflated layout has no
        // warningTextView. The key ends with the configured game, so each game resolves its own
        // warning text.
        warningTextView?.setTextKey("ingame_add_ingame_friends_notification_warning_fb_$game")
        warningTextView?.visibility = if (showFacebookWarning) View.VISIBLE else View.GONE
        warningTextView?.textDirection = if (SupercellId.getSharedServices().configuration.isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        warningTextView?.applyFont(R.font.supercell_text_android_md)

        view.findViewById<WidthAdjustingMultilineButton>(R.id.button).applyFont(R.font.supercell_text_android_bd)

        // The title is bold in both states; only the message font and the button text differ.
        if (loggedIn) {
            titleTextView.applyFont(R.font.supercell_text_android_bd)
            messageTextView.applyFont(R.font.supercell_text_android_bd)
            view.findViewById<WidthAdjustingMultilineButton>(R.id.button).setTextKey("ingame_add_ingame_friends_notification_add_btn")
        } else {
            titleTextView.applyFont(R.font.supercell_text_android_bd)
            messageTextView.applyFont(R.font.supercell_text_android_md)
            view.findViewById<WidthAdjustingMultilineButton>(R.id.button).setTextKey("ingame_add_ingame_friends_notification_connect_btn")
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.button).setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)

        view.findViewById<WidthAdjustingMultilineButton>(R.id.button).setOnClickListener {
            // Disabled first, so a quick second tap cannot acknowledge and present again before
            // the fade-out removes the view.
            view.findViewById<WidthAdjustingMultilineButton>(R.id.button).isEnabled = false

            // The action string sent here always matches the screen presented just below.
            SupercellId.getSharedServices().eventApi.setAcknowledged(if (loggedIn) "add" else "connect", addIngameFriends.token)

            if (loggedIn) {
                SupercellId.present(dialog.activity, PresentationInfo.IngameFriends)
            } else {
                SupercellId.present(dialog.activity, PresentationInfo.Connect)
            }

            // Removal is requested last, after both the acknowledgement and the present call.
            dialog.removeNotificationWithFadeOut(this)
        }
    }
}

/*
 * Builds the in-game card telling the player about new or still pending friend requests. After the
 * dialog inflates the layout, onViewCreated sets the icons, fonts and Connect button and starts
 * filling the message. The message is filled asynchronously: an avatars image and two localized
 * strings arrive through nested callbacks, and the text is composed only once all three are ready.
 * Tapping the card or the button acknowledges the event as "connect", fades the card out and opens
 * the Connect screen, while dismissing acknowledges it as "dismiss".
 */
package com.sellerex.id.ui.ingame.notification

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.sellerex.id.PresentationInfo
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.drawable.addDropShadow
import com.sellerex.id.model.IdNotification
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.ProfileUtil
import com.sellerex.id.util.appendText
import com.sellerex.id.util.applyFont
import com.sellerex.id.util.setTouchListener
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference

internal class FriendRequestsPendingNotificationView(
    dialog: NotificationDialog,
    val friendRequestsPending: IdNotification.VisibleNotification.FriendRequestsPending
) : NotificationDialog.NotificationView(dialog, friendRequestsPending) {

    /**
     * The label is picked from onlyNewRequests, the same flag that later selects the heading key.
     */
    val analyticsCategory: String = if (friendRequestsPending.onlyNewRequests) {
        "New Friend Requests Notification"
    } else {
        "Pending Friend Requests Notification"
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup) =
        inflater.inflate(R.layout.dialog_notification_friend_requests_pending, parent, false)

    override fun onClick() {
        // The event is acknowledged with the token, then the card fades out of the dialog, then
        // Connect is presented on the dialog's activity; the Connect button's listener runs this
        // same sequence.
        SupercellId.sharedServices.eventApi.setAcknowledged("connect", friendRequestsPending.token)
        dialog.removeNotificationWithFadeOut(this)
        SupercellId.present(dialog.activity, PresentationInfo.Connect)
    }

    override fun onDismiss() {
        // Dismissal reports the same token under "dismiss", which tells it apart from the
        // "connect" path.
        SupercellId.sharedServices.eventApi.setAcknowledged("dismiss", friendRequestsPending.token)
    }

    override fun onStart() {
    }

    override fun onViewCreated(view: View) {
        val container = view.findViewById<ConstraintLayout>(R.id.dialogContainer)
        container.addDropShadow()

        val gameIconView = view.findViewById<ImageView>(R.id.gameIconView)
        gameIconView.setSrcKey("AppIcon_${SupercellId.sharedServices.configuration.game}.png")

        val logoImageView = view.findViewById<ImageView>(R.id.logoImageView)
        logoImageView.setSrcKey("AccountIconBig.png")

        val messageTextView = view.findViewById<TextView>(R.id.messageTextView)
        messageTextView.applyFont(R.font.supercell_text_android_md)
        setMessageText(messageTextView)
        // Direction is forced from the configuration's isRTL flag, so the heading, avatars and
        // names lay out in the game's language direction.
        messageTextView.textDirection = if (SupercellId.sharedServices.configuration.isRTL) {
            View.TEXT_DIRECTION_RTL
        } else {
            View.TEXT_DIRECTION_LTR
        }

        val connectButton = view.findViewById<WidthAdjustingMultilineButton>(R.id.connectButton)
        connectButton.applyFont(R.font.supercell_text_android_bd)
        connectButton.setTextKey("ingame_friend_requests_notification_connect_btn")
        connectButton.setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)

        connectButton.setOnClickListener {
            // Disabling the button first stops a second tap from acknowledging and presenting
            // again while the card fades out.
            connectButton.isEnabled = false
            SupercellId.sharedServices.eventApi.setAcknowledged("connect", friendRequestsPending.token)
            dialog.removeNotificationWithFadeOut(this)
            SupercellId.present(dialog.activity, PresentationInfo.Connect)
        }
    }

    private fun setMessageText(textView: TextView) {
        // Both flags select the heading: onlyNewRequests true with count 2 gives
        // ..._new_heading_multiple, and false with count 1 gives ..._pending_heading.
        val messageKey = if (friendRequestsPending.onlyNewRequests) {
            if (friendRequestsPending.count > 1) "ingame_friend_requests_notification_new_heading_multiple"
            else "ingame_friend_requests_notification_new_heading"
        } else {
            if (friendRequestsPending.count > 1) "ingame_friend_requests_notification_pending_heading_multiple"
            else "ingame_friend_requests_notification_pending_heading"
        }

        val countParam = mapOf("count" to friendRequestsPending.count.toString())

        // Counts 1 to 3 each get their own template; any other count, including 0, falls through
        // to the multiple template.
        val messageListKey = when (friendRequestsPending.count) {
            1 -> "ingame_friend_requests_notification_message_one"
            2 -> "ingame_friend_requests_notification_message_two"
            3 -> "ingame_friend_requests_notification_message_three"
            else -> "ingame_friend_requests_notification_message_multiple"
        }

        // Each sender becomes name1, name2, ... in list order, wrapped in a black colour span, and
        // a null name becomes an empty string. The LinkedHashMap keeps that order and is mutable,
        // so rest_count can be added afterwards.
        val params = friendRequestsPending.from.mapIndexed { index, friend ->
            "name${index + 1}" to SpannableStringBuilder().appendText(
                friend.name.orEmpty(),
                ForegroundColorSpan(ContextCompat.getColor(textView.context, R.color.black)) to
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }.toMap(LinkedHashMap<String, CharSequence>())
        // rest_count is the number of requests beyond three, so a count of 5 gives "2".
        params["rest_count"] = (friendRequestsPending.count - 3).toString()

        val friendImageUrls = friendRequestsPending.from.take(3).map { it.image }
        // The callbacks can run after the card is gone, so they hold the TextView only weakly and
        // skip the update if it has been collected.
        val weakTextView = WeakReference(textView)
        ProfileUtil.avatarsImage(friendImageUrls, textView.resources) { avatarsDrawable ->
            SupercellId.sharedServices.localAssets.getString(messageKey) { heading ->
                SupercellId.sharedServices.localAssets.getString(messageListKey) { message ->
                    val messageTextView = weakTextView.get() ?: return@getString
                    // Heading, then the friends' avatars followed by their names.
                    // The placeholders are written [name] as in every other text
                    // (replaceExpressions).
                    avatarsDrawable.setBounds(0, 0, avatarsDrawable.intrinsicWidth, avatarsDrawable.intrinsicHeight)
                    // ImageSpan draws the drawable within its bounds, so the setBounds above gives
                    // the avatars their size. The span replaces one space character placed after
                    // the heading's line break, ahead of the names.
                    messageTextView.text = SpannableStringBuilder()
                        .append(
                            TextUtils.replace(
                                heading,
                                countParam.keys.map { "[$it]" }.toTypedArray(),
                                countParam.values.toTypedArray()
                            )
                        )
                        .append("\n")
                        .append(" ", ImageSpan(avatarsDrawable), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        .append(" ")
                        .append(
                            TextUtils.replace(
                                message,
                                params.keys.map { "[$it]" }.toTypedArray(),
                                params.values.toTypedArray()
                            )
                        )
                }
            }
        }
    }
}

/*
 * Shows an in-game notification for an incoming friend request. It has reject and accept buttons,
 * and an OK button takes their place once an accept result is shown. Accepting starts a one-second
 * race between the friends service result and a timer, and whichever first completes a shared
 * CompletableDeferred decides the path. A quick result is shown in place. A late one is re-sent
 * through the notification queue as a copy of this notification carrying the result, which
 * onViewCreated then renders at once. The view fades out of its dialog on a button tap, three
 * seconds after showing a result, or when updateRelationship reports a matching status.
 */
package com.sellerex.id.ui.ingame.notification

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.PresentationInfo
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.drawable.addDropShadow
import com.sellerex.id.model.IdNotification
import com.sellerex.id.model.IdPublicProfile
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.CustomTypefaceSpan
import com.sellerex.id.util.Either
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.appendText
import com.sellerex.id.util.applyFont
import com.sellerex.id.util.setTouchListener
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.WidthAdjustingMultilineButton

import kotlinx.coroutines.CompletableDeferred

import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

internal class FriendRequestReceivedNotificationView(dialog: NotificationDialog, val requestCreated: IdNotification.VisibleNotification.FriendRequestCreated)
    : NotificationDialog.NotificationView(dialog, requestCreated) {
    /**
     * Name shown in the message texts; it falls back to the account tag, then to an empty string
     * when both are null.
     */
    private val name = requestCreated.name ?: requestCreated.account.tag ?: ""
    /**
     * Set when an accept call starts and never cleared here; it stops updateRelationship from
     * dismissing the view on a Friends status once this view has started its own accept.
     */
    private var waitingAcceptResult = false

    /**
     * Nothing runs on start; all setup happens in onViewCreated.
     */
    override fun onStart() {
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.dialog_notification_friend_request_received, parent, false)
    }

    override fun onViewCreated(view: View) {
        with(view) {
            findViewById<ConstraintLayout>(R.id.dialogContainer).addDropShadow()

            with(SupercellId.sharedServices) {
                findViewById<ImageView>(R.id.gameIconView).setSrcKey("AppIcon_${configuration.game}.png")
            }

            with(findViewById<ShapeableImageView>(R.id.friendImageView)) {
                setProfileImage(requestCreated.image)
            }

            with(findViewById<TextView>(R.id.messageTextView)) {
                applyFont(R.font.supercell_text_android_md)
                // The player's name goes into the localized message as a bold, black span so it
                // stands apart from the medium-weight text around it; the !! throws if the bold
                // font cannot be loaded.
                setTextKey("ingame_friend_request_received_notification_message", "player" to SpannableStringBuilder().appendText(name, CustomTypefaceSpan(ResourcesCompat.getFont(view.context, R.font.supercell_text_android_bd)!!) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.black)) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE))
                // Direction follows the configured RTL flag rather than what the view would
                // otherwise resolve.
                textDirection = if (SupercellId.sharedServices.configuration.isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
            }

            with(findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton)) {
                applyFont(R.font.supercell_text_android_bd)
                setTextKey("ingame_friend_request_received_notification_reject_btn")
                setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)
                setOnClickListener {
                    // Both answer buttons are disabled together so a second tap cannot send
                    // another call; the view fades out without waiting for the reject result.
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton).isEnabled = false
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton).isEnabled = false
                    dialog.removeNotificationWithFadeOut(this@FriendRequestReceivedNotificationView)
                    SupercellId.sharedServices.friends.rejectRequest(requestCreated.account)
                }
            }

            with(findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton)) {
                applyFont(R.font.supercell_text_android_bd)
                setTextKey("ingame_friend_request_received_notification_accept_btn")
                setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)
                setOnClickListener {
                    // Unlike reject, the view stays up so acceptRequest can show the outcome in
                    // place.
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton).isEnabled = false
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton).isEnabled = false
                    acceptRequest()
                }
            }

            with(findViewById<WidthAdjustingMultilineButton>(R.id.okButton)) {
                applyFont(R.font.supercell_text_android_bd)
                setTextKey("ingame_friend_request_received_notification_ok_btn")
                setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)
                setOnClickListener {
                    dialog.removeNotificationWithFadeOut(this@FriendRequestReceivedNotificationView)
                }
            }

            // A notification re-sent after a timed-out accept already carries its result, so it
            // opens straight in the result state.
            requestCreated.acceptResult?.let { showAcceptResult(view, it) }
        }
    }

    /**
     * Tapping the body dismisses the notification and opens the sender's public profile, passing
     * the name and image already held by the notification.
     */
    override fun onClick() {
        dialog.removeNotificationWithFadeOut(this)
        SupercellId.present(
                dialog.activity, PresentationInfo.PublicProfile(
                null, IdSocialAccount.Scid(requestCreated.account),
                requestCreated.name, requestCreated.image, null
        )
        )
    }

    private fun acceptRequest() {
        waitingAcceptResult = true
        val weakSelf = WeakReference(this)
        // complete and completeExceptionally each return true only for the first caller, so
        // exactly one of the timer and the view-scoped callbacks acts on the outcome.
        val timeoutResult = CompletableDeferred<Boolean>()
        // If no result arrives within a second, the notification is dismissed and the result is shown later as a new notification
        view?.postDelayed({
            // Completing with a CancellationException makes isCancelled true, which the
            // activity-scoped callbacks below check before re-sending the result.
            if (timeoutResult.completeExceptionally(CancellationException())) {
                weakSelf.get()?.let { it.dialog.removeNotificationWithFadeOut(it) }
            }
        }, 1000)
        val promise = SupercellId.sharedServices.friends.acceptRequest(requestCreated.account)
        // This subscription is tied to the view and shows the result in place only if it beat the
        // timer; the view may already be null by then.
        promise.subscribeUiWith(this, { profile ->
            if (timeoutResult.complete(true)) {
                view?.let { showAcceptResult(it, Either.Left(profile)) }
            }
        }, { error ->
            if (timeoutResult.complete(false)) {
                view?.let { showAcceptResult(it, Either.Right(error)) }
            }
        })
        val requestCreated = this.requestCreated
        // This subscription is registered with the activity instead of the view and acts only when
        // the timer won, by queuing a copy of this notification that carries the result.
        promise.subscribeUiWith(dialog.activity, { profile ->
            if (timeoutResult.isCancelled) {
                sendDelayedNotification(this, requestCreated.withAcceptResult(Either.Left(profile)))
            }
        }, { error ->
            if (timeoutResult.isCancelled) {
                sendDelayedNotification(this, requestCreated.withAcceptResult(Either.Right(error)))
            }
        })
    }

    private fun showAcceptResult(view: View, acceptResult: Either<IdPublicProfile, Exception>) {
        when (acceptResult) {
            is Either.Left -> {
                view.findViewById<TextView>(R.id.messageTextView).setTextKey("ingame_friend_request_received_notification_message_accepted", "player" to SpannableStringBuilder().appendText(name, CustomTypefaceSpan(ResourcesCompat.getFont(view.context, R.font.supercell_text_android_bd)!!) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.black)) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE))
            }
            is Either.Right -> {
                // The error is mapped to a text key, an optional single replacement pair and a
                // button key, so the OK label also reflects the error.
                val error = NormalizedError.from(acceptResult.value)
                view.findViewById<TextView>(R.id.messageTextView).setTextKey(error.textKey, error.textReplacement?.let { mapOf(it) } ?: emptyMap())
                view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setTextKey(error.buttonKey)
            }
        }
        // In both cases the answer buttons are hidden but keep their space, OK appears, and the
        // view closes itself after 3000 ms through a weak reference.
        view.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton).visibility = View.INVISIBLE
        view.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton).visibility = View.INVISIBLE
        view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).visibility = View.VISIBLE
        val weakSelf = WeakReference(this)
        view.postDelayed({
            weakSelf.get()?.let { it.dialog.removeNotificationWithFadeOut(it) }
        }, 3000)
    }

    fun updateRelationship(relationship: IdRelationshipStatus) {
        // Dismisses on Strangers, or on Friends only when no accept has started here, since a
        // started accept shows its own result and then closes itself.
        if (relationship is IdRelationshipStatus.Strangers || (relationship is IdRelationshipStatus.Acquaintance.Friends && !waitingAcceptResult)) {
            dialog.removeNotificationWithFadeOut(this)
        }
    }
}

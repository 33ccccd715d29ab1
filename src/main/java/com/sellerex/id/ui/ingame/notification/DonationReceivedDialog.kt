/*
 * Shows an in-game dialog for a received donation with the sender's name and picture, the pass
 * logo, a localized heading and message, and accept, reject and close buttons. onCreate inflates
 * the view in a context set to the shared services' locale, starts looping glow animations
 * collected in repeatingAnimators, and pops the container in with springs. Accept calls
 * shop.acceptDonation and routes the result to DonationAcceptedCallback or DonationFailedCallback.
 * Reject goes through a ConfirmDialog before shop.rejectDonation is called. The accept,
 * confirmed-reject and close paths all end in dismissWithAnimation, which must cancel the loops
 * because repeatSequence restarts any set that ends without being cancelled.
 */
package com.sellerex.id.ui.ingame.notification

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.constants.bezierEaseIn
import com.sellerex.id.constants.bezierEaseInOut
import com.sellerex.id.constants.bezierEaseOut
import com.sellerex.id.drawable.PathDrawable
import com.sellerex.id.model.IdNotification
import com.sellerex.id.ui.BaseDialog
import com.sellerex.id.ui.ingame.confirm.ConfirmDialog
import com.sellerex.id.ui.isFullscreen
import com.sellerex.id.ui.isLandscape
import com.sellerex.id.ui.isSortOfATablet
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setSrcKeys
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.applyFont
import com.sellerex.id.util.setTouchListener
import com.sellerex.id.util.springEntry
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference
import java.util.Locale
import com.sellerex.id.model.IdShopItemStatus
import com.sellerex.id.model.ProfileImage

/**
 * The dialog argument supplies the activity used for the window, the shop subscription and the
 * confirm dialog. donationReceived is the notification whose shop item is accepted or rejected.
 */
class DonationReceivedDialog(val dialog: NotificationDialog,
                             val donationReceived: IdNotification.VisibleNotification.DonationReceived) :
    BaseDialog(dialog.activity, R.style.SupercellIdTheme) {

    /**
     * Set in onCreate to the inflated root and null until then, in which case dismissWithAnimation
     * dismisses without a fade.
     */
    var view: View? = null
        private set
    /**
     * onCreate reads the activity through this reference and returns early, before building any
     * UI, when it has been collected.
     */
    private val weakActivity: WeakReference<Activity> = WeakReference(dialog.activity)

    /**
     * Holds the looping sets started by repeatSequence. They restart themselves when they end, so
     * dismissWithAnimation cancels and clears them.
     */
    private val repeatingAnimators = mutableListOf<AnimatorSet>()

    /**
     * Subscribes callbacks that queue follow-up notifications for success or failure, then
     * dismisses right away instead of waiting for the result.
     */
    private fun acceptRequest() {
        val pledge = SupercellId.sharedServices.shop.acceptDonation(donationReceived.shopItem)
        pledge.subscribeUiWith(dialog.activity,
                DonationAcceptedCallback(donationReceived),
                DonationFailedCallback(donationReceived)
        )
        dismissWithAnimation()
    }

    fun dismissWithAnimation() {
        // Cancelling marks each set's repeat listener as cancelled, so the end event that follows
        // does not start the set again.
        repeatingAnimators.forEach { it.cancel() }
        repeatingAnimators.clear()
        // Fades out over 150 ms and dismisses when the fade ends. With no view the safe-call chain
        // yields null, and the elvis operator dismisses at once.
        view?.animate()?.setDuration(150)
                ?.setInterpolator(bezierEaseOut)
                ?.alpha(0f)
                ?.setListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        dismiss()
                    }
                })
                ?.start() ?: dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = weakActivity.get() ?: return
        // This must run before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            // When the game is full screen the dialog keeps the status bar hidden as well.
            // NOT_TOUCH_MODAL lets touches outside the dialog window go to the windows behind it.
            if (activity.isFullscreen()) {
                addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            }
        }

        // Copying the activity's configuration and overriding only the locale makes the layout and
        // its resources follow the configured locale instead of the device locale, while keeping
        // other settings such as orientation.
        val locale = SupercellId.sharedServices.configuration.locale
        val config = Configuration(activity.resources.configuration)
        config.setLocale(locale)
        val localeContext = activity.createConfigurationContext(config)

        val view = LayoutInflater.from(localeContext).inflate(R.layout.dialog_notification_donation_received, null, false)
        this.view = view
        // The layout direction comes from the isRTL flag, matching the text direction set on each
        // TextView below.
        ViewCompat.setLayoutDirection(view,
                if (SupercellId.sharedServices.configuration.isRTL) ViewCompat.LAYOUT_DIRECTION_RTL
                else ViewCompat.LAYOUT_DIRECTION_LTR
        )

        setContentView(view)

        view.alpha = 0f
        view.animate()
                ?.setDuration(300)
                ?.setInterpolator(bezierEaseOut)
                ?.alpha(1f)
                ?.start()

        // first() throws NoSuchElementException if the item has no applications. That entry's game
        // and the item's tier form every asset and text key below.
        val pass = donationReceived.shopItem.applications.first()
        val level = donationReceived.shopItem.tier
        val sender = donationReceived.name
        // name is null only when the item status is not DonationReceived, and the sender field
        // then shows empty text.
        val userName = sender ?: ""

        // Pulse animation variables
        run {
            val glowOneImageView = findViewById<ImageView>(R.id.glow_one)
            glowOneImageView.setSrcKey("item_flare.png")
            glowOneImageView.rotationX = 180f

            // Each axis shrinks to 0.8 over 1500 ms and grows back to 1 over 1500 ms, giving a
            // 3000 ms loop.
            val pulseScaleXDecrease = ObjectAnimator.ofFloat(glowOneImageView, "scaleX", 0.8f).apply {
                interpolator = bezierEaseInOut
                duration = 1500
            }
            val pulseScaleXIncrease = ObjectAnimator.ofFloat(glowOneImageView, "scaleX", 1f).apply {
                interpolator = bezierEaseInOut
                duration = 1500
            }
            val pulseScaleYDecrease = ObjectAnimator.ofFloat(glowOneImageView, "scaleY", 0.8f).apply {
                interpolator = bezierEaseInOut
                duration = 1500
            }
            val pulseScaleYIncrease = ObjectAnimator.ofFloat(glowOneImageView, "scaleY", 1f).apply {
                interpolator = bezierEaseInOut
                duration = 1500
            }
            val pulse = AnimatorSet()
            // The Y loop starts 750 ms late, a quarter of the 3000 ms cycle, so the two axes stay
            // out of step. Each inner set starts itself inside repeatSequence and is registered
            // for cancelling.
            pulse.playTogether(listOf(
                    AnimatorSet().repeatSequence(listOf(pulseScaleXDecrease, pulseScaleXIncrease)).also { repeatingAnimators.add(it) },
                    AnimatorSet().repeatSequence(listOf(pulseScaleYDecrease, pulseScaleYIncrease), 750L).also { repeatingAnimators.add(it) }
            ))

            // Rocking animation variables
            val glowTwoImageView = findViewById<ImageView>(R.id.glow_two)
            glowTwoImageView.setSrcKey("item_flare.png")
            // The second glow rocks from 0 to -10° in 900 ms, across to +10° in 1800 ms and back
            // to 0 in 900 ms. That makes a 3600 ms loop that turns at the same 10° per 900 ms
            // throughout.
            val rockLeft = ObjectAnimator.ofFloat(glowTwoImageView, "rotation", -10f).apply {
                interpolator = bezierEaseOut
                duration = 900
            }
            val rockRight = ObjectAnimator.ofFloat(glowTwoImageView, "rotation", 10f).apply {
                interpolator = bezierEaseInOut
                duration = 1800
            }
            val rockMiddle = ObjectAnimator.ofFloat(glowTwoImageView, "rotation", 0f).apply {
                interpolator = bezierEaseIn
                duration = 900
            }
            repeatingAnimators.add(AnimatorSet().repeatSequence(listOf(rockLeft, rockRight, rockMiddle)))

        }

        // Sender profile image
        run {
            val profileImageView = findViewById<ShapeableImageView>(R.id.senderProfileImageView)
            // The image getter falls back to ProfileImage.create when the status is not
            // DonationReceived, so this call never receives null.
            profileImageView.setProfileImage(donationReceived.image)
        }

        // Pass logo
        run {
            val productLogoImageView = findViewById<ImageView>(R.id.productLogoImageView)
            // The keys go tier-specific first, then per game: game g at tier 2 gives pass_g_2.png
            // and then pass_g.png. The accept and fail callbacks pass the same list.
            productLogoImageView.setSrcKeys(listOf("pass_${pass.game}_${level}.png", "pass_${pass.game}.png"))
        }

        // Sender name
        run {
            val textView = findViewById<TextView>(R.id.senderTextView)
            textView.applyFont(R.font.supercell_text_android_md)
            textView.text = userName

            textView.textDirection = if (SupercellId.sharedServices.configuration.isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        }

        run {
            val textView = findViewById<TextView>(R.id.headingTextView)
            textView.applyFont(R.font.supercellheadline_heavy)
            // The type value is lowercased with Locale.ENGLISH so the key does not change with the
            // device locale's casing rules. For example, game g, type PASS and tier 1 give a key
            // ending in _g_pass_1.
            textView.setTextKey("ingame_donation_received_notification_dialog_heading_${pass.game}_${donationReceived.shopItem.type.value.toLowerCase(Locale.ENGLISH)}_$level")
            textView.textDirection = if (SupercellId.sharedServices.configuration.isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        }

        // Main text
        run {
            val mainTextView = findViewById<TextView>(R.id.messageTextView)
            mainTextView.applyFont(R.font.supercell_text_android_md)

            // The formatter styles the marked parts of the message and resolves its font and color
            // from the view inflated with the locale context.
            mainTextView.setTextKey("ingame_donation_received_notification_dialog_message_${pass.game}_${donationReceived.shopItem.type.value.toLowerCase(Locale.ENGLISH)}_$level",
                    SpannableTextFormatter(view))

            mainTextView.textDirection = if (SupercellId.sharedServices.configuration.isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        }

        // Buttons
        run {
            val rejectButton = findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton)
            rejectButton.applyFont(R.font.supercell_text_android_bd)
            rejectButton.setTextKey("ingame_donation_received_notification_reject_btn")
            rejectButton.setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)
            rejectButton.setOnClickListener { onRejectClicked(this@DonationReceivedDialog, activity, it) }

            val acceptButton = findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton)
            acceptButton.applyFont(R.font.supercell_text_android_bd)
            acceptButton.setTextKey("ingame_donation_received_notification_accept_btn")
            acceptButton.setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)
            acceptButton.setOnClickListener { onAcceptClicked(this@DonationReceivedDialog, it) }
        }

        // Dialog close button
        run {
            val closeButton = findViewById<ImageButton>(R.id.closeButton)
            // The black cross is used in landscape or tablet-like layouts and the other cross
            // otherwise. Both are built from the locale context.
            closeButton.setImageDrawable(
                if (activity.resources.isLandscape() || activity.resources.isSortOfATablet()) PathDrawable.newCrossBlack(localeContext) else PathDrawable.newCross(localeContext)
            )
            closeButton.setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)
            closeButton.setOnClickListener { onCloseClicked(this@DonationReceivedDialog, it) }
        }

        // Dialog pop-in animation
        run {
            val container = findViewById<ConstraintLayout>(R.id.dialogContainer)
            // The container starts at 80% scale. A damping ratio of 0.3 is well below 1, so each
            // spring overshoots past 1 and oscillates before settling, and the equal settings keep
            // X and Y in step.
            container.scaleX = 0.8f
            container.scaleY = 0.8f

            val springX = SpringAnimation(container, DynamicAnimation.SCALE_X, 1f).apply {
                spring.dampingRatio = 0.3f
                spring.stiffness = 400f
            }
            springX.start()
            val springY = SpringAnimation(container, DynamicAnimation.SCALE_Y, 1f).apply {
                spring.dampingRatio = 0.3f
                spring.stiffness = 400f
            }
            springY.start()
        }

        // Hide the glows and post a delayed task once the view is laid out
        run {
            findViewById<ImageView>(R.id.glow_one).alpha = 0f
            findViewById<ImageView>(R.id.glow_two).alpha = 0f

            view.afterLaidOut {
                it.postDelayed({
                }, 200)
            }
        }


        findViewById<ImageView>(R.id.productLogoImageView).springEntry(200)
    }

    companion object {

        /**
         * All three buttons are disabled first, so a second tap cannot start another accept, a
         * reject or a close while the request is being sent.
         */
        private fun onAcceptClicked(dialog: DonationReceivedDialog, view: View) {
            dialog.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton)?.isEnabled = false
            dialog.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton)?.isEnabled = false
            dialog.findViewById<ImageButton>(R.id.closeButton)?.isEnabled = false

            dialog.acceptRequest()
        }

        /**
         * The buttons stay disabled while the confirmation is open. Confirming fades the dialog
         * out and then sends the rejection without observing its result, and cancelling re-enables
         * all three buttons.
         */
        private fun onRejectClicked(dialog: DonationReceivedDialog, activity: Activity, view: View) {
            dialog.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton)?.isEnabled = false
            dialog.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton)?.isEnabled = false
            dialog.findViewById<ImageButton>(R.id.closeButton)?.isEnabled = false

            val confirmDialog = ConfirmDialog(activity,
                    "account_received_donation_confirm_decline_heading",
                    "account_received_donation_confirm_decline_btn_confirm",
                    "account_received_donation_confirm_decline_btn_cancel",
                    "account_received_donation_confirm_decline_description"
            )

            confirmDialog.onConfirmListener = {
                dialog.dismissWithAnimation()
                SupercellId.sharedServices.shop.rejectDonation(dialog.donationReceived.shopItem)
            }
            confirmDialog.onCancelListener = {
                dialog.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton)?.isEnabled = true
                dialog.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton)?.isEnabled = true
                dialog.findViewById<ImageButton>(R.id.closeButton)?.isEnabled = true
            }

            confirmDialog.show()
        }

        /**
         * Closing only dismisses the dialog; neither acceptDonation nor rejectDonation is called.
         */
        private fun onCloseClicked(dialog: DonationReceivedDialog, view: View) {
            dialog.dismissWithAnimation()
        }
    }
}

private val IdNotification.VisibleNotification.DonationReceived.image: ProfileImage
    get() = (shopItem.status as? IdShopItemStatus.DonationReceived)?.image ?: ProfileImage.create("", null)

// Falls back to the sender's tag when no name is known
private val IdNotification.VisibleNotification.DonationReceived.name: String?
    get() = (shopItem.status as? IdShopItemStatus.DonationReceived)?.let { it.name ?: it.fromScid.tag }

/**
 * Plays the animators in order after an optional delay and loops by restarting itself from
 * onAnimationEnd. startDelay is reset to 0 there, so the delay applies only to the first run. The
 * set starts immediately and is returned so callers can chain on it.
 */
private fun AnimatorSet.repeatSequence(list: List<Animator>, delay: Long = 0L): AnimatorSet {
    playSequentially(list)
    startDelay = delay
    addListener(object : Animator.AnimatorListener {

        // AnimatorSet.cancel() calls onAnimationCancel before onAnimationEnd, so the end handler
        // sees this flag and stops the loop.
        var cancelled = false

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        override fun onAnimationEnd(animation: Animator) {
            startDelay = 0
            if (!cancelled) {
                start()
            }
        }

        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}

    })
    start()
    return this
}

/*
 * Shows a separate dialog announcing received purchases, built entirely in onCreate. onCreate
 * inflates its layout with a context whose locale comes from the configuration. It fades the
 * content in and fills product text localized by language with an "en" fallback. It starts three
 * image loads and binds the remote text keys. Finally it springs the container up from 80% scale.
 * The OK and close buttons both go through dismissWithAnimation, which fades out before
 * dismissing. The view field is only set during onCreate, so before that the dismissal is
 * immediate.
 */
package com.sellerex.id.ui.ingame.notification

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.constants.bezierEaseOut
import com.sellerex.id.drawable.addDropShadow
import com.sellerex.id.drawable.PathDrawable
import com.sellerex.id.model.IdNotification
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.ui.BaseDialog
import com.sellerex.id.ui.isFullscreen
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.applyFont
import com.sellerex.id.util.NetworkUtil
import com.sellerex.id.util.successUiWith
import com.sellerex.id.util.setTouchListener
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference
import java.util.Locale

internal class PurchasesReceivedDialog(
    activity: Activity,
    val purchasesReceived: IdNotification.VisibleNotification.PurchasesReceived
) : BaseDialog(activity, R.style.SupercellIdTheme) {

    /**
     * Holds the activity weakly, so the dialog doesn't keep it reachable; onCreate stops early if
     * it has already been collected.
     */
    private val weakActivity = WeakReference(activity)
    /**
     * Null until onCreate inflates the layout; while null, dismissWithAnimation dismisses without
     * a fade.
     */
    var view: View? = null
        private set

    /**
     * Fades the content to transparent over 150 ms and dismisses in onAnimationEnd, so dismiss
     * listeners run only after the fade finishes.
     */
    fun dismissWithAnimation() {

        // Copied into a local so the null check smart-casts, since the property is a mutable var.
        val view = view
        if (view != null) {
            view
                .animate()
                .setDuration(150)
                .setInterpolator(bezierEaseOut)
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        dismiss()
                    }
                })
                .start()
        } else {
            dismiss()
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is gone, onCreate returns right after super, with no content set and
        // view left null.
        val activity = weakActivity.get() ?: return

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Fullscreen and non-touch-modal flags are added only for a fullscreen host;
            // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
            if (activity.isFullscreen()) {
                addFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
        }

        val locale = SupercellId.sharedServices.configuration.locale
        // The layout is inflated from this context, so its resources resolve in the configured SDK
        // locale rather than the activity's own locale.
        val localizedActivityContext = activity.createConfigurationContext(
            Configuration(activity.resources.configuration).apply {
                setLocale(locale)
            }
        )

        val view = LayoutInflater.from(localizedActivityContext)
            .inflate(R.layout.dialog_notification_purchases_received, null, false)
            .also { this.view = it }

        // Direction comes from the configuration's isRTL flag, not from the locale set above.
        ViewCompat.setLayoutDirection(
            view,
            if (SupercellId.sharedServices.configuration.isRTL) {
                View.LAYOUT_DIRECTION_RTL
            } else {
                View.LAYOUT_DIRECTION_LTR
            }
        )

        setContentView(view)
        // Starts fully transparent and fades to opaque over 300 ms.
        view.alpha = 0f
        view.animate().setDuration(300).setInterpolator(bezierEaseOut).alpha(1f).start()

        val productInfo = purchasesReceived.product
        // With no product there is nothing to display, so the dialog is dismissed before any text
        // or image is bound.
        if (productInfo == null) {
            dismiss()
            return
        }

        // Looked up by lowercased language code: language "FI" tries key "fi", then "en"; the
        // result is null when neither key exists.
        val productTitle = productInfo.title[SupercellId.sharedServices.configuration.language.lowercase(
            Locale.ENGLISH)] ?: productInfo.title["en"]
        val productDescription = productInfo.description[SupercellId.sharedServices.configuration.language.lowercase(
            Locale.ENGLISH)] ?: productInfo.description["en"]

        // The three image requests are independent; each result is handed to successUiWith with
        // its target view and the matching setter.
        NetworkUtil.getBitmap(productInfo.backgroundImageURL).successUiWith(findViewById<ShapeableImageView>(R.id.productBackground), ProductBackgroundBitmapSetter)
        NetworkUtil.getBitmap(productInfo.imageURL).successUiWith(findViewById<ShapeableImageView>(R.id.productImageView), ProductImageBitmapSetter)
        NetworkUtil.getBitmap(productInfo.logoImageURL).successUiWith(findViewById<ImageView>(R.id.productLogoImageView), ProductLogoBitmapSetter)

        findViewById<View>(R.id.productCard).addDropShadow()
        findViewById<TextView>(R.id.productTitleTextView).run {
            applyFont(R.font.supercell_text_android_bd)
            text = productTitle
        }
        findViewById<TextView>(R.id.productDescriptionTextView).run {
            applyFont(R.font.supercell_text_android_a_rg)
            text = productDescription
        }

        findViewById<TextView>(R.id.supercellStoreTextView).run {
            applyFont(R.font.supercellheadline_heavy)
            setTextKey("ingame_purchases_received_popup_store")
        }
        findViewById<TextView>(R.id.titleTextView).run {
            applyFont(R.font.supercellheadline_heavy)
            setTextKey("ingame_purchases_received_popup_title")
        }

        // Quantity text is filled only for more than one item with a known title; for example,
        // quantity 3 binds "count" to "3".
        if (purchasesReceived.productQuantity > 1 && productTitle != null) {
            findViewById<TextView>(R.id.quantityTextView).run {
                applyFont(R.font.supercell_text_android_md)
                setTextKey("ingame_purchases_received_quantity",
                    "count" to purchasesReceived.productQuantity.toString(),
                    "title" to productTitle
                )
            }
        }
        // Visibility depends only on the quantity, so a single item hides the whole quantity
        // group.
        findViewById<Group>(R.id.quantityGroup).visibility = if (purchasesReceived.productQuantity > 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        findViewById<TextView>(R.id.descriptionTextView).applyFont(R.font.supercell_text_android_a_rg)

        // A game and item type specific key only when all items share one known type
        val descriptionKey = purchasesReceived.shopItems
            .groupBy { it.type }
            .let { groupedShopItems ->
                groupedShopItems.keys.singleOrNull()?.takeUnless { it == IdShopItem.Type.UNKNOWN }
            }
            ?.let { it.value.lowercase(Locale.ENGLISH) }
            ?.let { "ingame_purchases_received_popup_description_${productInfo.game}_$it" }
            ?: "ingame_purchases_received_popup_description"
        // For example, if every shop item has one type whose value is "Gems", the key ends in
        // "_<game>_gems". Mixed types, an UNKNOWN type or an empty item list all give the generic
        // key.
        findViewById<TextView>(R.id.descriptionTextView).setTextKey(descriptionKey)

        findViewById<WidthAdjustingMultilineButton>(R.id.okButton).run {
            applyFont(R.font.supercell_text_android_bd)
            setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)
            setTextKey("ingame_purchases_received_popup_ok_btn")
            // Both the OK and close buttons route through dismissWithAnimation, so either one
            // fades the dialog out first.
            setOnClickListener { dismissWithAnimation() }
        }
        findViewById<ImageView>(R.id.closeButton).run {
            setImageDrawable(PathDrawable.newCrossStoreDialog(localizedActivityContext))
            setTouchListener(0, AudioPlayer.Effect.BUTTON_01.ordinal)
            setOnClickListener { dismissWithAnimation() }
        }

        val dialogContainer = findViewById<ConstraintLayout>(R.id.dialogContainer)
        // The container starts at 80% size and springs back to 1 on both axes. A damping ratio of
        // 0.3 is below 1, so the spring overshoots and oscillates before it settles; stiffness 400
        // sets how fast it moves.
        dialogContainer.scaleX = 0.8f
        dialogContainer.scaleY = 0.8f
        SpringAnimation(dialogContainer, DynamicAnimation.SCALE_X, 1f).apply {
            spring.dampingRatio = 0.3f
            spring.stiffness = 400f
            start()
        }
        SpringAnimation(dialogContainer, DynamicAnimation.SCALE_Y, 1f).apply {
            spring.dampingRatio = 0.3f
            spring.stiffness = 400f
            start()
        }
    }
}

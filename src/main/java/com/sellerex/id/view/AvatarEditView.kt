/*
 * Shows an avatar in a circle and switches it as the user edits. setAvatar cuts a portrait from
 * the asset atlas, setAvatarBitmap and setCustomImageUrl show custom images, and
 * setBackgroundGradient recolours the layer behind them. All image setters share one request
 * token, so only the latest call's image is shown. The background has its own animator.
 */
package com.sellerex.id.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.remoteassets.AssetLocation
import com.sellerex.id.util.DrawableUtil
import com.sellerex.id.util.NetworkUtil
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.successUi
import java.lang.ref.WeakReference

/**
 * The avatar being edited, clipped to a circle: a portrait from the avatar atlas over a gradient
 * background, or a custom image. Portrait and background change separately, each with its own
 * animation.
 */
class AvatarEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    enum class Animation {
        NONE,
        /** The new portrait or background fades in over the old one. */
        FADE
    }

    /**
     * The gradient starts transparent, with both colours 0, and only setBackgroundGradient changes
     * its colours.
     */
    private val gradient = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(0, 0))
    private val backgroundView = View(context)
    private val imageView = ImageView(context)
    private var startColor = 0
    private var endColor = 0
    /**
     * The animator is kept so that a newer gradient change can cancel a fade that is still
     * running.
     */
    private var backgroundAnimator: ValueAnimator? = null
    // The newest request wins: an avatar or image that loads after a later one is dropped.
    private var request: Any? = null

    init {
        backgroundView.background = gradient
        addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // This view is added after the background view, so the image draws above it.
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The oval follows the view's current size, and clipToOutline clips both layers to it.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        }
        clipToOutline = true
    }

    /**
     * Shows the portrait [avatarName] from the avatar atlas over the current background.
     */
    fun setAvatar(avatarName: String, imageAnimation: Animation) {
        // A fresh object, compared by identity, marks this call. Any later setter replaces it, and
        // this callback then returns without showing anything.
        val request = Any()
        this.request = request
        // The view is held weakly so that a pending load doesn't keep a detached view alive.
        val weakThis = WeakReference(this)
        SupercellId.sharedServices.localAssets.getDrawable("portraits.png") { atlas: Drawable, _: AssetLocation ->
            val view = weakThis.get() ?: return@getDrawable
            if (view.request !== request) return@getDrawable
            // A missing name list or an unknown name gives index -1.
            val index = SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.NAMES)?.indexOf(avatarName) ?: -1
            val portrait = DrawableUtil.getBitmapFromAtlas(
                atlas, index, DrawableUtil.AVATAR_IMAGES_PER_ROW, DrawableUtil.AVATAR_IMAGE_WIDTH, DrawableUtil.AVATAR_IMAGE_HEIGHT
            )
            view.showImage(portrait, ImageView.ScaleType.FIT_CENTER, imageAnimation)
        }
    }

    /**
     * Shows a custom image filling the circle.
     */
    fun setAvatarBitmap(value: Bitmap) {
        // The bitmap itself becomes the token, so pending loads from earlier calls are dropped.
        // The bitmap shows at once, without a fade.
        request = value
        showImage(value, ImageView.ScaleType.CENTER_CROP, Animation.NONE)
    }

    /**
     * Downloads and shows a custom image; the current image stays until it arrives.
     */
    fun setCustomImageUrl(imageUrl: String) {
        val request = Any()
        this.request = request
        val weakThis = WeakReference(this)
        // The image is shown only from this success callback, and only if no newer request has
        // replaced this one. Until then, the current image stays.
        NetworkUtil.getBitmap(imageUrl).successUi { bitmap ->
            val view = weakThis.get() ?: return@successUi
            if (view.request === request) {
                view.showImage(bitmap, ImageView.ScaleType.CENTER_CROP, Animation.FADE)
            }
        }
    }

    fun setBackgroundGradient(color1: Int, color2: Int, bgAnimation: Animation) {
        // A running fade is stopped first so that it can't overwrite the new colours.
        backgroundAnimator?.cancel()
        backgroundAnimator = null
        // The fade starts from the colours the previous call set, and ArgbEvaluator blends each
        // end of the gradient separately.
        val fromStart = startColor
        val fromEnd = endColor
        startColor = color1
        endColor = color2
        if (bgAnimation == Animation.NONE) {
            gradient.colors = intArrayOf(color1, color2)
            return
        }
        val evaluator = ArgbEvaluator()
        backgroundAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                gradient.colors = intArrayOf(
                    evaluator.evaluate(animatedFraction, fromStart, color1) as Int,
                    evaluator.evaluate(animatedFraction, fromEnd, color2) as Int
                )
            }
            start()
        }
    }

    private fun showImage(bitmap: Bitmap?, scaleType: ImageView.ScaleType, animation: Animation) {
        // Any running fade is cancelled so that it can't keep changing the alpha after this image
        // is set.
        imageView.animate().cancel()
        imageView.scaleType = scaleType
        imageView.setImageBitmap(bitmap)
        // The new bitmap replaces the old one at once. With FADE, it rises from transparent to
        // opaque over 200 ms, above the background.
        if (animation == Animation.NONE) {
            imageView.alpha = 1f
        } else {
            imageView.alpha = 0f
            imageView.animate().alpha(1f).setDuration(ANIMATION_DURATION).start()
        }
    }

    private companion object {
        const val ANIMATION_DURATION = 200L
    }
}

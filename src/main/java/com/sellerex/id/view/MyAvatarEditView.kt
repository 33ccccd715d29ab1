package com.sellerex.id.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sellerex.id.R

/**
 * Wraps an AvatarEditView and shows an under-review overlay; each setter decides whether that
 * overlay stays visible.
 */
class MyAvatarEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): FrameLayout(context, attrs) {
    /**
     * Lazy because the children exist only after init inflates the layout; touching these earlier
     * would find nothing.
     */
    private val imageView by lazy { findViewById<AvatarEditView>(R.id.image) }
    private val underReviewView by lazy { findViewById<ViewGroup>(R.id.under_review) }

    var isUnderReview: Boolean = false
        set(value) {
            field = value
            underReviewView.visibility = when (value) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }

    init {
        View.inflate(context, R.layout.my_avatar_edit_view, this)
    }

    /**
     * @param avatarName The name of the avatar.
     * @param imageAnimation Animation for the avatar.
     */
    fun setAvatar(avatarName: String, imageAnimation: AvatarEditView.Animation) {
        // A named avatar is never shown as pending, so any earlier review overlay is cleared.
        imageView.setAvatar(avatarName, imageAnimation)
        isUnderReview = false
    }

    /**
     * @param value Bitmap of the custom avatar image.
     * @param reviewing If current image is pending approval and should be displayed that way.
     */
    fun setAvatarBitmap(value: Bitmap, reviewing: Boolean) {
        imageView.setAvatarBitmap(value)
        isUnderReview = reviewing
    }

    /**
     * @param color1 Color of the background gradient start.
     * @param color2 Color of the background gradient end.
     * @param bgAnimation Animation for the gradient.
     */
    fun setBackgroundGradient(color1: Int, color2: Int, bgAnimation: AvatarEditView.Animation) {
        // Changing the gradient also clears the review overlay, even if a reviewed custom image is
        // still shown.
        imageView.setBackgroundGradient(color1, color2, bgAnimation)
        isUnderReview = false
    }

    /**
     * @param imageUrl Image url for the custom avatar image.
     * @param reviewing If current image is pending approval and should be displayed that way.
     */
    fun setCustomImageUrl(imageUrl: String, reviewing: Boolean) {
        // The review flag follows the caller for every custom image, so passing false hides a
        // previous overlay.
        imageView.setCustomImageUrl(imageUrl)
        isUnderReview = reviewing
    }
}

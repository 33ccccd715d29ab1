/*
 * Shows a profile image taken from a MyProfileImage in a shapeable image view, with an
 * under-review overlay whose visibility follows the image's subtype. The layout is inflated in
 * init, and the lazy view lookups rely on that, so setProfileImage works only after construction.
 */
package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.model.MyProfileImage
import com.sellerex.id.ui.remoteassets.setMyProfileImage

class MyAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): FrameLayout(context, attrs) {
    private val imageView by lazy { findViewById<ShapeableImageView>(R.id.image) }
    private val underReviewView by lazy { findViewById<ViewGroup>(R.id.under_review) }

    init {
        View.inflate(context, R.layout.my_avatar_view, this)
    }

    fun setProfileImage(image: MyProfileImage?, clipToCircle: Boolean = true) {
        imageView.setMyProfileImage(image, clipToCircle)
        // A null image or any subtype other than UnderReviewImage hides the overlay.
        underReviewView.visibility = when (image) {
            is MyProfileImage.UnderReviewImage -> View.VISIBLE
            else -> View.GONE
        }
    }
}

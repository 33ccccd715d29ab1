/*
 * Inflation hook that lets each view inflate normally and then reads custom XML attributes to add
 * behaviour to it. The added behaviour covers padding driven by system window insets, a touch
 * listener for press animation or sound, a drop shadow and an inner-shadow background. For
 * ImageViews it also covers a path drawable picked by name. The inflation result is rebuilt around
 * the view returned from onViewCreated.
 */
package com.sellerex.id.util

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.sellerex.id.R
import com.sellerex.id.drawable.DropShadowDrawable
import com.sellerex.id.drawable.PathDrawable
import com.sellerex.id.drawable.addDropShadow
import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor

class ViewInterceptor : Interceptor {

    /**
     * Returns the view it received, changed only through side effects. A null view skips every
     * setting, but the attributes are still read and recycled.
     */
    private fun onViewCreated(view: View?, context: Context, attrs: AttributeSet?): View? {
        // Passing 0 for both default style arguments means only the XML attributes and the theme
        // supply values. Each TypedArray is recycled in a finally block, even if applying a
        // setting throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.View, 0, 0).apply {
            try {
                val insetSystemWindow = getInteger(R.styleable.View_insetSystemWindow, 0)
                val forceInsetSystemWindow = getBoolean(R.styleable.View_forceInsetSystemWindow, false)
                val insetSystemWindowUsingParent = getResourceId(R.styleable.View_insetSystemWindowUsingParent, 0)
                val dropShadow = getBoolean(R.styleable.View_dropShadow, false)
                val dropShadowColor = getColor(R.styleable.View_dropShadowColor, 0x14000000)
                val dropShadowCornerRadius = getDimension(R.styleable.View_dropShadowCornerRadius, DropShadowDrawable.DEFAULT_CORNER_RADIUS)
                val dropShadowBlur = getDimension(R.styleable.View_dropShadowBlur, DropShadowDrawable.DEFAULT_BLUR)
                val dropShadowDY = getDimension(R.styleable.View_dropShadowDY, DropShadowDrawable.DEFAULT_D_Y)
                val innerShadow = getBoolean(R.styleable.View_innerShadow, false)

                // A value of 0 means the feature is off. Any other value is passed on with the
                // force flag and the parent resource id, which is 0 when unset.
                if (insetSystemWindow != 0 && view != null) {
                    view.setPaddingInsetUpdater(insetSystemWindow, forceInsetSystemWindow, insetSystemWindowUsingParent)
                }

                // -1 marks each attribute as absent, so a value of 0 counts as set and installs
                // the listener.
                val audioEffect = getInteger(R.styleable.View_audioEffect, -1)
                val animateOnPress = getInteger(R.styleable.View_animateOnPress, -1)
                if (animateOnPress >= 0 || audioEffect >= 0) {
                    if (view != null) {
                        view.setTouchListener(animateOnPress, audioEffect)
                    }
                    // The platform click sound is turned off whenever an audioEffect is given,
                    // whether or not animateOnPress is also set.
                    if (audioEffect >= 0 && view != null) {
                        view.isSoundEffectsEnabled = false
                    }
                }

                if (dropShadow && view != null) {
                    view.addDropShadow(dropShadowColor, dropShadowBlur, dropShadowDY, dropShadowCornerRadius)
                }
                if (innerShadow && view != null) {
                    // The attribute only switches the inner shadow on; its shape arguments are
                    // fixed here.
                    view.setupBackgroundInnerShadow(0.0f, 1.0f, 1.0f, 0.1f, 8.0f)
                }
            } finally {
                recycle()
            }

            if (view is ImageView) {
                context.theme.obtainStyledAttributes(attrs, R.styleable.ImageView, 0, 0).apply {
                    try {
                        // A missing attribute gives null and an unknown name falls to else. In
                        // both cases the ImageView keeps whatever drawable inflation gave it.
                        val pathDrawable = when (getString(R.styleable.ImageView_srcPathDrawable)) {
                            "camera_viewfinder" -> PathDrawable.newCameraViewfinder(context)
                            "add_friends_plus_sign" -> PathDrawable.newAddFriendsPlusSign(context)
                            "checkmarkcircle_border" -> PathDrawable.newCheckmarkCircleBorder(context)
                            "checkmarkcircle" -> PathDrawable.newCheckmarkCircle(context)
                            "cross" -> PathDrawable.newCross(context)
                            "arrow" -> PathDrawable.newArrow(context)
                            "external_link" -> PathDrawable.newExternalLink(context)
                            "cancel_upload_icon" -> PathDrawable.newCancelUploadIcon(context)
                            "info_dialog_triangle_top" -> PathDrawable.newInfoDialogTriangleTop(context)
                            "info_dialog_triangle_bottom" -> PathDrawable.newInfoDialogTriangleBottom(context)
                            "info_dialog_triangle" -> PathDrawable.newInfoDialogTriangle(context)
                            "info_button_i" -> PathDrawable.newInfoButtonI(context)
                            "eye_icon" -> PathDrawable.newEyeIcon(context)
                            "cross_profile_selector" -> PathDrawable.newCrossProfileSelector(context)
                            "back_arrow" -> PathDrawable.newBackArrow(context)
                            else -> null
                        }
                        if (pathDrawable != null) {
                            view.setImageDrawable(pathDrawable)
                        }
                    } finally {
                        recycle()
                    }
                }
            }
        }
        return view
    }

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        // Normal inflation runs first so the view already exists before the attributes are
        // applied.
        val response = chain.proceed(chain.request())
        val view = onViewCreated(response.view, response.context, response.attrs)
        // Only the view is replaced; the rest of the inflation result is carried over unchanged.
        return response.toBuilder().view(view).build()
    }

}

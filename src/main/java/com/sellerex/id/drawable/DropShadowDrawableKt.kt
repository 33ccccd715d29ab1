/*
 * Adds a shadow to a View by wrapping its current background in DropShadowDrawable, and later
 * swaps the inner background without dropping the shadow.
 */
package com.sellerex.id.drawable

import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import kotlin.math.roundToInt

fun View.addDropShadow(@ColorInt color : Int = DropShadowDrawable.DEFAULT_COLOR,
                       blur : Float = DropShadowDrawable.DEFAULT_BLUR,
                       dy : Float  = DropShadowDrawable.DEFAULT_D_Y,
                       cornerRadius : Float = DropShadowDrawable.DEFAULT_CORNER_RADIUS,
                       shape: OuterShadow.Shape = OuterShadow.Shape.FULL) {
    // The blur is enlarged by 1.4 both for the shadow drawable and for the margins.
    val shadowBlur : Float = blur * 1.4f
    val shadowDrawable = OuterShadow.getDrawable(resources, color, shadowBlur, cornerRadius, shape)
    // Skipped when no shadow drawable is made or the background is already wrapped, so repeated
    // calls don't nest shadows.
    if (shadowDrawable != null && background !is DropShadowDrawable) {
        // For blur 8 and dy 3 in pixels, shadowBlur is 11.2: sides round 5.6 to 6, top 2.6 to 3
        // and bottom 8.6 to 9, so dy moves room from the top margin to the bottom one.
        val xPadding = (shadowBlur / 2).roundToInt()
        val topPadding = when (shape) {
            OuterShadow.Shape.FULL, OuterShadow.Shape.TOP -> (shadowBlur / 2 - dy).roundToInt()
            else -> 0
        }
        val bottomPadding = when (shape) {
            OuterShadow.Shape.FULL, OuterShadow.Shape.BOTTOM -> (shadowBlur / 2 + dy).roundToInt()
            else -> 0
        }
        ViewCompat.setBackground(this, DropShadowDrawable(
            drawable = this.background,
            shadowDrawable = shadowDrawable,
            marginLeft = xPadding,
            marginRight = xPadding,
            marginTop = topPadding,
            marginBottom = bottomPadding
        ))
    }
}

/**
 * Inside a wrapper only the content is replaced, so the shadow and margins stay.
 */
fun View.updateBackground(drawable: Drawable?) {
    val background = background
    if (background is DropShadowDrawable) {
        background.setDrawable(drawable)
    } else {
        ViewCompat.setBackground(this, drawable)
    }
}

fun View.updateBackgroundResource(@DrawableRes drawableRes: Int) {
    updateBackground(ContextCompat.getDrawable(context, drawableRes))
}

/*
 * Puts a drawable at the start side of a TextView, either given directly or loaded by asset name,
 * applying it only after the view is laid out.
 */
package com.sellerex.id.util

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.sellerex.id.SupercellId
import java.lang.ref.WeakReference

/**
 * With a crop rectangle, the drawable's bounds are set to it and kept; without one, its intrinsic
 * size is used.
 */
fun TextView.setCompoundDrawableStart(drawable: Drawable, crop: Rect? = null) {
    if (crop != null) {
        drawable.bounds = crop
        afterLaidOut {
            TextViewCompat.setCompoundDrawablesRelative(this, drawable, null, null, null)
        }
    } else {
        afterLaidOut {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this, drawable, null, null, null)
        }
    }
}

fun TextView.fetchCompoundDrawableStart(assetName: String, crop: Rect? = null) {
    // The view is held weakly so a pending load does not keep it alive; if it is collected first,
    // the result is dropped.
    val weakSelf = WeakReference(this)
    SupercellId.sharedServices.localAssets.getDrawable(assetName) { drawable, _ ->
        weakSelf.get()?.setCompoundDrawableStart(drawable, crop)
    }
}

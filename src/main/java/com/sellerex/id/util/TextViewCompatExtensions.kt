package com.sellerex.id.util

import android.os.Build
import android.widget.TextView

/**
 * A set of hacks to work around some limitations of [TextViewCompat]:
 * - missing `isAllCaps` getter
 */
object TextViewCompatExtensions {

    fun isAllCaps(textView: TextView): Boolean =
        if (Build.VERSION.SDK_INT >= 28) {
            textView.isAllCaps
        } else {
            // Before API 28 there is no isAllCaps getter, so this compares the transformation
            // class name; a subclass or a null transformation gives false.
            val canonicalTransformation = textView.transformationMethod?.javaClass?.canonicalName
            canonicalTransformation == "android.text.method.AllCapsTransformationMethod"
        }

}

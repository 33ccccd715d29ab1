/*
 * Appends text to a SpannableStringBuilder and applies spans covering exactly the appended range.
 * Each overload returns the builder so calls can be chained.
 */
package com.sellerex.id.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

internal fun SpannableStringBuilder.appendText(text: CharSequence, what: Any, flags: Int): SpannableStringBuilder {
    // The old length marks where the new text begins. If the builder holds "ab" and "cd" is
    // appended, the span covers 2 to 4.
    val start = this.length
    this.append(text)
    this.setSpan(what, start, length, flags)

    return this
}

internal fun SpannableStringBuilder.appendText(text: CharSequence, vararg what: Pair<Any, Int>): SpannableStringBuilder {
    val start = this.length
    this.append(text)
    for (g in what) {
        this.setSpan(g.first, start, length, g.second)
    }

    return this
}

internal fun SpannableStringBuilder.appendText(text: CharSequence, typeface: Typeface?, color: Int?): SpannableStringBuilder {
    val start = this.length
    this.append(text)
    // A null typeface or colour adds no span, and with both null the text is appended plain.
    for (g in listOfNotNull(
        typeface?.run { CustomTypefaceSpan(this) },
        color?.run { ForegroundColorSpan(this) }
    )) {
        this.setSpan(g, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    return this
}

/*
 * Sets a TextView's typeface and attaches a watcher. The watcher wraps Arabic-script runs in
 * ArabicSpan and, for such text, uppercases the text itself in place of the view's all-caps
 * transform.
 */
package com.sellerex.id.util

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.Annotation
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import com.sellerex.id.SupercellId

/**
 * Matches runs of U+0600 to U+06FF characters. Words joined by one space or a zero-width
 * non-joiner stay in a single match.
 */
private val regex = Regex("[\\u0600-\\u06FF]+([\\u0020\\u200c][\\u0600-\\u06FF]+)*")

@SuppressLint("RtlHardcoded")
internal fun TextView.applyFixes() = apply {
    val isRtlSupported = true
    if (!isRtlSupported) {
        replaceGravity(Gravity.START, Gravity.LEFT)
        replaceGravity(Gravity.END, Gravity.RIGHT)
    }

    addTextChangedListener(object : TextWatcher {

        private var isAllCaps: Boolean = false

        override fun afterTextChanged(editable: Editable?) {
            if (editable == null) return
            // The marker is set over the whole text before the uppercase replace, so an editable
            // that already carries it is skipped.
            if (editable.getSpans(0, editable.length, Annotation::class.java).any { it.key == "SupercellIdApplyFixes" }) {
                // Already handled this
                return
            }
            editable.setSpan(Annotation("SupercellIdApplyFixes", "true"), 0, editable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            if (isAllCaps) {
                val convert = editable.toString().toUpperCase(SupercellId.sharedServices.configuration.locale)
                if (editable.toString() != convert) {
                    editable.replace(0, editable.length, convert)
                }
            }

            // Match ranges are inclusive, hence last + 1: a match at 4..7 gets a span from 4 to 8.
            regex.findAll(editable).forEach { match ->
                editable.setSpan(ArabicSpan(), match.range.first, match.range.last+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        // When Arabic text appears in an all-caps view, the view's allCaps is switched off and
        // this watcher's flag takes over, uppercasing with the configured locale. The flag is
        // never reset.
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            if (charSequence?.let {regex.containsMatchIn(it)} == true) {
                if (TextViewCompatExtensions.isAllCaps(this@applyFixes)) {
                    this@applyFixes.isAllCaps = false
                    isAllCaps = true
                }
            }
        }
    })
}

private fun TextView.replaceGravity(fromGravity: Int, toGravity: Int) {
    if ((gravity and fromGravity) == fromGravity) {
        // xor and or are applied left to right, so the from bits are cleared before the to bits
        // are set. For example, Gravity.START (0x00800003) becomes LEFT (0x3).
        gravity = gravity xor fromGravity or toGravity
    }
}

internal fun TextView.applyFont(@FontRes fontResId: Int) {
    applyTypeface(ResourcesCompat.getFont(context, fontResId))
}

internal fun TextView.applyTypeface(typeface: Typeface?) {
    setTypeface(typeface)
    applyFixes()
}

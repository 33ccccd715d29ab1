/*
 * Appends text with each plain space turned into a non-breaking space, so lines never break there.
 */
package com.sellerex.id.ui.messages

import android.text.SpannableStringBuilder

object NonBreakingSpaceAppender : (String, SpannableStringBuilder) -> Unit {
    override fun invoke(text: String, result: SpannableStringBuilder) {
        result.append(text.replace(" ", "\u00A0"))
    }
}

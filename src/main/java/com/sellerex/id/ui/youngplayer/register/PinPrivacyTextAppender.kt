/*
 * Appends one expression token to a spannable builder: "game" becomes the configured localized
 * game name, and any other token is appended with a URLSpan whose address is the localized
 * "young_player_register_pin_privacy_url" string.
 */
package com.sellerex.id.ui.youngplayer.register

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import com.sellerex.id.SupercellId
import com.sellerex.id.util.appendText

internal val PinPrivacyTextAppender: (String, SpannableStringBuilder) -> Unit = { textId: String, spannableStringBuilder: SpannableStringBuilder ->
    if (textId == "game") {
        spannableStringBuilder.append(SupercellId.sharedServices.configuration.instantGameLocalizedName)
    } else {
        // The exclusive-exclusive flags keep text appended later at either edge outside the link.
        spannableStringBuilder.appendText(textId,
            URLSpan(SupercellId.sharedServices.localAssets.instantString("young_player_register_pin_privacy_url")),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/*
 * Appends one expression token to a spannable builder: "game" becomes the configured localized
 * game name, and any other token is appended in bold.
 */
package com.sellerex.id.ui.youngplayer.register

import android.text.SpannableStringBuilder
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.remoteassets.bold

internal val BoldTextAppender: (String, SpannableStringBuilder) -> Unit = { textId: String, spannableStringBuilder: SpannableStringBuilder ->
    if (textId == "game") {
        spannableStringBuilder.append(SupercellId.sharedServices.configuration.instantGameLocalizedName)
    } else {
        spannableStringBuilder.append(textId.bold())
    }
}

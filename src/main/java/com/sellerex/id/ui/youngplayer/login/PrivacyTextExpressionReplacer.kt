/*
 * Expression callback for the connect privacy text, writing either the game name or a linked piece
 * of text into the builder.
 */
package com.sellerex.id.ui.youngplayer.login

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import com.sellerex.id.SupercellId
import com.sellerex.id.util.appendText

/**
 * Renders the expressions of the connect privacy text: "game" becomes the localized game name, any
 * other expression becomes a link to the young player privacy notice.
 */
internal object PrivacyTextExpressionReplacer : (String, SpannableStringBuilder) -> Unit {
    override fun invoke(expression: String, builder: SpannableStringBuilder) {
        if (expression == "game") {
            builder.append(SupercellId.sharedServices.configuration.instantGameLocalizedName)
        } else {
            // The link target is read from the local assets each time an expression is rendered,
            // and the expression's own text is kept as the visible link text.
            builder.appendText(expression,
                URLSpan(SupercellId.sharedServices.localAssets.instantString("young_player_log_in_connect_privacy_url")),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

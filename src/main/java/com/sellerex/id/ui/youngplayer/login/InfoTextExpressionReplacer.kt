/*
 * Expression callback that writes one piece of the connect info text into the builder it is given.
 */
package com.sellerex.id.ui.youngplayer.login

import android.text.SpannableStringBuilder
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.remoteassets.bold

/**
 * Renders the expressions of the connect info text: "game" becomes the localized game name, any
 * other expression is appended in bold.
 */
internal object InfoTextExpressionReplacer : (String, SpannableStringBuilder) -> Unit {
    /**
     * Only the exact, case-sensitive expression "game" is replaced; "Game" falls through and is
     * appended in bold as written.
     */
    override fun invoke(expression: String, builder: SpannableStringBuilder) {
        if (expression == "game") {
            builder.append(SupercellId.sharedServices.configuration.instantGameLocalizedName)
        } else {
            builder.append(expression.bold())
        }
    }
}

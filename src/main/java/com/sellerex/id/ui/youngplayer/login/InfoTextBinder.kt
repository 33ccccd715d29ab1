/*
 * Hides the info view for an empty value, otherwise shows it, and returns the value with its
 * expressions replaced by InfoTextExpressionReplacer.
 */
package com.sellerex.id.ui.youngplayer.login

import android.view.View
import android.widget.TextView
import com.sellerex.id.ui.remoteassets.replaceExpressions

internal object InfoTextBinder: (TextView, String) -> CharSequence {
    override fun invoke(textView: TextView, value: String): CharSequence {
        textView.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE
        return value.replaceExpressions(InfoTextExpressionReplacer)
    }
}

/*
 * Hides the privacy view for an empty value, otherwise shows it, and returns the value with its
 * expressions replaced by PrivacyTextExpressionReplacer.
 */
package com.sellerex.id.ui.youngplayer.login

import android.view.View
import android.widget.TextView
import com.sellerex.id.ui.remoteassets.replaceExpressions

internal object PrivacyTextBinder: (TextView, String) -> CharSequence {
    override fun invoke(textView: TextView, value: String): CharSequence {
        textView.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE
        return value.replaceExpressions(PrivacyTextExpressionReplacer)
    }
}

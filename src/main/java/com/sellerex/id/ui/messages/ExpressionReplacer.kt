/*
 * Ignores the view and returns the string with replaceExpressions applied, using
 * NonBreakingSpaceAppender.
 */
package com.sellerex.id.ui.messages

import android.widget.TextView
import com.sellerex.id.ui.remoteassets.replaceExpressions

object ExpressionReplacer : (TextView, String) -> CharSequence? {
    override fun invoke(view: TextView, s: String) = s.replaceExpressions(NonBreakingSpaceAppender)
}

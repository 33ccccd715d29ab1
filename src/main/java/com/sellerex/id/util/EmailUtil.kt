/*
 * Checks addresses against Android's email pattern, and adds wrap points to long addresses for
 * display.
 */
package com.sellerex.id.util

import android.util.Patterns

object EmailUtil {
    /**
     * matches() needs the whole string to fit the pattern, so an address with other text around it
     * fails.
     */
    fun isValidEmailAddress(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * A zero-width space after each '@' and '.' lets a long address wrap at those points instead of
     * anywhere.
     */
    fun toLineBreakHintsFormattedEmail(email: String): String =
        email.replace("@", "@\u200B").replace(".", ".\u200B")
}

/*
 * Fallback title-key lookup that returns no key for any tab position.
 */
package com.sellerex.id.view

internal object DefaultTitleKeyGetter : ((Int) -> String?) {
    override fun invoke(p1: Int): String? = null
}

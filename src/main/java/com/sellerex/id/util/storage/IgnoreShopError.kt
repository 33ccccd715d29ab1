/*
 * Error callback that swallows any exception and leaves shop state unchanged.
 */
package com.sellerex.id.util.storage

internal object IgnoreShopError : (Exception) -> Unit {
    override fun invoke(it: Exception) {}
}

/*
 * Error callback that discards every exception it receives without action.
 */
package com.sellerex.id.ui.game

object IgnoreErrorCallback : (Exception) -> Unit {
    override fun invoke(it: Exception) {}
}

/*
 * Boolean callback that ignores its argument, for callers that require a handler.
 */
package com.sellerex.id

internal object NoOpBooleanHandler : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}

/*
 * Turns off run-in-background and then tells the delegate, so the flag is cleared even when no
 * delegate is set.
 */
package com.sellerex.id

internal object BackgroundTimeoutHandler : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        SupercellId._isRunInBackgroundEnabled = false
        SupercellId.delegate?.backgroundTimeout()
    }
}

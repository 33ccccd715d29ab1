/*
 * Tells the delegate that the connected-games request failed, unless the current account's token
 * differs from the captured one.
 */
package com.sellerex.id

internal class ConnectedGamesErrorHandler(private val expectedScidToken: String?) : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        if (expectedScidToken == SupercellId.sharedServices.currentAccount?.scidToken) {
            SupercellId.delegate?.connectedGamesFailed()
        }
    }
}

/*
 * Converts the account info's connected systems into an array of IdConnectedGame, one per system
 * in list order, and hands it to the delegate.
 */
package com.sellerex.id

import com.sellerex.id.model.IdInfo

internal class ConnectedGamesHandler(private val expectedScidToken: String?) : (IdInfo) -> Unit {

    override fun invoke(info: IdInfo) {
        // The result is dropped if the account has changed since the request.
        if (expectedScidToken == SupercellId.sharedServices.currentAccount?.scidToken) {
            SupercellId.delegate?.let {
                val connectedGames = info.connectedSystems.map { connectedSystem ->
                    IdConnectedGame(connectedSystem)
                }.toTypedArray()
                it.connectedGames(connectedGames)
            }
        }
    }
}

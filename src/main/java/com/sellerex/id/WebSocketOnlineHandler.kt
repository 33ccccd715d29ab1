/*
 * When remote configuration arrives, the web socket goes online only if the SDK is online and web
 * sockets are enabled in the configuration.
 */
package com.sellerex.id

import com.sellerex.id.util.RemoteConfiguration

internal object WebSocketOnlineHandler : (RemoteConfiguration) -> Unit {

    override fun invoke(remoteConfiguration: RemoteConfiguration) {
        val online = SupercellId.m_online && SupercellId.sharedServices.configuration.webSocketEnabled
        if (online) {
            // Shared services are refreshed before the socket's online flag is set, and the flag
            // is still written as false when offline.
            SupercellId.updateSharedServices()
        }
        SupercellId.sharedServices.webSocket.online = online
    }
}

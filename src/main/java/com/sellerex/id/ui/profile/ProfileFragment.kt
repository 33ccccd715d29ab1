package com.sellerex.id.ui.profile

import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.storage.ShopData

/**
 * Counts season passes for games listed in the remote config. A missing list or missing inventory
 * gives 0.
 */
fun ShopData.countPasses(): Int {
    val showGamePass = SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.SHOW_GAME_PASS) ?: emptyList()
    return shopItems.left?.inventory?.count {
        it.type == IdShopItem.Type.SEASON_PASS && it.applications.any { it.game in showGamePass }
    } ?: 0
}

/*
 * Immutable record pairing an app, a shop item type and an account id.
 */
package com.sellerex.id.util.storage

import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdApp
import com.sellerex.id.model.IdShopItem

data class DonateInProgress(val app: IdApp, val type: IdShopItem.Type, val scid: AccountId)

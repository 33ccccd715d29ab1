/*
 * Tiers that AssetCache reports for delivered assets and for completed checks.
 */
package com.sellerex.id.ui.remoteassets

enum class AssetLocation {
    CACHE, PERSISTENT_STORAGE, EXTERNAL
}

package com.sellerex.id

/**
 * ID-related information about a game.
 *
 * @param systemName The game system name
 */
public data class IdConnectedGame(
    val systemName: String
)

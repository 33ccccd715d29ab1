/*
 * Holds one SCID's presence snapshot, with optional game data stored as key/value pairs.
 */
package com.sellerex.id

data class IdPresence(
    val supercellId: String,
    val systemName: String?,
    val localizedStatus: String?,
    val currentGameOnline: Boolean,
    val currentGameAccount: String?,
    val currentGameData: Array<CustomDataEntry>?,
) {
    data class CustomDataEntry(val key: String, val value: String) {
    }
}

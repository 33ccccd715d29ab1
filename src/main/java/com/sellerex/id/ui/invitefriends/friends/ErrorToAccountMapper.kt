/*
 * Maps one exception onto the app account of every row, so the whole group counts as failed with
 * that error.
 */
package com.sellerex.id.ui.invitefriends.friends

internal class ErrorToAccountMapper(private val rows: List<FriendRow>) :
    (Exception) -> Map<String, Exception> {
    override fun invoke(error: Exception): Map<String, Exception> {
        return rows.map { it.appAccount to error }.toMap()
    }
}

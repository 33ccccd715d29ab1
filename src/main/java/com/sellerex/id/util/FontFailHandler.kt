/*
 * Turns any promotion font load failure into a null result.
 */
package com.sellerex.id.util

/**
 * Maps a failed promotion font load to null so the notification still shows.
 */
object FontFailHandler : (Exception) -> Nothing? {
    override fun invoke(e: Exception): Nothing? = null
}

/*
 * Turns any promotion image load failure into a null result.
 */
package com.sellerex.id.util

/**
 * Maps a failed promotion image load to null so the notification still shows.
 */
object BitmapFailHandler : (Exception) -> Nothing? {
    override fun invoke(e: Exception): Nothing? = null
}

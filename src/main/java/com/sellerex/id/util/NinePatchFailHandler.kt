/*
 * Turns any promotion nine-patch load failure into a null result.
 */
package com.sellerex.id.util

/**
 * Maps a failed promotion nine-patch image load to null so the notification still shows.
 */
object NinePatchFailHandler : (Exception) -> Nothing? {
    override fun invoke(e: Exception): Nothing? = null
}

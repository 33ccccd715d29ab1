/*
 * Flattens nested Either results, keeps only non-null left SharedProfile values and indexes them
 * by scid.
 */
package com.sellerex.id.api

import com.sellerex.id.util.Either
import kotlin.jvm.internal.Lambda

object ProfilesByScidMapper : Lambda<Map<String, SharedProfile>>(1), (List<List<Either<SharedProfile, String>>>) -> Map<String, SharedProfile> {
    /**
     * Duplicate scids keep the last profile.
     */
    override fun invoke(result: List<List<Either<SharedProfile, String>>>): Map<String, SharedProfile> = result
        .flatten()
        .mapNotNull { it.left }
        .associateBy { it.scid.scid }
}

/*
 * Models an image upload result. Rejected carries no data, while Ok and UnderReview both implement
 * NotRejected, so callers can read imageId and imageUrl without telling them apart.
 */
package com.sellerex.id.util.storage

sealed class ProfileImageUploadResponse {

    sealed interface NotRejected {
        val imageId: String
        val imageUrl: String
    }

    object Rejected : ProfileImageUploadResponse()

    data class Ok(
        override val imageId: String, override val imageUrl: String
    ) : ProfileImageUploadResponse(), NotRejected

    data class UnderReview(
        override val imageId: String, override val imageUrl: String
    ) : ProfileImageUploadResponse(), NotRejected
}

/*
 * Turns an image processing status into an upload response, choosing the case from the parsed
 * processing status string.
 */
package com.sellerex.id.util.storage

import com.sellerex.id.api.ApiError
import com.sellerex.id.model.IdProfileImageStatus

/**
 * Maps a [IdProfileImageStatus] into the corresponding [ProfileImageUploadResponse].
 */
internal object ToUploadResponse : (IdProfileImageStatus) -> ProfileImageUploadResponse {
    override fun invoke(it: IdProfileImageStatus): ProfileImageUploadResponse {
        val uploadStatus = ProfileImageUploadStatus.fromStatusString(it.processingStatus)
        val uploadUrl = it.url
        return when {
            // OK and UNDER_REVIEW both need a URL. Either one without a URL, or any unmatched
            // status, ends in ApiError("generic"). REJECTED needs no URL.
            uploadStatus == ProfileImageUploadStatus.OK && uploadUrl != null -> ProfileImageUploadResponse.Ok(
                it.imageId,
                uploadUrl
            )
            uploadStatus == ProfileImageUploadStatus.UNDER_REVIEW && uploadUrl != null -> ProfileImageUploadResponse.UnderReview(
                it.imageId,
                uploadUrl
            )
            uploadStatus == ProfileImageUploadStatus.REJECTED -> ProfileImageUploadResponse.Rejected
            else -> throw ApiError("generic")
        }
    }
}

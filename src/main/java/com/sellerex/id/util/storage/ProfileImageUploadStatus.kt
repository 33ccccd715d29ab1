/*
 * Maps a review status string onto three outcomes through fromStatusString. The match is exact and
 * case-sensitive, and any other string throws IllegalArgumentException.
 */
package com.sellerex.id.util.storage

enum class ProfileImageUploadStatus {
    UNDER_REVIEW,
    REJECTED,
    OK;

    companion object {
        fun fromStatusString(statusString: String): ProfileImageUploadStatus = when (statusString) {
            "REVIEW_STATUS_MAYBE" -> UNDER_REVIEW
            "REVIEW_STATUS_NO" -> REJECTED
            "REVIEW_STATUS_YES" -> OK
            else -> throw IllegalArgumentException("Initializing ProfileImageUploadStatus with '$statusString' is not supported")
        }
    }
}

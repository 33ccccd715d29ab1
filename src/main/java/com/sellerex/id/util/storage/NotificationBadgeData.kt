/*
 * Holds badge counters; count sums invites and donations, while important reflects only the
 * onboarding flag.
 */
package com.sellerex.id.util.storage

internal data class NotificationBadgeData(
        val needsOnboarding: Boolean,
        val receivedInvites: Int,
        val receivedDonations: Int
) {

    val count: Int
        get() = receivedInvites + receivedDonations

    val important: Boolean
        get() = needsOnboarding

}

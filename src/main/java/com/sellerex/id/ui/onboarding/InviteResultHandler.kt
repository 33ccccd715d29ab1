/*
 * Handles the result of inviting in-game friends by merging the per-batch failure maps and logging
 * the first error found, if any.
 */
package com.sellerex.id.ui.onboarding

import com.sellerex.id.SupercellId
import com.sellerex.id.util.NormalizedError
import resources.AppUtils

object InviteResultHandler : (OnboardingInviteFriendsPageFragment, List<Map<String, Exception>>) -> Unit {
    override fun invoke(self: OnboardingInviteFriendsPageFragment, result: List<Map<String, Exception>>) {
        SupercellId.sharedServices.friends.friends
        // When maps repeat a key, the later exception wins, so [{a:e1},{a:e2}] becomes {a:e2}.
        val errors = result.flatMap { it.toList() }.toMap()
        val error = errors.values.firstOrNull()
        if (error != null) {
            AppUtils.logError(
                "OnboardingInviteFriendsPageFragment",
                "Failed to invite in-game friends: ${error.localizedMessage}"
            )
            NormalizedError.from(error)
        }
    }
}

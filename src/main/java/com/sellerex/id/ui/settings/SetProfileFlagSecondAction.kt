/*
 * An action that, when invoked, starts a profile update and returns its Deferred response.
 */
package com.sellerex.id.ui.settings

import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdSetProfileResponse
import kotlinx.coroutines.Deferred

internal class SetProfileFlagSecondAction(private val makeChild : Boolean) : () -> Deferred<IdSetProfileResponse> {
    /**
     * Passes null in every position but the fourth, which gets the negation of makeChild.
     */
    override fun invoke(): Deferred<IdSetProfileResponse> =
        SupercellId.sharedServices.profile.setProfile(
            null,
            null,
            null,
            (!makeChild)
        )
}

package com.sellerex.id.ui.settings

import com.sellerex.id.SupercellId

internal class SetProfileFlagFirstAction(private val makeAdult : Boolean) : () -> Any? {
    /**
     * Sets only the third profile field to the inverse of makeAdult; null arguments are passed for
     * the rest.
     */
    override fun invoke(): Any? =
        SupercellId.sharedServices.profile.setProfile(
            null,
            null,
            (!makeAdult),
            null
        )
}

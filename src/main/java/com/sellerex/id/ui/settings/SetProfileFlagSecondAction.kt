package com.sellerex.id.ui.settings

import com.sellerex.id.SupercellId

internal class SetProfileFlagSecondAction(private val makeChild : Boolean) : () -> Any? {
    /**
     * Sets only the fourth profile field to the inverse of makeChild; null arguments are passed
     * for the rest.
     */
    override fun invoke(): Any? =
        SupercellId.sharedServices.profile.setProfile(
            null,
            null,
            null,
            (!makeChild)
        )
}

package com.sellerex.id.ui.settings

import com.sellerex.id.ui.MainActivity

/**
 * Handlers for profile updates sent from the settings page.
 */
internal object ProfilesLoadMapper {
    /**
     * Shows why a profile update (a new nickname) failed; the profile storage has already rolled
     * the local change back. Nothing is shown once the activity is gone.
     */
    val failureHandler: MainActivity?.(Exception) -> Unit = { error ->
        this?.showErrorMessagePopup(error)
    }
}

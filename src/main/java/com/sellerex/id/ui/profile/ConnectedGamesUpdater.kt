/*
 * Shows the profile's games in the connected-games fragment when profile data lists at least one
 * available system, and otherwise puts the fragment into its loading state.
 */
package com.sellerex.id.ui.profile

import com.sellerex.id.util.storage.ProfileData

internal class ConnectedGamesUpdater(private val profileData: ProfileData?, private val connectedGamesFragment: ConnectedGamesFragment) : () -> Unit {

    override operator fun invoke() {
        if (profileData != null && profileData.profile.availableSystems.isNotEmpty()) {
            connectedGamesFragment.updateGames(profileData.profile)
        } else {
            connectedGamesFragment.showLoading()
        }
    }
}

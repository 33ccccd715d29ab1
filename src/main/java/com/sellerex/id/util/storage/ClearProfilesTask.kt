/*
 * Empties the in-memory profile cache and deletes the "IdProfiles" shared-preferences file that
 * LoadProfilesTask reads.
 */
package com.sellerex.id.util.storage

import android.content.Context

internal class ClearProfilesTask(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        ProfileStorage.cachedProfiles.clear()
        context.deleteSharedPreferences("IdProfiles")
    }

}

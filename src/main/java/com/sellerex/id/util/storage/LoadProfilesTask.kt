/*
 * Looks up profiles for the given account IDs in two places: the in-memory cache and the
 * "IdProfiles" shared preferences, where each profile is stored as JSON under its scid.
 */
package com.sellerex.id.util.storage

import android.content.Context

import com.sellerex.id.api.SharedProfile
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdProfile

import org.json.JSONException
import org.json.JSONObject

internal class LoadProfilesTask(
    private val context: Context,
    private val accountIds: List<AccountId>
) : () -> Map<AccountId, SharedProfile> {
    override fun invoke(): Map<AccountId, SharedProfile> {
        val storedProfiles = context.getSharedPreferences("IdProfiles", Context.MODE_PRIVATE)
            ?.let {
                accountIds
                    .map { id ->
                        it.getString(id.scid, null)
                            ?.let {
                                // Malformed JSON, or a profile whose account has no scid, yields
                                // null and is dropped.
                                try { IdProfile(JSONObject(it)).toSharedProfile() } catch (e: JSONException) { null }
                            }
                    }
                    .filterNotNull()
            }
            ?: emptyList()

        val allProfiles = accountIds.mapNotNull { id ->
            ProfileStorage.cachedProfiles[id]
        } + storedProfiles

        // Stored profiles come after cached ones, so when both exist for an ID the stored copy
        // keeps the key. IDs found in neither place are absent from the map.
        return allProfiles.associateBy({ it.scid }, { it })
    }
}

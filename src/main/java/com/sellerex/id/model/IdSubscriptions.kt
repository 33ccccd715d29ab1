/*
 * Builds a player's subscription status from one JSON object. The object holds a global email
 * marketing flag and an array of scope objects, and each scope is read by `Scope.parse`.
 */
package com.sellerex.id.model

import org.json.JSONObject

/**
 * Players subscriptions status
 *
 * @property hasEmailMarketingPermission Global permission for Email marketing
 * @property marketingScopeConsents List of specific subscription statuses, see [Scope]
 */
data class IdSubscriptions(
    val hasEmailMarketingPermission: Boolean,
    val marketingScopeConsents: List<Scope>
) {

    data class Scope(
        val id: String,
        val localizedName: String,
        val hasConsent: Boolean
    ) {
        companion object {
            /**
             * All three keys are required. `getString` and `getBoolean` throw `JSONException` when
             * a key is missing or has the wrong type, rather than falling back to a default.
             */
            fun parse(json: JSONObject) =
                Scope(
                    id = json.getString("scope_id"),
                    localizedName = json.getString("scope_localized_name"),
                    hasConsent = json.getBoolean("scope_consent")
                )
        }
    }

    companion object {

        fun parse(json: JSONObject): IdSubscriptions {
            return with(json) {
                // Scopes keep their array order, and an empty array gives an empty list. A missing
                // array, or any element that isn't an object, throws.
                IdSubscriptions(
                    marketingScopeConsents = getJSONArray("marketing_scope_consents")
                        .run {
                            (0 until this.length()).map { this.getJSONObject(it) }.map { Scope.parse(it) }
                        },
                    hasEmailMarketingPermission = getBoolean("email_marketing_permission")
                )
            }
        }
    }
}

/*
 * Chooses the client's set of service endpoints from one flag. When productionScidEnabled is true,
 * every property gets a production address; when it is false, each gets the matching staging
 * address. Each property is a val set exactly once in init, so both branches must assign every one
 * of them or the class does not compile, and a new endpoint needs a line in each branch.
 */
package com.sellerex.id.util

/**
 * As a data class, its equality, hashCode and copy look only at productionScidEnabled, and the
 * URLs are derived from it again on every construction, copy included.
 */
data class ApiUrls(
        val productionScidEnabled: Boolean
) {
    val accountApiUrl: String
    val assetsUrl: String
    val eventApiUrl: String
    val inventoryApiUrl: String
    val ingameAccountApiUrl: String
    val ingameSettingsApiUrl: String
    val securityApiUrl: String
    /**
     * Alternative security endpoints, one per region, kept apart from securityApiUrl, which is not
     * repeated in this list.
     */
    val securityApiFallbackUrls: List<String>
    val socialApiUrl: String
    val webSocketUrl: String

    init {
        if (productionScidEnabled) {
            accountApiUrl = "https://id.service.example/api/account"
            eventApiUrl = "https://id.service.example/api/event"
            inventoryApiUrl = "https://id.service.example/api/inventory"
            ingameAccountApiUrl = "https://id.service.example/api/ingame/account"
            ingameSettingsApiUrl = "https://id.service.example/api/ingame/account"
            socialApiUrl = "https://id.service.example/api/social"
            // The socket endpoint uses the wss scheme, unlike the https service addresses.
            webSocketUrl = "wss://id.service.example/ws"

            assetsUrl = "https://cdn.id.service.example/assets"

            securityApiUrl = "https://security.id.service.example/api/security"
            securityApiFallbackUrls = listOf(
                    "https://security-us.id.service.example/api/security",
                    "https://security-eu.id.service.example/api/security",
                    "https://security-apac.id.service.example/api/security"
            )
        } else {
            accountApiUrl = "https://staging.nonprod.id.service.example/api/account"
            eventApiUrl = "https://staging.nonprod.id.service.example/api/event"
            inventoryApiUrl = "https://staging.nonprod.id.service.example/api/inventory"
            ingameAccountApiUrl = "https://staging.nonprod.id.service.example/api/ingame/account"
            ingameSettingsApiUrl = "https://staging.nonprod.id.service.example/api/ingame/account"
            socialApiUrl = "https://staging.nonprod.id.service.example/api/social"
            webSocketUrl = "wss://staging.nonprod.id.service.example/ws"

            assetsUrl = "https://cdn.staging.nonprod.id.service.example/assets"

            securityApiUrl = "https://security.staging.nonprod.id.service.example/api/security"
            securityApiFallbackUrls = listOf(
                    "https://security-us.staging.nonprod.id.service.example/api/security",
                    "https://security-eu.staging.nonprod.id.service.example/api/security",
                    "https://security-apac.staging.nonprod.id.service.example/api/security"
            )
        }
    }

}

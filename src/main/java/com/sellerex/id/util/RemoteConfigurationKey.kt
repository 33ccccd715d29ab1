/*
 * Names the remote configuration keys and turns raw remote JSON into the flat configuration the
 * app reads. parseRemoteConfiguration passes the raw object to interpretConf. interpretConf walks
 * it through updateTempConf into a map from key to depth and value, then copies the winning values
 * into a new flat JSONObject. Nested objects are entered only when their key matches the platform,
 * portraits, the current region, the game or the app. Values placed under those keys therefore
 * override top-level defaults.
 */
package com.sellerex.id.util

import com.sellerex.id.SupercellId
import org.json.JSONException
import org.json.JSONObject
import resources.AppUtils

/**
 * Each entry's key is the JSON property name looked up in the flattened configuration.
 */
@Suppress("ClassName", "FunctionName")
enum class RemoteConfigurationKey(val key: String) {
    MAINTENANCE("maintenance"),
    FRIENDS_CACHE_LIFETIME("friendsCacheTime"),
    FRIENDS_REFRESH_RATE("friendsRefreshRate"),
    SHOP_ITEMS_CACHE_LIFETIME("shopItemsCacheTime"),
    NOTIFICATION_AUTO_DISMISS_DELAY("notificationAutoDismissDelay"),
    SHOP_ITEMS_AUTO_CLAIM_DELAY("shopItemsAutoClaimDelay"),
    SHOW_GAME_PASS("showGamePass"),
    MAX_PASSES("maxPasses"),
    SHOW_GAME_REWARD("showGameReward"),
    SHOW_GAME_FRIENDS_RANKING("showGameFriendsRanking"),
    SHOW_GAME_DONATE_PASS("showGameDonatePass"),
    REMOTE_CONF_KEY_SSO_ENABLED("ssoLogin"),
    SESSION_TOKEN_ENABLED("sessionToken"),
    WEB_SOCKET_ENABLED("webSocket"),
    WEB_SOCKET_NOTIFICATIONS_ENABLED("webSocketNotifications"),
    FLAG_REGIONS("flagRegions"),
    SMS_REGIONS("smsRegions"),
    CROSS_GAME_INVITE_TO_PLAY_GAMES("crossGameInviteToPlay"),
    NAMES("names"),
    SORT_ORDER("sortOrder"),
    GRADIENTS("gradients"),
    ACCOUNT_BATCH_GET_LIMIT("accountBatchGetLimit"),
    FRIENDS_RESPOND_REQUEST_LIMIT("friendsRespondRequestLimit"),
    PROFILES_LIST_LIMIT("profilesListLimit"),
    NAME_LENGTH_LIMITS("nameLengthLimits"),
    DISABLE_YOUNG_PLAYER_MODE("disableYP"),
    YOUNG_PLAYERS_IMAGE_UPLOAD_ENABLED("YPUploads"),
    SHOW_NOT_CONNECTED_INGAME_FRIENDS("showNotConnectedIngameFriends"),
    SHOW_NOTIFICATION_FACEBOOK_WILL_BE_REMOVED("showNotificationFacebookWillBeRemoved"),
    ALLOW_UPLOADING_PROFILE_IMAGES("allowUploadingProfileImages"),
    UPLOAD_STATUS_REFRESH_RATE("uploadStatusRefreshRate"),
    MAX_STORED_ACCOUNTS("maxStoredAccounts"),
    ENABLE_RECAPTCHA("enableRecaptcha"),
    RECAPTCHA_TIMEOUT("recaptchaTimeout"),
    DISABLE_RECAPTCHA_RETRY("disableRecaptchaRetry"),
    HIDE_NOT_CONNECTED_GAMES("hideNotConnectedGames"),
    BACKGROUND_TIMEOUT("backgroundTimeout"),
    EMAIL_CHANGE("showEmailChange"),
    SHOW_ACCOUNT_PROTECTION("showAccountProtection"),
    ACCOUNT_PROTECTION_DEACTIVATE_ENABLED("accountProtectionDeactivate"),
    REMOTE_CONF_KEY_ANALYTICS_SAMPLING_PERCENTAGE("analyticsSamplingPercentage");

    companion object {
        private fun interpretConf(json: JSONObject): JSONObject {
            // Maps each leaf key to the depth it was found at and its value, so a deeper override
            // can replace a shallower one.
            val result = mutableMapOf<String, Pair<Int, Any?>>()
            // Region sections are named with a region- prefix, so only the section for the current
            // region is entered.
            updateTempConf(result, json, 0, "region-${SupercellId.currentRegion}")
            return JSONObject().apply {
                result.forEach { (key, pair) -> put(key, pair.second) }
            }
        }

        @Suppress("NAME_SHADOWING")
        private fun updateTempConf(map: MutableMap<String, Pair<Int, Any?>>, conf: JSONObject, i: Int, region: String) {
            for (k in conf.keys()) {
                val key: String = k
                // Objects under any other key are skipped along with everything inside them, while
                // arrays and scalars are stored as leaves.
                when (val value = conf.get(key)) {
                    is JSONObject -> {
                        // selecting correct nested hierarchy
                        if (key == "Android" || key == "portraits" || key == region
                                || key == SupercellId.sharedServices.configuration.game
                                || key == SupercellId.sharedServices.configuration.app.app
                        ) {
                            // Recursing one level deeper raises the priority of the values inside,
                            // so {maxPasses:3, Android:{maxPasses:5}} yields maxPasses 5.
                            updateTempConf(map, value, i + 1, region)
                        }
                    }
                    else -> {
                        val currentlySelected = map[key]
                        // A strictly deeper value replaces the stored one, and at equal depth the
                        // first value met by keys() stays.
                        if (currentlySelected == null || currentlySelected.first < i) {
                            map[key] = i to value
                        }
                    }
                }
            }
        }

        fun parseRemoteConfiguration(json: JSONObject, version: String): RemoteConfiguration? {
            return try {
                RemoteConfiguration(interpretConf(json), version)
            } catch (e: JSONException) {
                // Any JSONException raised while flattening is logged, and the whole configuration
                // is rejected as null.
                AppUtils.logError("RemoteConfiguration", "failed to parse", e)
                null
            }
        }
    }
}

/*
 * Holds one game session's account, season, language and feature settings, and derives display and
 * feature values from them. The token, young-player, session-token and web-socket getters combine
 * stored flags with remote configuration booleans that are read on each access. Locale, collator,
 * token claims, RTL and token presence are computed once on first use and then cached. NONE is the
 * empty instance.
 */
package com.sellerex.id

import android.view.View
import androidx.core.text.TextUtilsCompat
import com.sellerex.id.model.IdApp
import com.sellerex.id.model.IdSeason
import com.sellerex.id.util.JwtUtil
import com.sellerex.id.util.RemoteConfigurationKey
import java.text.Collator
import java.util.Date
import java.util.Locale
import org.json.JSONObject

data class IdConfiguration(
    val _gameAccountToken: String,
    val gameAccountNickname: String,
    val gameSeasonName: String,
    val gameSeasonStart: Long,
    val gameSeasonEnd: Long,
    val gameSeasonPassActive: Boolean,
    val _isYoungPlayer: Boolean,
    val language: String,
    val game: String,
    val environment: String,
    val playerRegion: String?,
    val gameHelpLink: String?,
    val sfxEnabled: Boolean,
    val versionSuffix: String,
    val productionScidEnabled: Boolean,
    val useWebSocket: Boolean,
    val _useSessionToken: Boolean
) {

    companion object {
        @JvmStatic
        val NONE = IdConfiguration(
            _gameAccountToken = "",
            gameAccountNickname = "",
            gameSeasonName = "",
            gameSeasonStart = 0L,
            gameSeasonEnd = 0L,
            gameSeasonPassActive = false,
            _isYoungPlayer = false,
            language = "EN",
            game = "",
            environment = "",
            playerRegion = null,
            gameHelpLink = "",
            sfxEnabled = false,
            versionSuffix = "",
            productionScidEnabled = false,
            useWebSocket = false,
            _useSessionToken = false
        )
    }

    val app: IdApp = IdApp(game, environment)

    val gameLocalizedNameKey: String = "game_name_$game"

    val instantGameLocalizedName
        get() = SupercellId.sharedServices.localAssets.instantString(gameLocalizedNameKey) ?: ""

    val locale: Locale by lazy {
        // Codes are matched case-insensitively, so CN, CNT, JP and KR map to the Chinese, Japanese
        // and Korean locales, and any other code, for example FR, becomes Locale("fr").
        when(language.lowercase(Locale.ENGLISH)) {
            "cn" -> Locale.SIMPLIFIED_CHINESE
            "cnt" -> Locale.TRADITIONAL_CHINESE
            "jp" -> Locale.JAPANESE
            "kr" -> Locale.KOREAN
            else -> Locale(language.lowercase(Locale.ENGLISH))
        }
    }

    val collator : Collator by lazy {
        Collator.getInstance(locale).apply {
            // Secondary strength makes comparisons treat accents as different but ignore case, so
            // "a" equals "A" but not "á".
            strength = Collator.SECONDARY
        }
    }

    val season : IdSeason?
        get() {
            // There is no season without a name, even when start and end are set; both are epoch
            // milliseconds.
            if(gameSeasonName.isEmpty()) {
                return null
            }
            return IdSeason(
                Date(gameSeasonStart),
                Date(gameSeasonEnd)
            )
        }

    fun gameLocalizedName(callback: (String) -> Unit) {
        SupercellId.sharedServices.localAssets.getString(gameLocalizedNameKey, callback)
    }

    val gameAccountToken : String // Empty for a young player when young player mode is disabled remotely
        get() {
            if (_isYoungPlayer && SupercellId.getRemoteConfigurationBoolean(
                    RemoteConfigurationKey.DISABLE_YOUNG_PLAYER_MODE
                )) {
                return ""
            }

            return _gameAccountToken
        }

    val gameAccountPid: String? by lazy {
        // Read from the raw token, so it is still set when gameAccountToken is blanked; a JSON
        // null or non-string claim yields null.
        JwtUtil.getBody(_gameAccountToken)?.opt("pid")?.takeUnless { it == JSONObject.NULL } as? String
    }
    val gameAccountPt: String? by lazy {
        JwtUtil.getBody(_gameAccountToken)?.opt("pt")?.takeUnless { it == JSONObject.NULL } as? String
    }

    /**
     * Cached at first access, so a later remote change to young player mode does not alter it.
     */
    val hasGameAccountToken: Boolean by lazy { return@lazy gameAccountToken.isNotEmpty() }
    val isRTL: Boolean by lazy {
       return@lazy TextUtilsCompat.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL
    }

    val isYoungPlayer : Boolean // Returns false if young player mode is disabled
        get() {
            if (SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.DISABLE_YOUNG_PLAYER_MODE)) {
                return false
            }

            return _isYoungPlayer
        }

    val useSessionToken: Boolean
        get() {
            // Either the stored flag or the remote flag turns session tokens on, so remote
            // configuration cannot turn off a locally enabled one.
            return _useSessionToken || SupercellId.getRemoteConfigurationBoolean(
                RemoteConfigurationKey.SESSION_TOKEN_ENABLED
            )
        }

    val webSocketEnabled: Boolean
        get() {
            return useWebSocket || SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.WEB_SOCKET_ENABLED)
        }

    val webSocketNotificationsEnabled: Boolean
        get() {
            // A local web socket flag turns on notifications directly; otherwise both remote web
            // socket flags must be true.
            return useWebSocket || (
                    webSocketEnabled &&
                    SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.WEB_SOCKET_NOTIFICATIONS_ENABLED)
                )
        }
}

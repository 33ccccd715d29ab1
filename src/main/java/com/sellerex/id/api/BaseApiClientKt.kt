/*
 * Builds header text from the device locale, the build info and the configured app. Empty locale
 * parts are dropped, so language "en" with no country gives "en".
 */
package com.sellerex.id.api

import android.os.Build
import com.sellerex.id.IdConfiguration
import com.sellerex.id.SupercellId
import java.util.Locale

fun Locale.getAcceptLanguage(): String =
    listOf(language, country)
        .filter(String::isNotEmpty)
        .joinToString("-")

fun IdConfiguration.getUserAgent(): String =
    "scid/${SupercellId.versionString} (Android ${Build.VERSION.RELEASE}; ${app.app}; ${Build.MODEL})"

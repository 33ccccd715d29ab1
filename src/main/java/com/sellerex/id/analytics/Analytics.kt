/*
 * Builds view and click events and hands them to a tracker that may be absent. The constructor and
 * update() both go through configureTracker. It returns null unless the device's android-id hash
 * bucket falls under the sample size; otherwise it creates a tracker named from the game and
 * environment and stores uid and locale on it. trackView and trackClick return at once while
 * tracker is null, so a device outside the sample produces no events. update() always replaces the
 * tracker.
 */
package com.sellerex.id.analytics

import android.content.Context

import com.sellerex.id.SupercellId
import com.sellerex.id.api.BaseApiClient
import com.sellerex.id.util.mapOfNotNull

import e5.a_2

import h5.h
import h5.i_2

import java.net.URLEncoder
import java.util.Locale
import java.util.Objects

import o5.m_2
import o5.y_2

class Analytics(
        context: Context,
        game: String,
        environment: String,
        locale: Locale,
        sample: Long,
        uid: String?
) {
    companion object {
        private const val endpoint = "https://collector.tracking.example/"
    }

    /**
     * Null when sampling excluded this device or when sample was zero or less.
     */
    private var tracker: a_2? = null

    init {
        tracker = configureTracker(context, game, environment, locale, sample, uid, true)
    }

    /**
     * Rebuilds the tracker with new settings; a null result from configureTracker leaves tracking
     * switched off.
     */
    public fun update(
            context: Context,
            game: String,
            environment: String,
            locale: Locale,
            sample: Long,
            uid: String?
    ) {
        if (tracker != null) {
            c5.a_2.b()
        }

        tracker = configureTracker(context, game, environment, locale, sample, uid, false)
    }

    // The initial setup calls c5.a_2.b() right before creating the tracker; update() calls it itself.
    private fun configureTracker(
            context: Context,
            game: String,
            environment: String,
            locale: Locale,
            sample: Long,
            uid: String?,
            isInitial: Boolean
    ) : a_2? {
        if (sample <= 0) return null
        // When androidId is null, the hash is 0, so the bucket is 0 and the device is kept
        // whenever sample is above 0. For a hash of -7, the bucket is ((-7 % 100) + 100) % 100 =
        // 93, which is dropped for sample 50. A sample of 100 or more keeps every device.
        val sha1 = BaseApiClient.androidId?.hashCode() ?: 0

        // Normalise to 0..99 so that negative hash codes are sampled like positive ones
        if (((sha1 % 100) + 100) % 100 >= sample) return null
        if (isInitial) {
            c5.a_2.b()
        }

        // The name follows "scid-<game>-<environment>": game "abc" with environment "prod" gives
        // "scid-abc-prod".
        val tracker: y_2 = c5.a_2.a(context, "scid-$game-$environment")

        // uid is stored in two places: in fields of the state cast to m_2, with a flag set, and
        // under the key "uid" in a map. A null uid is passed through unchanged. A failed cast
        // throws ClassCastException out of the constructor or update().
        val uidSubject = tracker.a()
        val uidFields = (uidSubject.a as m_2).l
        uidFields.a = uid
        uidFields.d = true
        uidSubject.a().a.put("uid", uid)

        val langSubject = tracker.a()
        // Locale.toString() gives forms such as "en_US".
        val lang = locale.toString()
        val langFields = (langSubject.a as m_2).l
        langFields.b = lang
        langFields.e = true
        langSubject.a().a.put("lang", lang)

        SupercellId.versionString

        val state = tracker.a as m_2
        state.j.c = false
        state.j.g = true
        tracker.b().q = false
        state.j.b = 2
        state.j.f = true
        tracker.b().i = 2
        return tracker
    }

    fun trackView(viewName: String) {
        // Returns without doing anything when no tracker was configured.
        val tracker = this.tracker ?: return
        val event = h(viewName)
        (tracker as y_2).b().a(event)
    }

    /**
     * Track a click
     * @param viewName Name of the view; the element id is "viewName.labelName"
     * @param labelName The label of the clicked element
     * @param events Optional key/value pairs, URL-encoded into the element classes
     */
    fun trackClick(viewName: String, labelName: String, events: Map<String, String>? = null) {
        val tracker = this.tracker ?: return
        Objects.toString(events)
        // viewName "shop" with labelName "buy" gives the elementId "shop.buy".
        val composite = "$viewName.$labelName"
        val dataMap = mapOfNotNull(
                "elementId" to composite,
                "targetUrl" to "click",
                "elementContent" to labelName,
                events?.let {
                    "elementClasses" to it.map {
                        // Each entry becomes key=value, with both parts URL-encoded as UTF-8. For
                        // example, {"a b": "x&y"} yields "a+b=x%26y".
                        val urlEncodedKey = URLEncoder.encode(it.key, "utf-8")
                        val urlEncodedValue = URLEncoder.encode(it.value, "utf-8")
                        "$urlEncodedKey=$urlEncodedValue"
                    }
                }
        )
        val i = i_2(dataMap)

        (tracker as y_2).b().a(i)
    }
}

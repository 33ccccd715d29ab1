/*
 * Describes a shop item by its type, tier, applications and status, built either from a JSON
 * object or from the store IdShopItem message. Both constructors normalise the fields the same
 * way: type becomes SEASON_PASS or UNKNOWN, tier is lowercased with "default" as the fallback, and
 * applications that IdApp.parse rejects are dropped. The computed properties read status to report
 * donation and claim details. The companion parse turns a JSON array into items and skips entries
 * that fail.
 */
package com.sellerex.id.model

import java.text.ParseException
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.sellerex.websocket.proxy.protocol.notifications.store.ShopItemKind
import resources.AppUtils

data class IdShopItem(
        val id: String,
        val productId: String,
        val type: IdShopItem.Type,
        val tier: String,
        val applications: List<IdApp>,
        val status: IdShopItemStatus) {

    /**
     * Throws JSONException when id, productId, type, applications or status is missing. tier may
     * be absent, null or a non-string, which gives "default", and a tier of "Gold" becomes "gold".
     */
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject) : this(
            id = jsonObject.getString("id"),
            productId = jsonObject.getString("productId"),
            type = jsonObject
                    .getString("type")
                    .let { IdShopItem.Type.parse(it) },
            tier = jsonObject.opt("tier")
                    .takeIf { it != null && it != JSONObject.NULL }
                    ?.let { it as? String }
                    ?.toLowerCase(Locale.ENGLISH)
                    ?: "default",
            applications = jsonObject
                    .getJSONArray("applications")
                    .run {
                        (0 until length()).mapNotNull {
                            // Any application string that IdApp.parse rejects is skipped, so the
                            // list can be shorter than the JSON array.
                            try {
                                IdApp.parse(getString(it))
                            } catch (exp: Exception) {
                                null
                            }
                        }
                    },
            status = jsonObject.getJSONObject("status").let { IdShopItemStatus.parseJson(it) })

    // Empty id or product id is rejected with a NullPointerException
    constructor(message: com.sellerex.websocket.proxy.protocol.notifications.store.IdShopItem) : this(
            id = message.id.takeIf { it.isNotEmpty() }!!,
            productId = message.productId.takeIf { it.isNotEmpty() }!!,
            type = message.type.let { Type.parse(it) },
            tier = message.tier.takeIf { it.isNotEmpty() }?.toLowerCase(Locale.ENGLISH)
                    ?: "default",
            applications = message.applicationsList.distinct().mapNotNull {
                // Duplicates are removed before parsing, so a repeated application string gets
                // only one parse attempt. Strings that fail to parse are dropped, as in the JSON
                // constructor.
                try {
                    IdApp.parse(it)
                } catch (e: Exception) {
                    null
                }
            },
            status = IdShopItemStatus.parse(message.status))

    enum class Type(val value: String) {
        SEASON_PASS("SEASON_PASS"),
        UNKNOWN("");

        internal companion object {
            /**
             * Matching ignores case, so "season_pass" gives SEASON_PASS and any other value gives
             * UNKNOWN.
             */
            fun parse(value: String): Type = when (value.toUpperCase(Locale.ENGLISH)) {
                Type.SEASON_PASS.value -> Type.SEASON_PASS
                else -> Type.UNKNOWN
            }

            fun parse(value: ShopItemKind): Type = when (value) {
                ShopItemKind.SEASON_PASS -> SEASON_PASS
                else -> UNKNOWN
            }
        }
    }

    /**
     * True only for the Available status.
     */
    val canDonate: Boolean get() = status == IdShopItemStatus.Available

    val donatedTo: AccountId? get() = (status as? IdShopItemStatus.DonationSent)?.toScid

    val claimToken: String? get() = (status as? IdShopItemStatus.ClaimInProgress)?.claimToken

    /**
     * Always built, but its timestamp is null unless status is DonationReceived.
     */
    val receivedDonationId: ReceivedDonationId get() = ReceivedDonationId(id, (status as? IdShopItemStatus.DonationReceived)?.timestamp)

    companion object {
        // Entries that are not objects give null from optJSONObject and are skipped. Entries whose
        // constructor throws are logged and skipped, so one bad item does not fail the whole list.
        fun parse(data: JSONArray): List<IdShopItem> = (0 until data.length()).mapNotNull {
            try {
                data.optJSONObject(it)?.let { IdShopItem(it) }
            } catch (exp: JSONException) {
                AppUtils.log("IdShopItem", "JSON Parse error ${exp.localizedMessage}")
                null
            } catch (exp: ParseException) {
                AppUtils.log("IdShopItem", "JSON Parse error ${exp.localizedMessage}")
                null
            } catch (exp: Exception) {
                AppUtils.log("IdShopItem", "JSON Parse error ${exp.localizedMessage}")
                null
            }
        }
    }
}

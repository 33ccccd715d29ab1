/*
 * Turns server notifications into a sealed hierarchy of typed objects. The input is either a token
 * whose body JwtUtil.getBody returns as JSON, or a protobuf NotificationMessage. Each companion
 * parse method first builds a shared Args (pid, pt and three dates, with defaults for missing
 * timestamps), then dispatches on the event type to a subclass parser, which returns null when a
 * required field is missing or malformed. VisibleNotification subclasses add display flags and
 * compare only identifying fields, so copies from the with... methods can match earlier instances.
 * ItemAddedToInventory and RequestFailed have no parser and are built through their constructors.
 */
package com.sellerex.id.model

import android.graphics.Color
import androidx.annotation.ColorInt
import com.sellerex.id.IdFriend
import com.sellerex.id.SupercellId
import com.sellerex.id.util.Either
import com.sellerex.id.util.JwtUtil
import com.sellerex.websocket.proxy.protocol.notifications.NotificationMessage
import com.sellerex.websocket.proxy.protocol.notifications.NotificationMessage.KindCase
import com.sellerex.websocket.proxy.protocol.notifications.friends.NotificationFriendRemoved
import com.sellerex.websocket.proxy.protocol.notifications.friends.NotificationFriendRequestAccepted
import com.sellerex.websocket.proxy.protocol.notifications.friends.NotificationFriendRequestCancelled
import com.sellerex.websocket.proxy.protocol.notifications.friends.NotificationFriendRequestCreated
import com.sellerex.websocket.proxy.protocol.notifications.friends.NotificationFriendRequestRejected
import com.sellerex.websocket.proxy.protocol.notifications.invitetoplay.NotificationInviteToPlayReceived
import com.sellerex.websocket.proxy.protocol.notifications.invitetoplay.NotificationInviteToPlayRejected
import com.sellerex.websocket.proxy.protocol.notifications.promotion.NotificationAddIngameFriends
import com.sellerex.websocket.proxy.protocol.notifications.promotion.NotificationCustom
import com.sellerex.websocket.proxy.protocol.notifications.promotion.NotificationFriendRequestsPending
import com.sellerex.websocket.proxy.protocol.notifications.promotion.NotificationPromotion
import com.sellerex.websocket.proxy.protocol.notifications.store.NotificationDonationAccepted
import com.sellerex.websocket.proxy.protocol.notifications.store.NotificationDonationReceived
import com.sellerex.websocket.proxy.protocol.notifications.store.NotificationDonationRejected
import com.sellerex.websocket.proxy.protocol.notifications.store.NotificationPurchasesReceived
import com.sellerex.websocket.proxy.protocol.notifications.system.NotificationPing
import org.json.JSONObject
import java.util.Date
import java.util.Locale
import com.google.protobuf.Timestamp

private inline fun <T> safeTry(block: () -> T): T? {
    return try {
        block()
    } catch (ex: Exception) {
        null
    }
}

/**
 * Combines whole seconds and the nanosecond part at millisecond precision, and integer division
 * drops sub-millisecond nanos; seconds = 2 and nanos = 500_000_000 give 2000 + 500 = 2500 ms.
 */
fun Timestamp.date(): Date {
    val milliseconds = this.nanos / 1_000_000L + (this.seconds * 1000L)
    return Date(milliseconds)
}

/**
 * Base of every notification. The five fields arrive together in one Args object, so subclasses
 * never set them one by one. Because the class is sealed, a when over its subclasses can be
 * exhaustive.
 */
sealed class IdNotification(
    val pid: String?,
    val pt: String?,
    val issuedAt: Date,
    val expiration: Date,
    val notBefore: Date
) {
    /**
     * Unpacks Args into the primary constructor; nested subclasses can call it because private
     * members are visible inside the enclosing class.
     */
    private constructor(args: Args) : this(
        pid = args.pid,
        pt = args.pt,
        issuedAt = args.issuedAt,
        expiration = args.expiration,
        notBefore = args.notBefore
    )

    /**
     * Carries the fields shared by all notifications. The companion parse methods build it once
     * per incoming message and pass it unchanged to whichever subclass parser matches.
     */
    data class Args(
        val pid: String?,
        val pt: String?,
        val issuedAt: Date,
        val expiration: Date,
        val notBefore: Date
    ) {
        // Copies the shared fields back out of an existing notification, so a derived notification
        // can keep the same identity fields and dates.
        internal constructor(notification: IdNotification) : this(
            pid = notification.pid,
            pt = notification.pt,
            issuedAt = notification.issuedAt,
            expiration = notification.expiration,
            notBefore = notification.notBefore
        )
    }

    /**
     * Non-visible notification carrying only a token; both parsers reject a missing token.
     */
    class Ping(
        val token: String,
        args: Args
    ) : IdNotification(args = args) {
        internal companion object {
            /**
             * opt returns JSONObject.NULL for an explicit null, which takeIf turns into null, and
             * as? String rejects non-string values, so {"token": 5} yields no notification.
             */
            fun parse(data: JSONObject, args: Args): Ping? {
                val token = data.opt("token")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                return Ping(
                    token = token,
                    args = args
                )
            }

            /**
             * Protobuf string fields read as empty when unset, so an empty token is treated as
             * missing, matching the JSON path.
             */
            fun parse(message: NotificationPing, args: Args): Ping? {
                val token = message.token?.takeIf { it.isNotEmpty() } ?: return null
                return Ping(
                    token = token,
                    args = args
                )
            }
        }
    }

    class FriendRequestAccepted(
        val friend: IdFriend,
        args: Args
    ) : IdNotification(args = args) {
        internal companion object {
            /**
             * The friend comes from IdFriend.parseFriend, and a null result from either overload
             * means no notification; the protobuf overload reads it from message.requestee.
             */
            fun parse(data: JSONObject, args: Args): FriendRequestAccepted? {
                val friend = IdFriend.parseFriend(data) ?: return null
                return FriendRequestAccepted(
                    friend = friend,
                    args = args
                )
            }

            fun parse(message: NotificationFriendRequestAccepted, args: Args): FriendRequestAccepted? {
                val friend = IdFriend.parseFriend(message.requestee) ?: return null
                return FriendRequestAccepted(
                    friend = friend,
                    args = args
                )
            }
        }
    }

    class FriendRequestRejected(
        val account: IdSocialAccount,
        args: Args
    ) : IdNotification(args = args) {
        internal companion object {
            fun parse(data: JSONObject, args: Args): FriendRequestRejected? {
                // On JSON, IdSocialAccount.parse is used as a throwing call rather than a nullable
                // one, so any exception it raises is caught and turned into a null notification.
                val account = try {
                    IdSocialAccount.parse(data)
                } catch (_: Exception) {
                    return null
                }
                return FriendRequestRejected(
                    account = account,
                    args = args
                )
            }

            fun parse(message: NotificationFriendRequestRejected, args: Args): FriendRequestRejected? {
                // The protobuf overload of IdSocialAccount.parse returns null instead of throwing;
                // this type reads requesteeAccount from the message.
                val account = IdSocialAccount.parse(message.requesteeAccount) ?: return null
                return FriendRequestRejected(
                    account = account,
                    args = args
                )
            }
        }
    }

    /**
     * Same parsing rules as FriendRequestRejected, except that the protobuf path reads
     * requesterAccount instead of requesteeAccount.
     */
    class FriendRequestCancelled(
        val account: IdSocialAccount,
        args: Args
    ) : IdNotification(args = args) {
        internal companion object {
            fun parse(data: JSONObject, args: Args): FriendRequestCancelled? {
                val account = try {
                    IdSocialAccount.parse(data)
                } catch (_: Exception) {
                    return null
                }
                return FriendRequestCancelled(
                    account = account,
                    args = args
                )
            }

            fun parse(message: NotificationFriendRequestCancelled, args: Args): FriendRequestCancelled? {
                val account = IdSocialAccount.parse(message.requesterAccount) ?: return null
                return FriendRequestCancelled(
                    account = account,
                    args = args
                )
            }
        }
    }

    /**
     * Same parsing rules as FriendRequestRejected, with the protobuf account taken from
     * removedAccount.
     */
    class FriendRemoved(
        val account: IdSocialAccount,
        args: Args
    ) : IdNotification(args = args) {
        internal companion object {
            fun parse(data: JSONObject, args: Args): FriendRemoved? {
                val account = try {
                    IdSocialAccount.parse(data)
                } catch (_: Exception) {
                    return null
                }
                return FriendRemoved(
                    account = account,
                    args = args
                )
            }

            fun parse(message: NotificationFriendRemoved, args: Args): FriendRemoved? {
                val account = IdSocialAccount.parse(message.removedAccount) ?: return null
                return FriendRemoved(
                    account = account,
                    args = args
                )
            }
        }
    }

    /**
     * Identifies a donation by id alone. A missing, null or non-string id in JSON, or an empty id
     * in protobuf, gives no notification.
     */
    class DonationAccepted(
        val id: String,
        args: Args
    ) : IdNotification(args = args) {
        internal companion object {
            fun parse(data: JSONObject, args: Args): DonationAccepted? {
                val id = data.opt("id")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                return DonationAccepted(
                    id = id,
                    args = args
                )
            }

            fun parse(message: NotificationDonationAccepted, args: Args): DonationAccepted? {
                val id = message.id?.takeIf { it.isNotEmpty() } ?: return null
                return DonationAccepted(
                    id = id,
                    args = args
                )
            }
        }
    }

    /**
     * Same shape and rules as DonationAccepted; only the class differs, so callers tell the two
     * outcomes apart by type.
     */
    class DonationRejected(
        val id: String,
        args: Args
    ) : IdNotification(args = args) {
        internal companion object {
            fun parse(data: JSONObject, args: Args): DonationRejected? {
                val id = data.opt("id")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                return DonationRejected(
                    id = id,
                    args = args
                )
            }

            fun parse(message: NotificationDonationRejected, args: Args): DonationRejected? {
                val id = message.id?.takeIf { it.isNotEmpty() } ?: return null
                return DonationRejected(
                    id = id,
                    args = args
                )
            }
        }
    }

    /**
     * Records the invitee's account. JSON gives it as a plain string that is wrapped in AccountId,
     * while protobuf goes through IdSocialAccount.parse.
     */
    class InviteToPlayRejected(
        val inviteeAccount: AccountId,
        args: Args
    ) : IdNotification(args = args) {
        internal companion object {
            fun parse(data: JSONObject, args: Args): InviteToPlayRejected? {
                val inviteeAccount = data.opt("inviteeAccountId")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                return InviteToPlayRejected(
                    inviteeAccount = AccountId(inviteeAccount),
                    args = args
                )
            }

            fun parse(message: NotificationInviteToPlayRejected, args: Args): InviteToPlayRejected? {
                // Only an IdSocialAccount.Scid result is accepted; any other subtype, or null,
                // fails the as? cast and yields no notification.
                val inviteeAccount = (IdSocialAccount.parse(message.inviteeAccount) as? IdSocialAccount.Scid)?.scid ?: return null
                return InviteToPlayRejected(
                    inviteeAccount = inviteeAccount,
                    args = args
                )
            }
        }
    }

    /**
     * Adds two display flags that the non-visible notifications lack. Each subclass overrides
     * equals and hashCode to compare only its own identifying fields, so pid, pt and the dates
     * never take part in equality.
     */
    sealed class VisibleNotification(args: Args) : IdNotification(args = args) {
        /**
         * Defaults to true; FriendRequestsPending and AddIngameFriends override it to false.
         */
        open val showIfWindowOpen = true
        /**
         * Every subclass must set this; among those here only InviteToPlay sets it to true.
         */
        abstract val muteable: Boolean

        /**
         * Starts as a reference holding only dataJsonUrl and token, with no Data. withData later
         * attaches the parsed content, so every delegating getter below returns null until then.
         */
        class Promotion(
            val dataJsonUrl: String,
            val token: String,
            args: Args,
            val data: Data? = null
        ) : VisibleNotification(args = args) {
            override val muteable = false

            val link: String?
                get() = data?.link
            val iconUrl: String?
                get() = data?.iconUrl
            val backgroundIconUrl: String?
                get() = data?.backgroundIconUrl
            val localization: Localization?
                get() = data?.localization
            val backgroundUrl: String?
                get() = data?.backgroundUrl
            val openButtonBackgroundUrl: String?
                get() = data?.openButtonBackgroundUrl
            val dismissButtonBackgroundUrl: String?
                get() = data?.dismissButtonBackgroundUrl
            val messageStyle: TextStyle?
                get() = data?.messageStyle
            val openButtonStyle: TextStyle?
                get() = data?.openButtonStyle
            val dismissButtonStyle: TextStyle?
                get() = data?.dismissButtonStyle

            /**
             * Only dataJsonUrl and token are compared, so the copy returned by withData equals the
             * instance it came from even though its data differs.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as Promotion
                if (dataJsonUrl != other.dataJsonUrl) return false
                if (token != other.token) return false
                return true
            }

            /**
             * Hashes the same two fields that equals compares, so equal promotions share a hash.
             */
            override fun hashCode(): Int {
                var result = dataJsonUrl.hashCode()
                result = 31 * result + token.hashCode()
                return result
            }

            /**
             * Content parsed from the v2 object. withData requires link, iconUrl and localization;
             * every other field may be null.
             */
            data class Data(
                val link: String,
                val iconUrl: String,
                val backgroundIconUrl: String?,
                val localization: Localization,
                val backgroundUrl: String?,
                val openButtonBackgroundUrl: String?,
                val dismissButtonBackgroundUrl: String?,
                val messageStyle: TextStyle?,
                val openButtonStyle: TextStyle?,
                val dismissButtonStyle: TextStyle?
            )

            /**
             * Holds the message text and the two button texts chosen for the configured language.
             */
            data class Localization(
                val messageText: String,
                val openButtonText: String,
                val dismissButtonText: String
            ) {

                internal companion object {
                    // Configured language codes mapped to the localization keys treated as equivalent.
                    private val LANGUAGE_EQUIVALENTS = mapOf(
                        "cn" to listOf("ch", "zh", "zh-cn", "zh-hans"),
                        "cnt" to listOf("cht", "zh-tw", "zh-hant", "zh-hk"),
                        "jp" to listOf("ja"),
                        "kr" to listOf("ko")
                    )

                    /**
                     * Picks one localization object by trying, in order: the first JSON key
                     * matching one of the language's equivalents, compared case-insensitively;
                     * then a key equal to the lowercased language code; then "en"; otherwise null.
                     * Example: language "CN" becomes "cn", whose equivalents include "zh-hans", so
                     * a key "zh-Hans" is chosen over "en". Language "de" has no equivalents, so
                     * the key "de" is looked up directly.
                     */
                    fun parse(jsonObject: JSONObject): Localization? {
                        val languageCode = SupercellId.sharedServices.configuration.language.lowercase(Locale.US)
                        val equivalentLanguageCodes = LANGUAGE_EQUIVALENTS[languageCode]
                        val localizationObject = (if (equivalentLanguageCodes == null) {
                            null
                        } else {
                            // Key order comes from jsonObject.keys(), so when several equivalent
                            // keys are present, the first one returned wins.
                            jsonObject.keys().asSequence().firstOrNull { key ->
                                equivalentLanguageCodes.any { it == key.lowercase(Locale.US) }
                            }?.let { jsonObject.optJSONObject(it) }
                        }) ?: jsonObject.optJSONObject(languageCode) ?: jsonObject.optJSONObject("en") ?: return null
                        // All three keys are required. One missing or non-string value makes the
                        // whole localization null, and withData then returns null.
                        val messageText = localizationObject.opt("messageKey")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                        val openButtonText = localizationObject.opt("openKey")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                        val dismissButtonText = localizationObject.opt("dismissKey")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                        return Localization(
                            messageText = messageText,
                            openButtonText = openButtonText,
                            dismissButtonText = dismissButtonText
                        )
                    }
                }
            }

            /**
             * Styling for one text element; every field is optional, and a missing key leaves it
             * null.
             */
            data class TextStyle(
                val fontUrl: String?,
                @ColorInt val textColor: Int?,
                val textSize: Float?,
                val lineHeight: Int?,
                val outline: OutlineStyle?,
                val shadow: ShadowStyle?
            ) {
                internal companion object {
                    /**
                     * Color.parseColor throws IllegalArgumentException on an unrecognized color
                     * string, and this method does not catch it. textSize accepts Int, Long or
                     * Double and becomes a Float, so 14 gives 14.0f, while the string "14" gives
                     * null. lineHeight accepts only an Int, so 20.5 is dropped.
                     */
                    fun parse(jsonObject: JSONObject): TextStyle {
                        return TextStyle(
                            fontUrl = jsonObject.opt("fontUrl")?.takeIf { it != JSONObject.NULL } as? String,
                            textColor =
                                (jsonObject.opt("textColor")?.takeIf { it != JSONObject.NULL } as? String)?.let(Color::parseColor),
                            textSize = when (val textSize = jsonObject.opt("textSize")) {
                                is Int -> textSize.toDouble()
                                is Long -> textSize.toDouble()
                                is Double -> textSize
                                else -> null
                            }?.toFloat(),
                            lineHeight = jsonObject.opt("lineHeight")?.takeIf { it != JSONObject.NULL } as? Int,
                            outline =
                                jsonObject.optJSONObject("outline")?.let(OutlineStyle.Companion::parse),
                            shadow =
                                jsonObject.optJSONObject("shadow")?.let(ShadowStyle.Companion::parse)
                        )
                    }
                }
            }

            data class OutlineStyle(
                @ColorInt val color: Int,
                val width: Float
            ) {
                internal companion object {
                    /**
                     * Both keys are required. getString and getDouble throw JSONException when a
                     * key is absent, and Color.parseColor throws on an unrecognized color; none of
                     * these are caught, so they pass out through TextStyle.parse.
                     */
                    fun parse(jsonObject: JSONObject): OutlineStyle {
                        return OutlineStyle(
                            color = Color.parseColor(jsonObject.getString("color")),
                            width = jsonObject.getDouble("width").toFloat()
                        )
                    }
                }
            }

            data class ShadowStyle(
                val radius: Float,
                val dx: Float,
                val dy: Float,
                @ColorInt val color: Int
            ) {
                internal companion object {
                    /**
                     * All four keys are required, failures throw as in OutlineStyle.parse, and the
                     * JSON doubles are narrowed to Float.
                     */
                    fun parse(jsonObject: JSONObject): ShadowStyle {
                        return ShadowStyle(
                            radius = jsonObject.getDouble("radius").toFloat(),
                            dx = jsonObject.getDouble("dx").toFloat(),
                            dy = jsonObject.getDouble("dy").toFloat(),
                            color = Color.parseColor(jsonObject.getString("color"))
                        )
                    }
                }
            }

            /**
             * Builds a new Promotion with the same dataJsonUrl, token and shared fields plus
             * parsed Data, leaving this instance unchanged. Everything is read from the nested
             * "v2" object. A missing v2, link, iconUrl or usable localizations returns null, while
             * absent optional URLs and styles stay null. Exceptions thrown by the style parsers
             * are not caught.
             */
            fun withData(data: JSONObject): Promotion? {
                val v2json = data.optJSONObject("v2") ?: return null
                val link = v2json.opt("link")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                val iconUrl = v2json.opt("iconUrl")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                val backgroundIconUrl = v2json.opt("backgroundIconUrl")?.takeIf { it != JSONObject.NULL } as? String
                val localization = v2json.optJSONObject("localizations")?.let(Localization.Companion::parse) ?: return null
                val backgroundUrl = v2json.opt("backgroundUrl")?.takeIf { it != JSONObject.NULL } as? String
                val openButtonBackgroundUrl = v2json.opt("openButtonBackgroundUrl")?.takeIf { it != JSONObject.NULL } as? String
                val dismissButtonBackgroundUrl = v2json.opt("dismissButtonBackgroundUrl")?.takeIf { it != JSONObject.NULL } as? String
                val messageStyle = v2json.optJSONObject("messageStyle")?.let(TextStyle.Companion::parse)
                val openButtonStyle = v2json.optJSONObject("openButtonStyle")?.let(TextStyle.Companion::parse)
                val dismissButtonStyle = v2json.optJSONObject("dismissButtonStyle")?.let(TextStyle.Companion::parse)
                // Args is rebuilt from this instance's fields, so the copy keeps the original pid,
                // pt and dates.
                return Promotion(
                    dataJsonUrl = dataJsonUrl,
                    token = token,
                    args = Args(
                        pid = pid,
                        pt = pt,
                        issuedAt = issuedAt,
                        expiration = expiration,
                        notBefore = notBefore
                    ),
                    data = Data(
                        link = link,
                        iconUrl = iconUrl,
                        backgroundIconUrl = backgroundIconUrl,
                        localization = localization,
                        backgroundUrl = backgroundUrl,
                        openButtonBackgroundUrl = openButtonBackgroundUrl,
                        dismissButtonBackgroundUrl = dismissButtonBackgroundUrl,
                        messageStyle = messageStyle,
                        openButtonStyle = openButtonStyle,
                        dismissButtonStyle = dismissButtonStyle
                    )
                )
            }

            internal companion object {
                /**
                 * Only the reference fields are read here, and content arrives later through
                 * withData. Both token and dataJsonUrl must be non-null strings.
                 */
                fun parse(data: JSONObject, args: Args): Promotion? {
                    val token = data.opt("token")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                    val dataJsonUrl = data.opt("dataJsonUrl")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                    return Promotion(
                        dataJsonUrl = dataJsonUrl,
                        token = token,
                        args = args
                    )
                }

                /**
                 * The protobuf form has the same requirement, with empty strings standing for
                 * unset fields.
                 */
                fun parse(message: NotificationPromotion, args: Args): Promotion? {
                    val token = message.token?.takeIf { it.isNotEmpty() } ?: return null
                    val dataJsonUrl = message.dataJsonUrl?.takeIf { it.isNotEmpty() } ?: return null
                    return Promotion(
                        dataJsonUrl = dataJsonUrl,
                        token = token,
                        args = args
                    )
                }
            }
        }

        /**
         * acceptResult starts as null and is filled through withAcceptResult with either an
         * IdPublicProfile or an Exception.
         */
        class FriendRequestCreated(
            val account: AccountId,
            val name: String?,
            val image: ProfileImage,
            args: Args,
            val acceptResult: Either<IdPublicProfile, Exception>? = null
        ) : VisibleNotification(args = args) {
            override val muteable = false

            /**
             * Returns a copy with acceptResult set. Because equals and hashCode use only account,
             * the copy still equals this instance and can replace it in a list or set lookup.
             */
            fun withAcceptResult(acceptResult: Either<IdPublicProfile, Exception>): FriendRequestCreated {
                return FriendRequestCreated(
                    account = account,
                    name = name,
                    image = image,
                    args = Args(
                        pid = pid,
                        pt = pt,
                        issuedAt = issuedAt,
                        expiration = expiration,
                        notBefore = notBefore
                    ),
                    acceptResult = acceptResult
                )
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as FriendRequestCreated
                if (account != other.account) return false
                return true
            }

            override fun hashCode(): Int {
                return account.hashCode()
            }

            override fun toString(): String {
                return "FriendRequestCreated(account='$account', name=$name)"
            }

            internal companion object {
                fun parse(data: JSONObject, args: Args): FriendRequestCreated? {
                    // The JSON account parse can throw, and its scid can be null; both cases yield
                    // no notification.
                    val account = try {
                        IdSocialAccount.parse(data).scid
                    } catch (_: Exception) {
                        null
                    } ?: return null
                    // The name and both image sources are optional, and ProfileImage.create
                    // receives whichever of avatarImage and imageURL are present.
                    val name = data.opt("name")?.takeIf { it != JSONObject.NULL } as? String
                    val avatarImageId = data.opt("avatarImage")?.takeIf { it != JSONObject.NULL } as? String
                    val imageUrl = data.opt("imageURL")?.takeIf { it != JSONObject.NULL } as? String
                    return FriendRequestCreated(
                        account = account,
                        name = name,
                        image = ProfileImage.create(
                            avatar = avatarImageId,
                            image = imageUrl
                        ),
                        args = args
                    )
                }

                fun parse(message: NotificationFriendRequestCreated, args: Args): FriendRequestCreated? {
                    // The protobuf path reads requesterAccount, treats an empty requesterName as
                    // no name, and builds the image directly from requesterImage.
                    val account = IdSocialAccount.parse(message.requesterAccount)?.scid ?: return null
                    val name = message.requesterName?.takeIf { it.isNotEmpty() }
                    val image = ProfileImage.create(message.requesterImage)
                    return FriendRequestCreated(
                        account = account,
                        name = name,
                        image = image,
                        args = args
                    )
                }
            }
        }

        /**
         * An invitation from another player. Both parsers require the application, account, link,
         * messageKey and buttonKey, and leave the name and image optional.
         */
        class InviteToPlay(
            val inviterAccount: AccountId,
            val inviterName: String?,
            val inviterImage: ProfileImage,
            val link: String,
            val inviterApplication: IdApp,
            val messageKey: String,
            val buttonKey: String,
            args: Args
        ) : VisibleNotification(args = args) {
            override val muteable = true

            /**
             * Two invitations match when they come from the same inviter with the same link;
             * names, images, keys and the application are ignored.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as InviteToPlay
                if (inviterAccount != other.inviterAccount) return false
                if (link != other.link) return false
                return true
            }

            override fun hashCode(): Int {
                var result = inviterAccount.hashCode()
                result = 31 * result + link.hashCode()
                return result
            }

            override fun toString(): String {
                return "InviteToPlay(account='$inviterAccount', link='$link', name=$inviterName)"
            }

            internal companion object {
                fun parse(data: JSONObject, args: Args): InviteToPlay? {
                    // inviterApplication must be a string that IdApp.parse accepts. A null result
                    // from IdApp.parse rejects the notification before any other field is read.
                    val inviterApplication = (data.opt("inviterApplication")?.takeIf { it != JSONObject.NULL } as? String)?.let { IdApp.parse(it) } ?: return null
                    val inviterAccount = data.opt("inviterAccountId")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                    val link = data.opt("link")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                    val messageKey = data.opt("messageKey")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                    val buttonKey = data.opt("buttonKey")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                    val inviterName = data.opt("inviterName")?.takeIf { it != JSONObject.NULL } as? String
                    val avatarImageId = data.opt("inviterAvatarImage")?.takeIf { it != JSONObject.NULL } as? String
                    val imageUrl = data.opt("inviterImageURL")?.takeIf { it != JSONObject.NULL } as? String
                    return InviteToPlay(
                        inviterAccount = AccountId(inviterAccount),
                        inviterImage =
                            ProfileImage.create(
                                avatar = avatarImageId,
                                image = imageUrl
                            ),
                        inviterName = inviterName,
                        link = link,
                        inviterApplication = inviterApplication,
                        messageKey = messageKey,
                        buttonKey = buttonKey,
                        args = args
                    )
                }

                fun parse(message: NotificationInviteToPlayReceived, args: Args): InviteToPlay? {
                    val inviterApplication = message.inviterApplication?.takeIf { it.isNotEmpty() }?.let { IdApp.parse(it) } ?: return null
                    // Protobuf gives the inviter as a social account whose scid must be non-null,
                    // whereas JSON gives inviterAccountId as a plain string.
                    val inviterAccount = IdSocialAccount.parse(message.inviterAccount)?.scid ?: return null
                    val link = message.link?.takeIf { it.isNotEmpty() } ?: return null
                    val messageKey = message.messageKey?.takeIf { it.isNotEmpty() } ?: return null
                    val buttonKey = message.buttonKey?.takeIf { it.isNotEmpty() } ?: return null
                    val inviterName = message.inviterName?.takeIf { it.isNotEmpty() }
                    // Protobuf message getters return a default instance when unset, so
                    // inviterImage needs no null check; its empty strings become null before
                    // ProfileImage.create.
                    val avatarImageId = message.inviterImage.avatarImage?.takeIf { it.isNotEmpty() }
                    val imageUrl = message.inviterImage.imageUrl?.takeIf { it.isNotEmpty() }
                    return InviteToPlay(
                        inviterAccount = inviterAccount,
                        inviterImage =
                            ProfileImage.create(
                                avatar = avatarImageId,
                                image = imageUrl
                            ),
                        inviterName = inviterName,
                        link = link,
                        inviterApplication = inviterApplication,
                        messageKey = messageKey,
                        buttonKey = buttonKey,
                        args = args
                    )
                }
            }
        }

        /**
         * Summarizes pending friend requests: from lists some of the senders and count gives the
         * total, which may be larger.
         */
        class FriendRequestsPending(
            val token: String,
            val from: List<IdPendingFriend>,
            val count: Int,
            val onlyNewRequests: Boolean,
            args: Args
        ) : VisibleNotification(args = args) {
            override val showIfWindowOpen = false
            override val muteable = false

            /**
             * Unlike most of its siblings, equality covers every data field: token, senders, count
             * and onlyNewRequests.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as FriendRequestsPending
                if (token != other.token) return false
                if (from != other.from) return false
                if (count != other.count) return false
                if (onlyNewRequests != other.onlyNewRequests) return false
                return muteable == other.muteable
            }

            override fun hashCode(): Int {
                var result = token.hashCode()
                result = 31 * result + from.hashCode()
                result = 31 * result + count
                result = 31 * result + onlyNewRequests.hashCode()
                result = 31 * result + muteable.hashCode()
                return result
            }

            internal companion object {
                fun parse(data: JSONObject, args: Args): FriendRequestsPending? {
                    val token = data.opt("token")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                    // An absent array, or one whose entries all fail to produce a sender, gives an
                    // empty list and no notification. IdPendingFriend.parse can throw
                    // JSONException for an object without scid, and that exception is not caught
                    // here.
                    val from = data.optJSONArray("from")?.let(IdPendingFriend.Companion::parse)?.takeIf { it.isNotEmpty() } ?: return null
                    // A missing count defaults to 0, and only an Int value is read, so a Long or
                    // Double count also becomes 0.
                    val count = (data.opt("count")?.takeIf { it != JSONObject.NULL } as? Int) ?: 0
                    // count must not be smaller than the number of listed senders. Example: three
                    // senders with count 5 pass, while three senders with a missing count (0) are
                    // rejected.
                    if (count < from.size) return null
                    val onlyNewRequests = (data.opt("onlyNewRequests")?.takeIf { it != JSONObject.NULL } as? Boolean) ?: false
                    return FriendRequestsPending(
                        token = token,
                        from = from,
                        count = count,
                        onlyNewRequests = onlyNewRequests,
                        args = args
                    )
                }

                fun parse(
                    message: NotificationFriendRequestsPending,
                    args: Args
                ): FriendRequestsPending? {
                    val token = message.token?.takeIf { it.isNotEmpty() } ?: return null
                    // The protobuf list is mapped one-to-one without filtering, so only an empty
                    // list is rejected. count reads 0 when unset and then goes through the same
                    // check.
                    val from = IdPendingFriend.parse(message.fromList).takeIf { it.isNotEmpty() } ?: return null
                    val count = message.count
                    if (count < from.size) return null
                    val onlyNewRequests = message.onlyNewRequests
                    return FriendRequestsPending(
                        token = token,
                        from = from,
                        count = count,
                        onlyNewRequests = onlyNewRequests,
                        args = args
                    )
                }
            }
        }

        /**
         * A prompt that carries only a token; it sets showIfWindowOpen to false.
         */
        class AddIngameFriends(
            val token: String,
            args: Args
        ) : VisibleNotification(args = args) {
            override val showIfWindowOpen = false
            override val muteable = false

            /**
             * Two instances are equal when their tokens are equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as AddIngameFriends
                if (token != other.token) return false
                return muteable == other.muteable
            }

            override fun hashCode(): Int {
                var result = token.hashCode()
                result = 31 * result + muteable.hashCode()
                return result
            }

            internal companion object {
                fun parse(data: JSONObject, args: Args): AddIngameFriends? {
                    val token = data.opt("token")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                    return AddIngameFriends(
                        token = token,
                        args = args
                    )
                }

                fun parse(
                    message: NotificationAddIngameFriends,
                    args: Args
                ): AddIngameFriends? {
                    val token = message.token?.takeIf { it.isNotEmpty() } ?: return null
                    return AddIngameFriends(
                        token = token,
                        args = args
                    )
                }
            }
        }
        
        /**
         * A server-defined message that references keys for its text, button, logo and optional
         * game icon, plus a link.
         */
        class Custom(
            val messageKey: String,
            val buttonKey: String?,
            val link: String,
            val logoImageKey: String,
            val gameIconKey: String?,
            args: Args
        ) : VisibleNotification(args = args) {
            override val muteable = false

            /**
             * Compares all five data fields, including the nullable ones; hashCode uses 0 for a
             * null buttonKey or gameIconKey.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as Custom
                if (messageKey != other.messageKey) return false
                if (buttonKey != other.buttonKey) return false
                if (link != other.link) return false
                if (logoImageKey != other.logoImageKey) return false
                if (gameIconKey != other.gameIconKey) return false
                return true
            }

            override fun hashCode(): Int {
                var result = messageKey.hashCode()
                result = 31 * result + (buttonKey?.hashCode() ?: 0)
                result = 31 * result + link.hashCode()
                result = 31 * result + logoImageKey.hashCode()
                result = 31 * result + (gameIconKey?.hashCode() ?: 0)
                return result
            }

            internal companion object {
                fun parse(data: JSONObject, args: Args): Custom? {
                    // messageKey, link and logoImageKey are required; buttonKey and gameIconKey
                    // may be absent or null.
                    val messageKey = data.opt("messageKey")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                    val buttonKey = data.opt("buttonKey")?.takeIf { it != JSONObject.NULL } as? String
                    val link = data.opt("link")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                    val logoImageKey = data.opt("logoImageKey")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                    val gameIconKey = data.opt("gameIconKey")?.takeIf { it != JSONObject.NULL } as? String
                    return Custom(
                        messageKey = messageKey,
                        buttonKey = buttonKey,
                        link = link,
                        logoImageKey = logoImageKey,
                        gameIconKey = gameIconKey,
                        args = args
                    )
                }

                fun parse(
                    message: NotificationCustom,
                    args: Args
                ): Custom? {
                    val messageKey = message.messageKey?.takeIf { it.isNotEmpty() } ?: return null
                    // In protobuf, an empty buttonKey or gameIconKey becomes null, so the same
                    // content gives equal objects whichever format it arrived in.
                    val buttonKey = message.buttonKey?.takeIf { it.isNotEmpty() }
                    val link = message.link?.takeIf { it.isNotEmpty() } ?: return null
                    val logoImageKey = message.logoImageKey?.takeIf { it.isNotEmpty() } ?: return null
                    val gameIconKey = message.gameIconKey?.takeIf { it.isNotEmpty() }
                    return Custom(
                        messageKey = messageKey,
                        buttonKey = buttonKey,
                        link = link,
                        logoImageKey = logoImageKey,
                        gameIconKey = gameIconKey,
                        args = args
                    )
                }
            }
        }

        /**
         * Items delivered to the player. In JSON, product is optional, while shopItems and token
         * are required.
         */
        class PurchasesReceived(
            val product: IdShopProduct?,
            val productQuantity: Int,
            val shopItems: List<IdShopItem>,
            val token: String,
            args: Args
        ) : VisibleNotification(args = args) {
            override val muteable = false

            /**
             * Returns a copy with new shopItems and the same product, quantity, token and shared
             * fields. Because equality uses only shopItems, the copy equals the original only if
             * the new list equals the old one.
             */
            fun withShopItems(shopItems: List<IdShopItem>): PurchasesReceived {
                return PurchasesReceived(
                    product = product,
                    productQuantity = productQuantity,
                    shopItems = shopItems,
                    token = token,
                    args = Args(
                        pid = pid,
                        pt = pt,
                        issuedAt = issuedAt,
                        expiration = expiration,
                        notBefore = notBefore
                    )
                )
            }

            /**
             * Equality and hashCode rely solely on shopItems, so two notifications with different
             * tokens but equal item lists are equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as PurchasesReceived
                if (shopItems != other.shopItems) return false
                return true
            }

            override fun hashCode(): Int {
                return shopItems.hashCode()
            }

            internal companion object {
                fun parse(data: JSONObject, args: Args): PurchasesReceived? {
                    // Any failure building the product, including a missing "product" key, leaves
                    // product null instead of rejecting the notification.
                    val product = try {
                        IdShopProduct(data.getJSONObject("product"))
                    } catch (_: Exception) {
                        null
                    }
                    // productQuantity defaults to 1 when it is absent, null or not an Int. The
                    // protobuf path instead takes message.productQuantity as it is, which reads 0
                    // when unset.
                    val productQuantity = (data.opt("productQuantity")?.takeIf { it != JSONObject.NULL } as? Int) ?: 1
                    // The items array is required: a missing array or any exception from
                    // IdShopItem.parse rejects the whole notification.
                    val shopItems = try {
                        IdShopItem.parse(data.getJSONArray("items"))
                    } catch (_: Exception) {
                        null
                    } ?: return null
                    val token = data.opt("token")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                    return PurchasesReceived(
                        product = product,
                        productQuantity = productQuantity,
                        shopItems = shopItems,
                        token = token,
                        args = args
                    )
                }

                fun parse(message: NotificationPurchasesReceived, args: Args): PurchasesReceived? {
                    // Any exception from the IdShopProduct constructor leaves product null, as on
                    // the JSON path.
                    val product = try {
                        IdShopProduct(message.product)
                    } catch (_: Exception) {
                        null
                    }
                    val productQuantity = message.productQuantity
                    val token = message.token?.takeIf { it.isNotEmpty() } ?: return null
                    // Each protobuf item is converted on its own and dropped on failure. Unlike
                    // JSON, one bad item does not reject the notification, and the list may end up
                    // empty.
                    val shopItems = message.shopItemsList.mapNotNull {
                        try {
                            IdShopItem(it)
                        } catch (_: Exception) {
                            null
                        }
                    }
                    return PurchasesReceived(
                        product = product,
                        productQuantity = productQuantity,
                        shopItems = shopItems,
                        token = token,
                        args = args
                    )
                }
            }
        }

        /**
         * Built directly through its constructor; equality covers the shop item and its image
         * keys.
         */
        class ItemAddedToInventory(
            val shopItem: IdShopItem,
            val imageKeys: List<String>,
            args: Args
        ) : VisibleNotification(args = args) {
            override val muteable = false

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as ItemAddedToInventory
                if (shopItem != other.shopItem) return false
                if (imageKeys != other.imageKeys) return false
                return true
            }

            override fun hashCode(): Int {
                var result = shopItem.hashCode()
                result = 31 * result + imageKeys.hashCode()
                return result
            }
        }

        /**
         * A received donation; equality ignores the token and compares only the shop item.
         */
        class DonationReceived(
            val shopItem: IdShopItem,
            val token: String,
            args: Args
        ) : VisibleNotification(args = args) {
            override val muteable = false

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as DonationReceived
                if (shopItem != other.shopItem) return false
                return true
            }

            override fun hashCode(): Int {
                return shopItem.hashCode()
            }

            internal companion object {
                fun parse(data: JSONObject, args: Args): DonationReceived? {
                    // In JSON, the shop item is read from the whole data object, so its fields sit
                    // beside token rather than under a nested key.
                    val shopItem = try {
                        IdShopItem(data)
                    } catch (_: Exception) {
                        null
                    } ?: return null
                    val token = data.opt("token")?.takeIf { it != JSONObject.NULL } as? String ?: return null
                    return DonationReceived(
                        shopItem = shopItem,
                        token = token,
                        args = args
                    )
                }

                fun parse(message: NotificationDonationReceived, args: Args): DonationReceived? {
                    // The protobuf item comes from message.shopItem, and a construction failure
                    // means no notification.
                    val shopItem = try {
                        IdShopItem(message.shopItem)
                    } catch (_: Exception) {
                        null
                    } ?: return null
                    val token = message.token?.takeIf { it.isNotEmpty() } ?: return null
                    return DonationReceived(
                        shopItem = shopItem,
                        token = token,
                        args = args
                    )
                }
            }
        }

        /**
         * Built directly through its constructor; two failures are equal when both the message key
         * and the image keys match.
         */
        class RequestFailed(
            val messageKey: String,
            val imageKeys: List<String>,
            args: Args
        ) : VisibleNotification(args = args) {
            override val muteable = false

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as RequestFailed
                if (messageKey != other.messageKey) return false
                if (imageKeys != other.imageKeys) return false
                return true
            }

            override fun hashCode(): Int {
                var result = messageKey.hashCode()
                result = 31 * result + imageKeys.hashCode()
                return result
            }
        }
    }

    companion object {
        /**
         * Reads the token body through JwtUtil.getBody, then requires payload, payload.type and
         * payload.data; any missing part returns null.
         */
        fun parse(notificationToken: String): IdNotification? {
            val jsonObject = JwtUtil.getBody(notificationToken) ?: return null
            val payload = jsonObject.optJSONObject("payload") ?: return null
            val type = payload.opt("type")?.takeIf { it != JSONObject.NULL } as? String ?: return null
            // Uppercasing with Locale.US makes the type match case-insensitive, so "ping" and
            // "Ping" both select the PING branch.
            val rawEventType = type.uppercase(Locale.US)
            val data = payload.optJSONObject("data") ?: return null
            val pid = jsonObject.opt("pid")?.takeIf { it != JSONObject.NULL } as? String
            val pt = jsonObject.opt("pt")?.takeIf { it != JSONObject.NULL } as? String
            // At least one of pid and pt must be present; both come from the top level of the
            // body, not from payload.
            if (pid == null && pt == null) return null
            // iat is read as seconds and converted to Long before multiplying by 1000, so an Int
            // value cannot overflow; iat = 1_000 gives Date(1_000_000). A missing or non-integer
            // iat, such as a Double, falls back to the current time, and exp follows the same
            // Int/Long rule.
            val issuedAt = when (val iat = jsonObject.opt("iat")) {
                is Int -> iat.toLong()
                is Long -> iat
                else -> null
            }.let { if (it == null) Date() else Date(it * 1000) }
            // Without an expiry the notification stays valid for one day
            val expiration = when (val exp = jsonObject.opt("exp")) {
                is Int -> exp.toLong()
                is Long -> exp
                else -> null
            }.let { if (it == null) Date().also { it.time += 86_400_000L } else Date(it * 1000) }
            // notBefore is read from payload, while iat and exp come from the top level; when it
            // is missing, the notification counts as usable from now.
            val notBefore = when (val nbf = payload.opt("notBefore")) {
                is Int -> nbf.toLong()
                is Long -> nbf
                else -> null
            }.let { if (it == null) Date() else Date(it * 1000) }
            val args = Args(
                pid = pid,
                pt = pt,
                issuedAt = issuedAt,
                expiration = expiration,
                notBefore = notBefore
            )
            // Unknown types return null. PROMOTION and PROMOTION_V1 share one parser, and the
            // V1-suffixed DONATION_RECEIVED and ITEMS_ADDED names map to DonationReceived and
            // PurchasesReceived.
            return when (rawEventType) {
                "PING" -> Ping.parse(data, args)
                "INVITE_TO_PLAY" -> VisibleNotification.InviteToPlay.parse(data, args)
                "FRIEND_REQUEST_CREATED" -> VisibleNotification.FriendRequestCreated.parse(data, args)
                "FRIEND_REQUEST_ACCEPTED" -> FriendRequestAccepted.parse(data, args)
                "FRIEND_REQUEST_REJECTED" -> FriendRequestRejected.parse(data, args)
                "FRIEND_REQUEST_CANCELLED" -> FriendRequestCancelled.parse(data, args)
                "FRIEND_REMOVED" -> FriendRemoved.parse(data, args)
                "FRIEND_REQUESTS_PENDING" -> VisibleNotification.FriendRequestsPending.parse(data, args)
                "ADD_IN_GAME_FRIENDS" -> VisibleNotification.AddIngameFriends.parse(data, args)
                "PROMOTION" -> VisibleNotification.Promotion.parse(data, args)
                "DONATION_ACCEPTED" -> DonationAccepted.parse(data, args)
                "DONATION_REJECTED" -> DonationRejected.parse(data, args)
                "DONATION_RECEIVED_V1" -> VisibleNotification.DonationReceived.parse(data, args)
                "ITEMS_ADDED_V1" -> VisibleNotification.PurchasesReceived.parse(data, args)
                "CUSTOM" -> VisibleNotification.Custom.parse(data, args)
                "INVITE_TO_PLAY_REJECTED" -> InviteToPlayRejected.parse(data, args)
                "PROMOTION_V1" -> VisibleNotification.Promotion.parse(data, args)
                else -> null
            }
        }

        /**
         * pid and pt come from the shared configuration rather than from the message, so this path
         * never rejects a notification for lacking them, unlike the token parser.
         */
        fun parse(message: NotificationMessage): IdNotification? {
            val pid = SupercellId.sharedServices.configuration.gameAccountPid
            val pt = SupercellId.sharedServices.configuration.gameAccountPt
            // hasIssuedAt tells an unset timestamp from a zero one, so a message without issuedAt
            // gets the current time rather than epoch zero; expiration and notBefore default the
            // same way as in the token path.
            val issuedAt = if (message.hasIssuedAt()) message.issuedAt.date() else Date()
            val expiration = if (message.hasExpiration()) message.expiration.date() else Date().also { it.time += 86_400_000L }
            val notBefore = if (message.hasNotBefore()) message.notBefore.date() else Date()
            val args = Args(
                pid = pid,
                pt = pt,
                issuedAt = issuedAt,
                expiration = expiration,
                notBefore = notBefore
            )
            // Any kind without a branch here, including an unset kind, returns null.
            return when (message.kindCase) {
                KindCase.INVITE_TO_PLAY_RECEIVED -> VisibleNotification.InviteToPlay.parse(message.inviteToPlayReceived, args)
                KindCase.FRIEND_REQUEST_CREATED -> VisibleNotification.FriendRequestCreated.parse(message.friendRequestCreated, args)
                KindCase.FRIEND_REQUEST_ACCEPTED -> FriendRequestAccepted.parse(message.friendRequestAccepted, args)
                KindCase.FRIEND_REQUEST_REJECTED -> FriendRequestRejected.parse(message.friendRequestRejected, args)
                KindCase.FRIEND_REQUEST_CANCELLED -> FriendRequestCancelled.parse(message.friendRequestCancelled, args)
                KindCase.FRIEND_REMOVED -> FriendRemoved.parse(message.friendRemoved, args)
                KindCase.FRIEND_REQUESTS_PENDING -> VisibleNotification.FriendRequestsPending.parse(message.friendRequestsPending, args)
                KindCase.ADD_INGAME_FRIENDS -> VisibleNotification.AddIngameFriends.parse(message.addIngameFriends, args)
                KindCase.PROMOTION -> VisibleNotification.Promotion.parse(message.promotion, args)
                KindCase.DONATION_ACCEPTED -> DonationAccepted.parse(message.donationAccepted, args)
                KindCase.DONATION_REJECTED -> DonationRejected.parse(message.donationRejected, args)
                KindCase.DONATION_RECEIVED -> VisibleNotification.DonationReceived.parse(message.donationReceived, args)
                KindCase.PURCHASES_RECEIVED -> VisibleNotification.PurchasesReceived.parse(message.purchasesReceived, args)
                KindCase.CUSTOM -> VisibleNotification.Custom.parse(message.custom, args)
                KindCase.INVITE_TO_PLAY_REJECTED -> InviteToPlayRejected.parse(message.inviteToPlayRejected, args)
                KindCase.PING -> Ping.parse(message.ping, args)
                else -> null
            }
        }
    }
}

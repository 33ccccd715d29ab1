package standin.backend

import com.google.protobuf.Empty
import com.google.protobuf.MessageLite
import com.google.protobuf.Timestamp
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The stand-in's websocket at /ws: each connection is a [Session]; state changes push notification
 * and presence frames (protobuf `ServerMessage`s of com.sellerex.websocket.proxy.protocol) to the
 * sessions of the accounts they concern.
 *
 * The protocol classes take their field names from a hidden string table, so building or
 * serialising a message may fail, here and in the SDK: such a frame is still recorded in
 * [BackendState.pushedFrames] with its `error` and its JSON content, and is not sent. Each
 * notification frame also carries the same notification as a game-push JWT, which the SDK reads
 * without protobuf (`SupercellId.handleNotification`). The client's `ClientToken` is read the same
 * way; when it can't be decoded, the JWTs inside its bytes are read instead.
 */
object Realtime {
    private const val PROTOCOL = "com.sellerex.websocket.proxy.protocol."

    class Session(private val state: BackendState, val headers: Map<String, String>) : WebSocketListener() {
        @Volatile var socket: WebSocket? = null
        @Volatile var open = false
        /** Set once a ClientToken names the account. */
        @Volatile var scid: String? = null
        @Volatile var appAccount: String? = null
        /** `<game>-<env>`, from the User-Agent. */
        val application: String? = headers["user-agent"]?.substringAfter('(')?.split("; ")?.getOrNull(1)
        val received = CopyOnWriteArrayList<ByteArray>()
        @Volatile var tokenError: String? = null

        override fun onOpen(webSocket: WebSocket, response: Response) {
            socket = webSocket
            open = true
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            received += bytes.toByteArray()
            authenticate(bytes.toByteArray())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            received += text.toByteArray()
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = closed()

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = closed()

        private fun closed() {
            if (!open) return
            open = false
            val scid = scid ?: return
            if (state.sockets.none { it.open && it.scid == scid && it.application == application }) {
                state.setPresence(scid, application ?: "", appAccount ?: "", "OFFLINE")
            }
        }

        private fun authenticate(bytes: ByteArray) {
            val (accountToken, appToken) = try {
                val token = Class.forName(PROTOCOL + "ClientToken").getMethod("parseFrom", ByteArray::class.java).invoke(null, bytes)
                token.javaClass.getMethod("getAccountToken").invoke(token) as String to token.javaClass.getMethod("getAppToken").invoke(token) as String
            } catch (e: Throwable) {
                tokenError = "ClientToken not decoded (${rootCause(e)}); read the JWTs in its bytes"
                val jwts = Regex("[A-Za-z0-9_-]{8,}\\.[A-Za-z0-9_-]{8,}\\.[A-Za-z0-9_-]*").findAll(String(bytes, Charsets.ISO_8859_1)).map { it.value }
                jwts.firstOrNull { Jwt.claims(it)?.has("scid") == true }.orEmpty() to jwts.firstOrNull { Jwt.claims(it)?.has("pid") == true }.orEmpty()
            }
            appAccount = Jwt.claims(appToken)?.optString("pid")?.takeIf { it.isNotEmpty() }
            val account = state.accountForToken(accountToken) ?: return
            scid = account.scid
            state.setPresence(account.scid, application ?: "", appAccount ?: "", "ONLINE")
            // the friends' presences, as the socket's first frame
            val friends = state.friendsOf(account.scid)
            presenceFrame(state, friends)?.let { send(state, account.scid, "PRESENCE", JSONObject().put("friends", JSONArray(friends)), null, it) }
        }
    }

    /** Records a notification for [to] (a JWT payload type of IdNotification.parse, e.g. FRIEND_REQUEST_CREATED) and pushes it. */
    fun notify(state: BackendState, to: String, kind: String, data: JSONObject): BackendState.PushedFrame {
        val now = Jwt.nowSeconds()
        val pid = state.account(to)?.apps?.values?.firstOrNull()
        val jwt = Jwt.make(mapOf("pid" to pid, "iat" to now, "exp" to now + 86_400,
            "payload" to JSONObject().put("type", jwtType(kind)).put("data", data).put("notBefore", now)))
        val message = build {
            val inner = notificationProto(kind, data)
            proto("ServerMessage", "notification" to proto("notifications.NotificationMessage",
                "issuedAt" to timestamp(now), "expiration" to timestamp(now + 86_400), inner.first to inner.second))
        }
        return send(state, to, kind, data, jwt, message)
    }

    /** Pushes [scid]'s presence to its friends' sockets. */
    fun pushPresence(state: BackendState, scid: String) {
        val message = presenceFrame(state, listOf(scid)) ?: return
        state.friendsOf(scid).forEach { send(state, it, "PRESENCE", presenceJson(state, scid), null, message) }
    }

    private fun send(state: BackendState, to: String, kind: String, data: JSONObject, jwt: String?, message: Result<ByteArray>): BackendState.PushedFrame {
        val frame = BackendState.PushedFrame(to, kind, data, jwt, message.getOrNull(), message.exceptionOrNull()?.let(::rootCause))
        frame.bytes?.let { bytes ->
            state.sockets.filter { it.open && it.scid == to }.forEach {
                if (it.socket?.send(ByteString.of(*bytes)) == true) frame.delivered++
            }
        }
        state.pushedFrames += frame
        return frame
    }

    private fun presenceJson(state: BackendState, scid: String) = JSONObject().put("account", scid).put("status",
        JSONArray(synchronized(state) { state.presences[scid].orEmpty().map { (key, p) -> "${key.first}:${key.second}=${p.status}" } }))

    private fun presenceFrame(state: BackendState, scids: List<String>): Result<ByteArray>? {
        val entries = synchronized(state) {
            scids.mapNotNull { scid -> state.presences[scid]?.let { scid to it.toMap() } }
                .map { (scid, map) -> scid to map.mapValues { (_, p) -> if (state.account(scid)?.forcedOffline == true) BackendState.Presence("OFFLINE", p.timestamp, p.sequence) else p } }
        }
        if (entries.isEmpty()) return null
        return build {
            proto("ServerMessage", "presence" to proto("presence.PresenceMessage", "presences" to entries.map { (scid, map) ->
                proto("presence.Presence", "account" to scid, "status" to map.map { (key, p) ->
                    proto("presence.AppStatus", "application" to key.first, "applicationAccount" to key.second,
                        appStatus(p.status), "statusTimestamp" to p.timestamp, "sequenceNumber" to p.sequence)
                })
            }))
        }
    }

    /**
     * AppStatusState has no ONLINE: the SDK reads any state it doesn't list as ONLINE
     * (IdPresenceStatus.Status.parse), so ONLINE goes as a number outside the enum.
     */
    private fun appStatus(status: String): Pair<String, Any> {
        val name = if (status.startsWith("APP_STATUS_")) status else "APP_STATUS_$status"
        val known = Class.forName(PROTOCOL + "presence.AppStatusState").enumConstants.any { (it as Enum<*>).name == name }
        return if (known) "status" to name else "statusValue" to 100
    }

    private fun jwtType(kind: String) = when (kind) {
        "INVITE_TO_PLAY_RECEIVED" -> "INVITE_TO_PLAY"
        "DONATION_RECEIVED" -> "DONATION_RECEIVED_V1"
        "PURCHASES_RECEIVED" -> "ITEMS_ADDED_V1"
        else -> kind
    }

    /** The NotificationMessage oneof member and its message for [kind], from the same JSON as the push token. */
    private fun notificationProto(kind: String, d: JSONObject): Pair<String, Any> {
        val p = "notifications."
        return when (kind) {
            "FRIEND_REQUEST_CREATED" -> "friendRequestCreated" to proto(p + "friends.NotificationFriendRequestCreated",
                "requesterAccount" to account(d.getString("scid")), "requesterName" to d.optString("name", null), "requesterImage" to image(d))
            "FRIEND_REQUEST_ACCEPTED" -> "friendRequestAccepted" to proto(p + "friends.NotificationFriendRequestAccepted",
                "requestee" to proto(p + "friends.Friend", "account" to account(d.getString("scid")), "name" to d.optString("name", null), "image" to image(d)))
            "FRIEND_REQUEST_REJECTED" -> "friendRequestRejected" to proto(p + "friends.NotificationFriendRequestRejected", "requesteeAccount" to account(d.getString("scid")))
            "FRIEND_REQUEST_CANCELLED" -> "friendRequestCancelled" to proto(p + "friends.NotificationFriendRequestCancelled", "requesterAccount" to account(d.getString("scid")))
            "FRIEND_REMOVED" -> "friendRemoved" to proto(p + "friends.NotificationFriendRemoved", "removedAccount" to account(d.getString("scid")))
            "INVITE_TO_PLAY_RECEIVED" -> "inviteToPlayReceived" to proto(p + "invitetoplay.NotificationInviteToPlayReceived",
                "inviterAccount" to account(d.getString("inviterAccountId")), "inviterName" to d.optString("inviterName", null),
                "inviterImage" to proto("common.IdImage", "avatarImage" to d.optString("inviterAvatarImage", null), "imageUrl" to d.optString("inviterImageURL", null)),
                "inviterApplication" to d.getString("inviterApplication"), "link" to d.getString("link"),
                "messageKey" to d.getString("messageKey"), "buttonKey" to d.getString("buttonKey"))
            "INVITE_TO_PLAY_REJECTED" -> "inviteToPlayRejected" to proto(p + "invitetoplay.NotificationInviteToPlayRejected", "inviteeAccount" to account(d.getString("inviteeAccountId")))
            "DONATION_ACCEPTED" -> "donationAccepted" to proto(p + "store.NotificationDonationAccepted", "id" to d.getString("id"))
            "DONATION_REJECTED" -> "donationRejected" to proto(p + "store.NotificationDonationRejected", "id" to d.getString("id"))
            "DONATION_RECEIVED" -> "donationReceived" to proto(p + "store.NotificationDonationReceived", "shopItem" to shopItem(d), "token" to d.getString("token"))
            "PURCHASES_RECEIVED" -> "purchasesReceived" to proto(p + "store.NotificationPurchasesReceived", "token" to d.getString("token"),
                "shopItems" to d.getJSONArray("items").let { a -> (0 until a.length()).map { shopItem(a.getJSONObject(it)) } })
            "PING" -> "ping" to proto(p + "system.NotificationPing", "token" to d.getString("token"))
            else -> throw IllegalArgumentException("no frame for $kind")
        }
    }

    private fun account(scid: String) = proto("common.IdSocialAccount", "account" to proto("common.Account", "account" to scid))

    private fun image(d: JSONObject) = proto("common.IdImage", "avatarImage" to d.optString("avatarImage", null), "imageUrl" to d.optString("imageURL", null))

    private fun shopItem(d: JSONObject): Any {
        val status = d.getJSONObject("status")
        val s = "notifications.store."
        // IdShopItemStatus is a oneof with no setters: its member and case number are set as fields
        val member: Pair<Any, Int> = when (status.getString("status")) {
            "DONATIONACCEPTED" -> proto(s + "IdShopItemStatusDonationAccepted") to 2
            "DONATIONSENT" -> proto(s + "IdShopItemStatusDonationSent", "toScid" to status.getString("receiverAccountId")) to 3
            "DONATIONRECEIVED" -> proto(s + "IdShopItemStatusDonationReceived", "fromScid" to status.getString("donatorAccountId"),
                "name" to status.optString("donatorProfileName", null), "timestamp" to timestamp(status.getLong("timestamp") / 1000),
                "image" to proto("common.IdImage", "avatarImage" to status.optString("donatorProfileAvatarImage", null),
                    "imageUrl" to status.optString("donatorProfileImageURL", null))) to 4
            "CLAIMINPROGRESS" -> proto(s + "IdShopItemStatusClaimInProgress", "claimToken" to status.getString("claimToken")) to 5
            else -> Empty.getDefaultInstance() to 1
        }
        return proto(s + "IdShopItem", "id" to d.getString("id"), "productId" to d.getString("productId"),
            "type" to d.getString("type").ifEmpty { null }, "tier" to d.optString("tier", null),
            "applications" to d.getJSONArray("applications").let { a -> (0 until a.length()).map { a.getString(it) } },
            "status" to proto(s + "IdShopItemStatus", "status" to member.first, "statusCase" to member.second))
    }

    private fun timestamp(seconds: Long) = Timestamp.newBuilder().setSeconds(seconds).build()

    private fun build(block: () -> Any): Result<ByteArray> = try {
        Result.success((block() as MessageLite).toByteArray())
    } catch (e: Throwable) {
        Result.failure(e)
    }

    private fun rootCause(e: Throwable): String = generateSequence(e) { it.cause }.last().let { "${it.javaClass.simpleName}: ${it.message}" }

    /** A protocol message built through its private setters (the classes offer no public ones). */
    private fun proto(name: String, vararg fields: Pair<String, Any?>): Any {
        val message = Class.forName(PROTOCOL + name).getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        fields.forEach { (field, value) -> if (value != null) set(message, field, value) }
        return message
    }

    private fun set(message: Any, field: String, value: Any) {
        val cap = field.replaceFirstChar { it.uppercase() }
        if (value is List<*>) {
            if (value.all { call(message, "add$cap", it!!) }) return
        } else if (call(message, "set$cap", value)) return
        val f = message.javaClass.getDeclaredField(field + "_").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        f.set(message, if (value is List<*>) (f.get(message) as com.google.protobuf.Internal.ProtobufList<Any>).mutableCopyWithCapacity(value.size).apply { addAll(value as List<Any>) } else value)
    }

    private fun call(message: Any, method: String, value: Any): Boolean {
        for (m in message.javaClass.declaredMethods.filter { it.name == method && it.parameterCount == 1 }) {
            val type = m.parameterTypes[0]
            val arg: Any = when {
                type.isEnum && value is String -> type.enumConstants.firstOrNull { (it as Enum<*>).name == value } ?: continue
                type == java.lang.Long.TYPE && value is Number -> value.toLong()
                type == Integer.TYPE && value is Number -> value.toInt()
                type == java.lang.Boolean.TYPE && value is Boolean -> value
                type.isInstance(value) -> value
                else -> continue
            }
            m.isAccessible = true
            m.invoke(message, arg)
            return true
        }
        return false
    }
}

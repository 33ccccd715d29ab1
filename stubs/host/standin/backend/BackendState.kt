package standin.backend

import org.json.JSONArray
import org.json.JSONObject
import java.security.SecureRandom
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The back-end stand-in's in-memory state: what the API calls read and change, and what tests read
 * and set. Every method locks the state; the server's threads and the tests share it.
 */
class BackendState {
    class Account(val scid: String, var email: String?, val guest: Boolean) {
        val profileId = token(10)
        var name: String? = null
        var nameChangeAllowed = 0L
        var avatarImage: String? = null
        var imageId: String? = null
        var imageUrl: String? = null
        var underReviewImageId: String? = null
        var underReviewImageUrl: String? = null
        var forcedOffline = false
        var blockIncomingFriendRequests = false
        var youngPlayer = false
        var acceptMarketing = false
        val scopes = mutableListOf(Scope("news", "News and offers", false), Scope("events", "Events", false))
        /** Bound game accounts: application `<game>-<env>` to the game account (`pid`). */
        val apps = linkedMapOf<String, String>()
        /** Game nicknames by application, shown as the connected system's username. */
        val usernames = mutableMapOf<String, String>()
        var recoveryPhone: String? = null
        var recoveryCodes = listOf<String>()
        var supportTier = 1
        /** Per-profile remote configuration overrides (profile.get `conf`). */
        var conf = JSONObject()
        /** Tokens carry this as claim `gen`; revoking bumps it. */
        var generation = 0
        val universalLink get() = "https://$API_HOST/add-friend?p=$profileId"
        val qrCodeUrl get() = "https://$CDN_HOST/qr/$profileId.png"
    }

    class Scope(val id: String, val name: String, var consent: Boolean)

    class Item(
        val id: String,
        var owner: String,
        val productId: String,
        val type: String,
        val tier: String?,
        val applications: List<String>,
    ) {
        /** AVAILABLE, DONATIONACCEPTED, DONATIONSENT, DONATIONRECEIVED or CLAIMINPROGRESS. */
        var status = "AVAILABLE"
        var claimToken: String? = null
        var receiver: String? = null
        var donor: String? = null
        /** For a received donation: the donor's item. */
        var donorItemId: String? = null
        var timestamp = 0L
    }

    class IssuedPin(val identifier: String, val pin: String, val purpose: String, val issuedAt: Long, val state: String? = null) {
        var used = false
    }

    class PinAuth(val scid: String, val scope: String, val identifier: String, val pin: IssuedPin)
    class Authentication(val scid: String, val scope: String, val identifier: String)
    class Invite(val from: String, val to: String, val type: String, val payload: String, val timestamp: Long)
    class Presence(val status: String, val timestamp: Long, val sequence: Long)
    class ChatMessage(val id: String, val senderId: String, val timestamp: Long, val message: String)
    class ProfileImage(val id: String, val scid: String, val bytes: ByteArray) {
        var processingStatus = "NONE"
        var actionStatus = "SUBMITTED"
        val url get() = "https://$CDN_HOST/images/$id.jpg"
    }

    class ReceivedRequest(
        val method: String, val host: String, val path: String,
        val headers: Map<String, String>, val params: Map<String, String>, val status: Int,
    ) {
        override fun toString() = "$method https://$host$path $params -> $status"
    }

    /** A notification or presence frame a state change produced, pushed to [to]'s sockets. */
    class PushedFrame(
        val to: String, val kind: String, val data: JSONObject,
        /** The same notification as a game-push JWT, for `SupercellId.handleNotification(activity, token)`. */
        val notificationToken: String?,
        /** The serialised `ServerMessage`, or null with [error] when the protocol classes can't serialise. */
        val bytes: ByteArray?, val error: String?,
    ) {
        /** How many open, authenticated sockets it was sent to. */
        var delivered = 0
        override fun toString() = "$kind to $to delivered=$delivered ${error ?: ""} $data"
    }

    class Ack(val event: String, val token: String, val pid: String?)
    class Report(val reporter: String, val scid: String, val name: String?, val imageUrl: String?)

    val accounts = linkedMapOf<String, Account>()
    val pins = mutableListOf<IssuedPin>()
    /** Emails awaiting create.confirm, with their marketing choice. */
    val pendingRegistrations = mutableMapOf<String, Boolean>()
    val pinAuths = mutableMapOf<String, PinAuth>()
    val authentications = mutableMapOf<String, Authentication>()
    val recoveryCodeTokens = mutableMapOf<String, Pair<String, List<String>>>()
    /** Bind tokens handed out, to (scid, application, game account). */
    val bindTokens = mutableMapOf<String, Triple<String, String, String?>>()
    /** Friend requests "from|to" to their time. */
    val requests = linkedMapOf<String, Long>()
    /** Friendships "a|b" (sorted) to their time. */
    val friendships = linkedMapOf<String, Long>()
    /** Requests sent to game accounts not bound to any scid: "from|app|appAccount" to their time. */
    val appRequests = linkedMapOf<String, Long>()
    val invites = mutableListOf<Invite>()
    val items = mutableListOf<Item>()
    /** scid to (application, game account) to presence. */
    val presences = mutableMapOf<String, MutableMap<Pair<String, String>, Presence>>()
    val chats = mutableMapOf<String, MutableList<ChatMessage>>()
    val chatMembers = mutableMapOf<String, MutableSet<String>>()
    val images = mutableMapOf<String, ProfileImage>()
    /** processingStatus an uploaded image gets once polled: REVIEW_STATUS_YES, _NO or _MAYBE. */
    var imageReviewResult = "REVIEW_STATUS_YES"
    val acks = CopyOnWriteArrayList<Ack>()
    val reports = CopyOnWriteArrayList<Report>()
    val received = CopyOnWriteArrayList<ReceivedRequest>()
    val pushedFrames = CopyOnWriteArrayList<PushedFrame>()
    val claimed = mutableListOf<Item>()
    val sockets = CopyOnWriteArrayList<Realtime.Session>()
    /** Games offered as available systems, besides those seen in requests and bindings. */
    val systems = mutableListOf("titan", "arena", "castle", "village")
    /** Remote configuration served in the asset manifest's `conf`. */
    var remoteConf = defaultConf()

    /** Sets the remote configuration's [key] to a value given as JSON text (usable from the tests' sandbox, unlike [remoteConf]). */
    @Synchronized fun conf(key: String, json: String) { remoteConf.put(key, org.json.JSONTokener(json).nextValue()) }

    /** Sets a key of [remoteConf]; tests in Robolectric's sandbox can't call the JSON classes of this loader. */
    @Synchronized fun setConf(key: String, value: Any) { remoteConf.put(key, value) }
    /** Localization files by language (`key` to `value`), served as SupercellID.strings. */
    val localizations = mutableMapOf("en" to defaultStrings())
    /** Extra files served on the CDN host by path, e.g. "/promo/data.json". */
    val cdnFiles = mutableMapOf<String, ByteArray>()
    /** Path suffix to (HTTP status, envelope error) for the next call of it; see [failNext]. */
    val failures = mutableMapOf<String, Pair<Int, String?>>()
    var pinLifetimeMillis = 10 * 60_000L
    var nameChangeCooldownMillis = 0L
    var sessionTokenLifetimeSeconds = 3600L
    var friendLimit = 200

    @Synchronized
    fun reset() {
        listOf(accounts, pendingRegistrations, pinAuths, authentications, recoveryCodeTokens, bindTokens, requests,
            friendships, appRequests, presences, chats, chatMembers, images, cdnFiles, failures).forEach { it.clear() }
        // The sockets too: those of an earlier test's app (still open, its process gone) aren't this test's.
        listOf(pins, invites, items, acks, reports, received, pushedFrames, claimed, sockets).forEach { it.clear() }
        remoteConf = defaultConf()
        localizations.clear(); localizations["en"] = defaultStrings()
        imageReviewResult = "REVIEW_STATUS_YES"
        nameChangeCooldownMillis = 0L
    }

    // Accounts and tokens

    @Synchronized
    fun createAccount(email: String?, name: String? = null, guest: Boolean = false): Account {
        val account = Account(token(12).lowercase(), email, guest)
        account.name = name
        accounts[account.scid] = account
        return account
    }

    @Synchronized fun account(scid: String) = accounts[scid]

    @Synchronized fun accountByEmail(email: String) = accounts.values.firstOrNull { it.email.equals(email, ignoreCase = true) }

    @Synchronized fun accountByGameAccount(application: String, appAccount: String) =
        accounts.values.firstOrNull { it.apps[application] == appAccount }

    /** A scid token the stand-in accepts as bearer for [scid]. */
    @Synchronized
    fun scidToken(scid: String): String {
        val account = accounts.getValue(scid)
        return Jwt.scidToken(scid, account.guest, account.generation)
    }

    @Synchronized
    fun sessionToken(scid: String): String {
        val now = Jwt.nowSeconds()
        return Jwt.make(mapOf("scid" to scid, "typ" to "session", "gen" to accounts.getValue(scid).generation,
            "iat" to now, "exp" to now + sessionTokenLifetimeSeconds))
    }

    /** Makes every token issued so far for [scid] answer 401. */
    @Synchronized fun revokeTokens(scid: String) { accounts.getValue(scid).generation++ }

    /** The account a scid or session token names, or null (401) when bad, revoked or expired. */
    @Synchronized
    fun accountForToken(token: String?): Account? {
        val claims = Jwt.claims(token) ?: return null
        val account = accounts[claims.optString("scid")] ?: return null
        if (claims.optInt("gen", 0) != account.generation) return null
        if (claims.has("exp") && claims.optLong("exp") < Jwt.nowSeconds()) return null
        return account
    }

    /** Binds a game account to [scid] for [application] (`<game>-<env>`). */
    @Synchronized
    fun bind(scid: String, application: String, appAccount: String) {
        accounts.values.forEach { if (it.apps[application] == appAccount) it.apps.remove(application) }
        accounts.getValue(scid).apps[application] = appAccount
        // requests sent to this game account now reach its scid
        appRequests.keys.filter { it.endsWith("|$application|$appAccount") }.forEach { key ->
            requests["${key.substringBefore('|')}|$scid"] = appRequests.remove(key)!!
        }
    }

    // PINs

    /** The latest PIN issued to an e-mail address or phone number. */
    @Synchronized fun pinFor(identifier: String) = pins.lastOrNull { it.identifier.equals(identifier, ignoreCase = true) }?.pin

    @Synchronized
    internal fun issuePin(identifier: String, purpose: String, state: String? = null): IssuedPin =
        IssuedPin(identifier, (0 until 6).map { random.nextInt(10) }.joinToString(""), purpose, System.currentTimeMillis(), state)
            .also { pins += it }

    /** null when [pin] is right for [issued]; else the envelope error. */
    internal fun checkPin(issued: IssuedPin?, pin: String?): String? = when {
        issued == null || issued.used || issued.pin != pin -> "invalid_pin"
        System.currentTimeMillis() - issued.issuedAt > pinLifetimeMillis -> "expired"
        else -> null
    }

    // Friends

    @Synchronized fun areFriends(a: String, b: String) = friendships.containsKey(pair(a, b))

    @Synchronized fun hasRequest(from: String, to: String) = requests.containsKey("$from|$to")

    @Synchronized fun friendsOf(scid: String) = friendships.keys.mapNotNull { key ->
        key.split('|').takeIf { scid in it }?.first { it != scid }
    }

    /** STRANGERS, REQUEST_SENT, REQUEST_RECEIVED or FRIENDS (relationship.RelationshipStatusKind), as [viewer] sees [other]. */
    @Synchronized
    fun relationship(viewer: String, other: String): String = when {
        areFriends(viewer, other) -> "FRIENDS"
        hasRequest(viewer, other) -> "REQUEST_SENT"
        hasRequest(other, viewer) -> "REQUEST_RECEIVED"
        else -> "STRANGERS"
    }

    internal fun relationshipTime(viewer: String, other: String): Long? =
        friendships[pair(viewer, other)] ?: requests["$viewer|$other"] ?: requests["$other|$viewer"]

    @Synchronized
    fun makeFriends(a: String, b: String) {
        requests.remove("$a|$b"); requests.remove("$b|$a")
        friendships[pair(a, b)] = System.currentTimeMillis()
    }

    /** A pending request, as if [from] had sent it; pushes nothing. */
    @Synchronized fun addFriendRequest(from: String, to: String) { requests["$from|$to"] = System.currentTimeMillis() }

    // Presence

    /** Sets presence (ONLINE, OFFLINE, or an AppStatusState name such as APP_STATUS_IN_OPEN_WORLD) and pushes it to the friends' sockets. */
    fun setPresence(scid: String, application: String, appAccount: String, status: String) {
        synchronized(this) {
            val map = presences.getOrPut(scid) { mutableMapOf() }
            val sequence = (map[application to appAccount]?.sequence ?: 0) + 1
            map[application to appAccount] = Presence(status, System.currentTimeMillis(), sequence)
        }
        Realtime.pushPresence(this, scid)
    }

    @Synchronized
    internal fun onlineApp(scid: String): String? =
        if (accounts[scid]?.forcedOffline == true) null
        else presences[scid]?.entries?.firstOrNull { it.value.status != "OFFLINE" }?.key?.first

    // Shop

    /** An AVAILABLE item in [scid]'s inventory. */
    @Synchronized
    fun addShopItem(scid: String, productId: String, applications: List<String>, type: String = "", tier: String? = null): Item =
        Item(token(10), scid, productId, type, tier, applications).also { items += it }

    @Synchronized fun items(scid: String) = items.filter { it.owner == scid }

    /**
     * Adds purchased items and pushes PURCHASES_RECEIVED, as a purchase in the game's store would.
     * [product] is JSON text: an org.json parameter can't be linked from the tests' sandbox,
     * whose org.json classes are Android's (a loader constraint violation).
     */
    fun grantPurchase(scid: String, productId: String, applications: List<String>, quantity: Int = 1, product: String? = null): List<Item> {
        val added = (1..quantity).map { addShopItem(scid, productId, applications) }
        Realtime.notify(this, scid, "PURCHASES_RECEIVED", JSONObject().apply {
            put("items", JSONArray(added.map { itemJson(it) }))
            put("token", token(16))
            if (product != null) { put("product", JSONObject(product)); put("productQuantity", quantity) }
        })
        return added
    }

    /** Closes every open socket, as the server going away would (the sockets' okhttp types can't be linked from the tests' sandbox). */
    fun dropSockets() = sockets.forEach { runCatching { it.socket?.close(1001, "going away") } }

    /** Pushes a PING notification to [scid]. */
    fun ping(scid: String) = Realtime.notify(this, scid, "PING", JSONObject().put("token", token(16)))

    internal fun itemJson(item: Item) = JSONObject().apply {
        put("id", item.id); put("productId", item.productId); put("type", item.type)
        putOpt("tier", item.tier)
        put("applications", JSONArray(item.applications))
        put("status", JSONObject().apply {
            put("status", item.status)
            when (item.status) {
                "CLAIMINPROGRESS" -> put("claimToken", item.claimToken)
                "DONATIONSENT" -> put("receiverAccountId", item.receiver)
                "DONATIONRECEIVED" -> {
                    val donor = accounts[item.donor]
                    put("donatorAccountId", item.donor)
                    putOpt("donatorProfileName", donor?.name)
                    putOpt("donatorProfileAvatarImage", donor?.avatarImage)
                    putOpt("donatorProfileImageURL", donor?.imageUrl)
                    put("timestamp", item.timestamp)
                }
            }
        })
    }

    // Tests

    /** The next call whose path ends with [pathSuffix] answers [status], or 200 with `{ok:false,error}`. */
    @Synchronized fun failNext(pathSuffix: String, status: Int = 500, error: String? = null) { failures[pathSuffix] = status to error }

    fun requestsTo(pathSuffix: String) = received.filter { it.path.endsWith(pathSuffix) }

    fun framesTo(scid: String) = pushedFrames.filter { it.to == scid }

    companion object {
        const val API_HOST = "staging.nonprod.id.service.example"
        const val CDN_HOST = "cdn.staging.nonprod.id.service.example"
        private val random = SecureRandom()
        private const val ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789"

        fun token(length: Int) = (0 until length).map { ALPHABET[random.nextInt(ALPHABET.length)] }.joinToString("")

        internal fun pair(a: String, b: String) = if (a < b) "$a|$b" else "$b|$a"

        val portraitNames = listOf("archer", "barbarian", "giant", "goblin", "knight", "miner", "pekka", "princess", "valkyrie", "wizard")

        fun defaultConf() = JSONObject().apply {
            put("webSocket", true)
            put("webSocketNotifications", false)
            put("sessionToken", false)
            put("analyticsSamplingPercentage", 0)
            put("names", JSONArray(portraitNames))
            put("gradients", JSONArray(listOf(JSONArray(listOf("#5DADE2", "#2E86C1")), JSONArray(listOf("#F5B041", "#CA6F1E")))))
            put("flagRegions", JSONArray(listOf("FI", "US", "GB", "DE")))
            // Without the SMS regions no phone number is supported, and account protection takes
            // no recovery phone.
            put("smsRegions", JSONArray(listOf("FI", "US", "GB", "DE")))
        }

        fun defaultStrings() = mutableMapOf(
            "game_name_titan" to "Titan", "game_name_arena" to "Arena",
            "game_name_castle" to "Castle", "game_name_village" to "Village",
            // Placeholders are [name] in the SDK's texts (replaceExpressions).
            "log_in_pin_description" to "Enter the code sent to [email address]",
            "api_error_generic_heading" to "Error", "api_error_generic_description" to "Something went wrong.",
            "api_error_generic_btn" to "OK",
            "api_error_server_heading" to "Server error", "api_error_server_description" to "Error code [error_code]",
            "api_error_server_btn" to "OK",
            "api_error_invalid_pin_heading" to "Wrong code", "api_error_invalid_pin_description" to "Check the code and try again.",
            "api_error_invalid_pin_btn" to "OK",
            // The FAQ's topics, which the SDK builds from the server's texts alone
            "faq_topics_v2_item_heading_1" to "What is this account for?",
            "faq_topics_v2_item_description_1" to "It keeps your game progress safe and lets you play on other devices.",
            "faq_topics_v2_item_heading_2" to "How do I add friends?",
            "faq_topics_v2_item_description_2" to "Share your code or scan a friend's code.",
            // The texts of the invites to play this back end sends (friends.sendInviteToPlay's message_key and button_key)
            "ingame_invite_to_play_message" to "[player] invites you to play", "ingame_invite_to_play_btn" to "Join",
        )
    }
}

package standin.backend

import org.json.JSONArray
import org.json.JSONObject
import standin.backend.BackendState.Account
import java.net.URLEncoder
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64

/**
 * The back end's endpoints (network.md sections 2 and 5), answered from [BackendState]. Every call
 * is a form POST answered with the envelope the SDK reads: `{ok:true, data}` or `{ok:false, error}`;
 * 401 for a missing or bad bearer.
 */
internal object Api {
    class Call(
        val state: BackendState, val method: String, val host: String, val path: String,
        val headers: Map<String, String>, val params: Map<String, String>,
    ) {
        val bearer = headers["authorization"]?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() }
        /** `<game>-<env>`: the form's `application`, else the User-Agent's. */
        val application = params["application"] ?: headers["user-agent"]?.substringAfter('(')?.split("; ")?.getOrNull(1)
        fun param(name: String) = params[name] ?: throw Failure("missing_required_data")
        fun flag(name: String) = params[name]?.let { it == "true" }
        fun list(name: String) = params[name]?.let { JSONArray(it) }?.let { a -> (0 until a.length()).map { a.getString(it) } }.orEmpty()
    }

    class Reply(val status: Int, val body: ByteArray, val contentType: String = "application/json; charset=utf-8", val headers: Map<String, String> = emptyMap())

    class Failure(val error: String) : Exception(error)
    class Unauthorized : Exception()

    fun handle(c: Call): Reply {
        val failure = synchronized(c.state) { c.state.failures.keys.firstOrNull { c.path.endsWith(it) }?.let { c.state.failures.remove(it) } }
        if (failure != null) return failure.second?.let { json(JSONObject().put("ok", false).put("error", it)) } ?: Reply(failure.first, "{}".toByteArray())
        return try {
            synchronized(c.state) { route(c) }
        } catch (e: Failure) {
            json(JSONObject().put("ok", false).put("error", e.error))
        } catch (e: Unauthorized) {
            Reply(401, """{"ok":false,"error":"unauthorized"}""".toByteArray())
        } catch (e: Exception) {
            // malformed input (e.g. a list field that is not a JSON array) or a fault of the stand-in
            Reply(500, JSONObject().put("ok", false).put("error", e.toString()).toString().toByteArray())
        }
    }

    private fun route(c: Call): Reply {
        val p = c.path
        return when {
            c.host.startsWith("cdn.") -> cdn(c)
            c.host.startsWith("security") && p == "/api/security/v1/auth/token" -> {
                val account = c.state.accountForToken(c.bearer) ?: throw Unauthorized()
                json(JSONObject().put("ok", true).put("token", c.state.sessionToken(account.scid)), mapOf("X-Supercell-Endpoint" to c.host))
            }
            p.startsWith("/api/ingame/account/") -> ok(ingameAccount(c, p.removePrefix("/api/ingame/account/")))
            p.startsWith("/api/account/v2/") -> ok(account(c, p.removePrefix("/api/account/v2/")))
            p.startsWith("/api/social/v3/") -> social(c, p.removePrefix("/api/social/v3/"))
            p.startsWith("/api/inventory/v3/") -> ok(inventory(c, p.removePrefix("/api/inventory/v3/")))
            p == "/api/event/notification.ack" || p == "/api/event/v1/notification.ack" -> {
                c.state.acks += BackendState.Ack(c.param("event"), c.param("token"), gamePid(c, true))
                ok(JSONObject())
            }
            p == "/api/debug/v1/logout" -> ok(null).also { c.state.revokeTokens(user(c).scid) }
            else -> Reply(404, """{"ok":false,"error":"not_found"}""".toByteArray())
        }
    }

    // ingame/account: login, registration, token login (game token or no bearer); info and settings (scid)

    private fun ingameAccount(c: Call, name: String): JSONObject? {
        val s = c.state
        return when (name) {
            "login" -> {
                gamePid(c, false)
                val email = c.param("email")
                val account = s.accountByEmail(email) ?: throw Failure("account_not_found")
                if (c.flag("young_player") == true) account.youngPlayer = true
                s.issuePin(email, "login")
                null
            }
            "login.validate", "login.confirm" -> {
                val account = s.accountByEmail(c.param("email")) ?: throw Failure("invalid_pin")
                val pin = s.pins.lastOrNull { it.identifier.equals(account.email, true) && it.purpose == "login" }
                s.checkPin(pin, c.params["pin"])?.let { throw Failure(it) }
                if (name == "login.validate") validation(c, account) else connect(c, account).also { pin!!.used = true }
            }
            "tokenLogin.validate", "tokenLogin.confirm" -> {
                val account = s.accountForToken(c.param("scid_token")) ?: throw Failure("login_error_invalid_token")
                if (name == "tokenLogin.validate") validation(c, account) else connect(c, account)
            }
            "create" -> {
                gamePid(c, false)
                val email = c.param("email")
                if (!email.contains('@')) throw Failure("invalid_email_address")
                if (s.accountByEmail(email) != null) throw Failure("email_in_use")
                s.pendingRegistrations[email] = c.flag("accept_marketing") == true
                s.issuePin(email, "create")
                null
            }
            "create.confirm" -> {
                val email = c.param("email")
                val pin = s.pins.lastOrNull { it.identifier.equals(email, true) && it.purpose == "create" }
                s.checkPin(pin, c.params["pin"])?.let { throw Failure(it) }
                if (s.accountByEmail(email) != null) throw Failure("email_in_use")
                pin!!.used = true
                val account = s.createAccount(email)
                account.acceptMarketing = s.pendingRegistrations.remove(email) == true
                connect(c, account)
            }
            "info.get" -> user(c).let { a ->
                JSONObject().put("availableSystems", availableSystems(c, a))
                    .put("connectedSystems", JSONArray(a.apps.keys.map { JSONObject().put("system", it.substringBefore('-')) }))
            }
            "settings.get" -> settings(user(c))
            "settings.set" -> user(c).let { a -> a.acceptMarketing = c.param("accept_marketing") == "true"; settings(a) }
            "settings.setConsent" -> user(c).let { a ->
                val scope = a.scopes.firstOrNull { it.id == c.param("marketing_scope") } ?: throw Failure("not_found")
                scope.consent = c.param("marketing_scope_consent") == "true"
                scopeJson(scope)
            }
            else -> throw Failure("not_found")
        }
    }

    private fun validation(c: Call, a: Account) = JSONObject().put("isBound", a.apps.containsKey(c.application))
        .putOpt("application", a.apps[c.application]?.let { connectedSystem(a, c.application!!) })

    /** Load when [a] already has a game account in this game, else Bind the caller's game account. */
    private fun connect(c: Call, a: Account): JSONObject {
        val data = JSONObject().put("scidToken", c.state.scidToken(a.scid))
        val app = c.application ?: throw Failure("generic")
        if (a.apps.containsKey(app)) return data
        val pid = gamePid(c, false)
        val bindToken = BackendState.token(24)
        c.state.bindTokens[bindToken] = Triple(a.scid, app, pid)
        if (pid != null) c.state.bind(a.scid, app, pid)
        return data.put("bindToken", bindToken)
    }

    private fun settings(a: Account) = JSONObject().put("email_marketing_permission", a.acceptMarketing)
        .put("marketing_scope_consents", JSONArray(a.scopes.map(::scopeJson)))

    private fun scopeJson(s: BackendState.Scope) = JSONObject().put("scope_id", s.id).put("scope_localized_name", s.name).put("scope_consent", s.consent)

    // account/v2: guest accounts, PIN authentications, account protection, shared profiles

    private fun account(c: Call, name: String): JSONObject? {
        val s = c.state
        return when (name) {
            "guestAccount.acquire" -> {
                val pid = gamePid(c, true)!!
                val app = c.application ?: throw Failure("generic")
                val bound = s.accountByGameAccount(app, pid)
                // The SDK knows this refusal as "app_acc_already_bound" (GuestAccountErrorHandler opens
                // the login on it).
                if (bound != null && !bound.guest) throw Failure("app_acc_already_bound")
                val guest = bound ?: s.createAccount(null, guest = true).also { it.youngPlayer = c.flag("youngPlayer") == true }
                s.bind(guest.scid, app, pid)
                val bindToken = BackendState.token(24).also { s.bindTokens[it] = Triple(guest.scid, app, pid) }
                JSONObject().put("scidToken", s.scidToken(guest.scid)).put("bindToken", bindToken)
            }
            "pinAuthentication.start" -> {
                val a = user(c)
                val scope = c.param("scope")
                val identifier = c.param("identifier")
                when (scope) {
                    "account/identifier.change", "account/accountProtection.modify", "account/accountProtection.disable" ->
                        if (!identifier.equals(a.email, true)) throw Failure("invalid_identifier")
                    "account/identifier.link" ->
                        if (s.accountByEmail(identifier) != null) throw Failure("email_in_use")
                    "account/recoveryIdentifier.link" -> if (c.params["identifierType"] != "PHONE") throw Failure("invalid_identifier")
                    else -> throw Failure("invalid_scope")
                }
                val state = BackendState.token(20)
                s.pinAuths[state] = BackendState.PinAuth(a.scid, scope, identifier, s.issuePin(identifier, scope, state))
                JSONObject().put("state", state)
            }
            "pinAuthentication.complete" -> {
                val a = user(c)
                val auth = s.pinAuths[c.param("state")]?.takeIf { it.scid == a.scid } ?: throw Failure("expired")
                s.checkPin(auth.pin, c.params["pin"])?.let { throw Failure(it) }
                auth.pin.used = true
                val token = BackendState.token(24)
                s.authentications[token] = BackendState.Authentication(a.scid, auth.scope, auth.identifier)
                JSONObject().put("authentication", JSONObject().put("scope", auth.scope).put("token", token))
            }
            "identifier.change" -> {
                val a = user(c)
                authentication(c, a, "identifierChangeAuthenticationToken", "account/identifier.change")
                a.email = authentication(c, a, "identifierLinkAuthenticationToken", "account/identifier.link").identifier
                null
            }
            "recoveryCodes.generate" -> {
                val a = user(c)
                val codes = (1..8).map { BackendState.token(8).uppercase() }
                val token = BackendState.token(24).also { s.recoveryCodeTokens[it] = a.scid to codes }
                JSONObject().put("recoveryCodes", JSONArray(codes)).put("recoveryCodesToken", token)
            }
            "accountProtection.enable" -> {
                val a = user(c)
                authentication(c, a, "accountAuthenticationToken", "account/accountProtection.modify")
                val phone = authentication(c, a, "recoveryIdentifierAuthenticationToken", "account/recoveryIdentifier.link").identifier
                val codes = s.recoveryCodeTokens.remove(c.param("recoveryCodesToken"))?.takeIf { it.first == a.scid } ?: throw Failure("expired")
                a.recoveryPhone = phone
                a.recoveryCodes = codes.second
                null
            }
            "accountProtection.disable" -> {
                val a = user(c)
                authentication(c, a, "accountAuthenticationToken", "account/accountProtection.disable")
                a.recoveryPhone = null
                a.recoveryCodes = emptyList()
                null
            }
            "accounts.batchGetByAccountTokens" -> JSONObject().apply {
                c.list("accountTokens").forEachIndexed { i, token ->
                    put("$i", s.accountForToken(token)?.let { a ->
                        JSONObject().put("ok", true).put("data", JSONObject().put("scid", a.scid).putOpt("name", a.name)
                            .putOpt("identifier", a.email?.let { JSONObject().put("value", it) })
                            .putOpt("avatarImage", a.avatarImage).putOpt("imageURL", a.imageUrl)
                            .put("applications", JSONArray(a.apps.keys.map { connectedSystem(a, it) })))
                    } ?: JSONObject().put("ok", false).put("error", "invalid_token"))
                }
            }
            else -> throw Failure("not_found")
        }
    }

    private fun authentication(c: Call, a: Account, param: String, scope: String): BackendState.Authentication =
        c.state.authentications.remove(c.param(param))?.takeIf { it.scid == a.scid && it.scope == scope } ?: throw Failure("expired")

    // social/v3: profiles, friends, invites, reports, profile images, chat

    private fun social(c: Call, name: String): Reply {
        val s = c.state
        val a = user(c)
        val data: JSONObject? = when (name) {
            "session.init" -> profileInfo(c, a)
            "profile.get" -> {
                val scid = c.params["scid"]
                val profileId = c.params["profileId"]
                val appAccount = c.params["appAccount"]
                when {
                    scid != null -> publicProfile(c, a, s.account(scid) ?: throw Failure("not_found"))
                    profileId != null -> publicProfile(c, a, s.accounts.values.firstOrNull { it.profileId == profileId } ?: throw Failure("not_found"))
                    appAccount != null -> {
                        val app = c.param("app")
                        s.accountByGameAccount(app, appAccount)?.let { publicProfile(c, a, it) }
                            ?: appAccountProfile(s, a, app, appAccount).put("availableSystems", JSONArray()).put("connectedSystems", JSONArray())
                    }
                    else -> ownProfile(c, a)
                }
            }
            "profile.validate" -> null.also { validateName(c.param("name")) }
            "profile.set" -> {
                c.params["name"]?.let {
                    validateName(it)
                    if (System.currentTimeMillis() < a.nameChangeAllowed) throw Failure("cannot_change_nickname")
                    a.name = it.trim()
                    a.nameChangeAllowed = System.currentTimeMillis() + s.nameChangeCooldownMillis
                }
                c.params["avatarImage"]?.let { a.avatarImage = it; a.imageUrl = null; a.imageId = null }
                c.flag("blockIncomingFriendRequests")?.let { a.blockIncomingFriendRequests = it }
                c.flag("forcedOfflineStatus")?.let { a.forcedOffline = it; Realtime.pushPresence(s, a.scid) }
                return json(JSONObject().put("ok", true).put("data", ownProfile(c, a)).put("warnings", JSONArray()))
            }
            "friends.list" -> JSONObject().put("scids", JSONArray(c.params["scid"]?.let { scid ->
                s.friendsOf(scid).mapNotNull { s.account(it) }.map { friendInfo(s, a, it) }
            } ?: (s.friendsOf(a.scid) + s.requests.keys.mapNotNull { k -> k.split('|').takeIf { a.scid in it }?.first { it != a.scid } })
                .distinct().mapNotNull { s.account(it) }.map { friendInfo(s, a, it) } +
                s.appRequests.entries.filter { it.key.startsWith(a.scid + "|") }.map { (key, time) ->
                    val (_, app, appAccount) = key.split('|')
                    JSONObject().put("appAccount", appAccount).put("app", app)
                        .put("relationship", JSONObject().put("status", "REQUEST_SENT").put("timestamp", time))
                }))
            "profiles.list" -> {
                val full = c.params["format"] == "FULL"
                JSONObject().put("scids", JSONArray(c.list("scids").mapNotNull { s.account(it) }.map { if (full) publicProfile(c, a, it) else partialProfile(s, a, it) } +
                    c.list("appAndAppAccounts").map { entry ->
                        val app = entry.substringBefore(':')
                        val appAccount = entry.substringAfter(':')
                        val bound = s.accountByGameAccount(app, appAccount)
                        (bound?.let { partialProfile(s, a, it).apply { remove("scid") } } ?: appAccountProfile(s, a, app, appAccount))
                            .put("appAccount", appAccount).put("app", app)
                    }))
            }
            "friends.createRequest" -> {
                val app = c.application
                JSONObject().put("scids", JSONObject().apply { c.list("scids").forEach { put(it, requestFriend(c, a, it)) } })
                    .put("appAccounts", JSONObject().apply {
                        c.list("appAccounts").forEach { appAccount ->
                            val bound = app?.let { s.accountByGameAccount(it, appAccount) }
                            put(appAccount, when {
                                bound != null -> requestFriend(c, a, bound.scid)
                                app == null -> JSONObject().put("ok", false).put("error", "generic")
                                else -> JSONObject().put("ok", true).also { s.appRequests["${a.scid}|$app|$appAccount"] = System.currentTimeMillis() }
                            })
                        }
                    })
            }
            "friends.acceptRequest" -> JSONObject().put("scids", JSONObject().apply {
                c.list("scids").forEach { scid ->
                    put(scid, if (s.hasRequest(scid, a.scid)) {
                        s.makeFriends(a.scid, scid)
                        Realtime.notify(s, scid, "FRIEND_REQUEST_ACCEPTED", person(a))
                        JSONObject().put("ok", true).put("data", publicProfile(c, a, s.account(scid)!!))
                    } else JSONObject().put("ok", false).put("error", "not_found"))
                }
            })
            "friends.rejectRequest" -> null.also {
                val scid = c.param("scid")
                s.requests.remove("$scid|${a.scid}") ?: throw Failure("not_found")
                Realtime.notify(s, scid, "FRIEND_REQUEST_REJECTED", JSONObject().put("scid", a.scid))
            }
            "friends.remove" -> null.also {
                val scid = c.param("scid")
                s.friendships.remove(BackendState.pair(a.scid, scid)) ?: throw Failure("not_found")
                Realtime.notify(s, scid, "FRIEND_REMOVED", JSONObject().put("scid", a.scid))
            }
            "friends.cancelRequest" -> null.also {
                val app = c.params["app"]
                val appAccount = c.params["appAccount"]
                val scid = c.params["scid"] ?: app?.let { appAccount?.let { s.accountByGameAccount(app, it)?.scid } }
                if (scid != null && s.requests.remove("${a.scid}|$scid") != null) {
                    Realtime.notify(s, scid, "FRIEND_REQUEST_CANCELLED", JSONObject().put("scid", a.scid))
                } else if (s.appRequests.remove("${a.scid}|$app|$appAccount") == null) throw Failure("not_found")
            }
            "friends.sendInviteToPlay" -> {
                val app = c.application ?: throw Failure("generic")
                val type = c.param("inviteType")
                val payload = c.param("invitePayload")
                JSONObject().put("scids", JSONObject().apply {
                    c.list("scids").forEach { scid ->
                        put(scid, if (s.areFriends(a.scid, scid)) {
                            s.invites += BackendState.Invite(a.scid, scid, type, payload, System.currentTimeMillis())
                            val link = "https://${BackendState.API_HOST}/invite?app=${enc(app)}&type=${enc(type)}&payload=${enc(payload)}"
                            Realtime.notify(s, scid, "INVITE_TO_PLAY_RECEIVED", JSONObject().put("inviterAccountId", a.scid)
                                .putOpt("inviterName", a.name).putOpt("inviterAvatarImage", a.avatarImage).putOpt("inviterImageURL", a.imageUrl)
                                .put("inviterApplication", app).put("link", link)
                                .put("messageKey", "ingame_invite_to_play_message").put("buttonKey", "ingame_invite_to_play_btn"))
                            JSONObject().put("ok", true)
                        } else JSONObject().put("ok", false).put("error", "not_friends"))
                    }
                })
            }
            "friends.rejectInviteToPlay" -> null.also {
                val scid = c.param("scid")
                if (!s.invites.removeAll { it.from == scid && it.to == a.scid }) throw Failure("not_found")
                Realtime.notify(s, scid, "INVITE_TO_PLAY_REJECTED", JSONObject().put("inviteeAccountId", a.scid))
            }
            "profile.report" -> {
                s.reports += BackendState.Report(a.scid, c.param("scid"), c.param("name"), null)
                return json(JSONObject().put("ok", true).put("success", true))
            }
            "profile-image.report" -> null.also { s.reports += BackendState.Report(a.scid, c.param("scid"), null, c.param("imageURL")) }
            "profile-image.upload" -> {
                val bytes = try { Base64.getDecoder().decode(c.param("image")) } catch (e: IllegalArgumentException) { throw Failure("invalid_image") }
                val image = BackendState.ProfileImage(BackendState.token(12), a.scid, bytes).also { s.images[it.id] = it }
                imageJson(image).apply { remove("url") }
            }
            "profile-image.status" -> {
                val image = s.images[c.param("imageId")]?.takeIf { it.scid == a.scid } ?: throw Failure("not_found")
                if (image.processingStatus == "NONE") image.processingStatus = s.imageReviewResult
                imageJson(image)
            }
            "profile-image.complete" -> {
                val image = s.images[c.param("imageId")]?.takeIf { it.scid == a.scid } ?: throw Failure("not_found")
                if (c.param("accept") == "true") {
                    image.actionStatus = "ACCEPTED"
                    when (image.processingStatus) {
                        "REVIEW_STATUS_YES" -> { a.imageUrl = image.url; a.imageId = image.id; a.underReviewImageUrl = null; a.underReviewImageId = null }
                        "REVIEW_STATUS_MAYBE" -> { a.underReviewImageUrl = image.url; a.underReviewImageId = image.id }
                        else -> throw Failure("image_rejected")
                    }
                } else image.actionStatus = "CANCELLED"
                imageJson(image)
            }
            "chat/feed.messages" -> {
                val feed = c.param("feedId")
                val members = s.chatMembers.getOrPut(feed) { mutableSetOf() }.apply { add(a.scid) }
                JSONObject().put("members", JSONObject().apply {
                    members.mapNotNull { s.account(it) }.forEach { m ->
                        put(m.scid, JSONObject().put("id", m.scid).put("scid", m.scid).put("name", m.name ?: "")
                            .putOpt("avatarImage", m.avatarImage).putOpt("imageURL", m.imageUrl))
                    }
                }).put("messages", JSONArray(s.chats[feed].orEmpty().map {
                    JSONObject().put("senderId", it.senderId).put("id", it.id).put("timestamp", it.timestamp).put("message", it.message)
                }))
            }
            "chat/feed.send" -> null.also {
                val feed = c.param("feedId")
                s.chatMembers.getOrPut(feed) { mutableSetOf() } += a.scid
                s.chats.getOrPut(feed) { mutableListOf() } += BackendState.ChatMessage(BackendState.token(12), a.scid, System.currentTimeMillis(), c.param("message"))
            }
            else -> throw Failure("not_found")
        }
        return ok(data)
    }

    private fun requestFriend(c: Call, a: Account, scid: String): JSONObject {
        val s = c.state
        val target = s.account(scid)
        val error = when {
            target == null -> "not_found"
            target === a -> "invalid_request"
            s.areFriends(a.scid, scid) -> "already_friends"
            target.blockIncomingFriendRequests -> "friend_request_blocked"
            s.friendsOf(a.scid).size >= s.friendLimit -> "friend_limit_exceeded_on_create"
            else -> null
        }
        if (error != null) return JSONObject().put("ok", false).put("error", error)
        if (s.hasRequest(scid, a.scid)) {
            // a request both ways makes them friends
            s.makeFriends(a.scid, scid)
            Realtime.notify(s, scid, "FRIEND_REQUEST_ACCEPTED", person(a))
        } else if (!s.hasRequest(a.scid, scid)) {
            s.addFriendRequest(a.scid, scid)
            Realtime.notify(s, scid, "FRIEND_REQUEST_CREATED", person(a))
        }
        return JSONObject().put("ok", true)
    }

    private fun validateName(name: String) {
        if (name.trim().length < 2) throw Failure("profile_name_too_short")
        if (name.trim().length > 15) throw Failure("profile_name_too_long")
    }

    private fun imageJson(i: BackendState.ProfileImage) = JSONObject().put("imageId", i.id)
        .put("processingStatus", i.processingStatus).put("actionStatus", i.actionStatus).put("url", i.url)

    // inventory/v3: shop items, claims, donations

    private fun inventory(c: Call, name: String): JSONObject? {
        val s = c.state
        val a = user(c)
        fun item(id: String, status: String) = s.items.firstOrNull { it.id == id && it.owner == a.scid && it.status == status } ?: throw Failure("not_found")
        return when (name) {
            "items.list" -> JSONObject().put("items", JSONArray(s.items(a.scid).map(s::itemJson)))
            "items.claim" -> {
                val productId = c.param("productId")
                val item = s.items(a.scid).filter { it.productId == productId && it.status in setOf("AVAILABLE", "DONATIONACCEPTED") }
                    .sortedByDescending { c.application in it.applications }.firstOrNull() ?: throw Failure("not_found")
                item.status = "CLAIMINPROGRESS"
                item.claimToken = BackendState.token(24)
                JSONObject().put("item", s.itemJson(item))
            }
            "items.claimComplete" -> null.also {
                val item = s.items.firstOrNull { it.owner == a.scid && it.status == "CLAIMINPROGRESS" && it.claimToken == c.param("claimToken") }
                    ?: throw Failure("not_found")
                s.items -= item
                s.claimed += item
            }
            "items.donate" -> {
                val receiver = s.account(c.param("scid")) ?: throw Failure("not_found")
                if (!s.areFriends(a.scid, receiver.scid)) throw Failure("not_friends")
                val app = c.param("application")
                val type = c.params["itemType"].orEmpty()
                val tier = c.params["itemTier"]?.takeIf { it.isNotEmpty() }
                val item = s.items(a.scid).firstOrNull {
                    it.status == "AVAILABLE" && app in it.applications && it.type.equals(type, true) && (tier == null || tier.equals(it.tier, true))
                } ?: throw Failure("not_found")
                item.status = "DONATIONSENT"
                item.receiver = receiver.scid
                val gift = s.addShopItem(receiver.scid, item.productId, item.applications, item.type, item.tier).apply {
                    status = "DONATIONRECEIVED"; donor = a.scid; donorItemId = item.id; timestamp = System.currentTimeMillis()
                }
                Realtime.notify(s, receiver.scid, "DONATION_RECEIVED", s.itemJson(gift).put("token", BackendState.token(16)))
                JSONObject().put("item", s.itemJson(item))
            }
            "items.accept" -> {
                val gift = item(c.param("itemId"), "DONATIONRECEIVED")
                gift.status = "DONATIONACCEPTED"
                s.items.removeAll { it.id == gift.donorItemId }
                Realtime.notify(s, gift.donor!!, "DONATION_ACCEPTED", JSONObject().put("id", gift.donorItemId))
                JSONObject().put("item", s.itemJson(gift))
            }
            "items.reject" -> null.also {
                val gift = item(c.param("itemId"), "DONATIONRECEIVED")
                s.items -= gift
                s.items.firstOrNull { it.id == gift.donorItemId }?.apply { status = "AVAILABLE"; receiver = null }
                Realtime.notify(s, gift.donor!!, "DONATION_REJECTED", JSONObject().put("id", gift.donorItemId))
            }
            else -> throw Failure("not_found")
        }
    }

    // CDN: asset manifest and files, uploaded images, QR codes, extra files

    private fun cdn(c: Call): Reply {
        val s = c.state
        val p = c.path
        val bytes = when {
            p == "/assets/AssetManifest.jwt" -> return Reply(200, Assets.manifest(s).toByteArray(), "application/jwt",
                mapOf("Date" to DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC))))
            p.startsWith("/assets/") -> Assets.file(s, p)
            p.startsWith("/images/") -> s.images[p.removePrefix("/images/").substringBefore('.')]?.bytes
            p.startsWith("/qr/") -> s.accounts.values.firstOrNull { it.profileId == p.removePrefix("/qr/").substringBefore('.') }?.let { Assets.qrCode(it.universalLink) }
            else -> s.cdnFiles[p]
        } ?: return Reply(404, ByteArray(0), "text/plain")
        val type = when (p.substringAfterLast('.')) {
            "png" -> "image/png"; "jpg" -> "image/jpeg"; "json" -> "application/json"; "mp3" -> "audio/mpeg"
            "strings" -> "text/plain; charset=utf-8"; else -> "application/octet-stream"
        }
        return Reply(200, bytes, type)
    }

    // JSON of accounts as the SDK's models read them

    /** IdProfileInfo and IdProfile's common part: nested name, avatarImage and imageURL objects. */
    private fun profileBase(a: Account) = JSONObject().put("scid", a.scid)
        .putOpt("name", a.name?.let { JSONObject().put("name", it).put("changeAllowed", a.nameChangeAllowed) })
        .putOpt("avatarImage", a.avatarImage?.let { JSONObject().put("image", it) })
        .putOpt("imageURL", a.imageUrl?.let { JSONObject().put("URL", it).put("imageId", a.imageId).put("changeAllowed", 0L) })
        .putOpt("underReviewImageURL", a.underReviewImageUrl?.let { JSONObject().put("URL", it).put("imageId", a.underReviewImageId) })
        .put("qrCodeURL", a.qrCodeUrl).put("universalLink", a.universalLink)
        .put("forcedOfflineStatus", a.forcedOffline).put("blockIncomingFriendRequests", a.blockIncomingFriendRequests)
        .put("supportTier", a.supportTier)

    private fun profileInfo(c: Call, a: Account) = profileBase(a)
        .put("friends", JSONArray(c.state.friendsOf(a.scid).mapNotNull { c.state.account(it) }.map { person(it) }))
        .put("incomingFriendRequestsCount", c.state.requests.keys.count { it.endsWith("|" + a.scid) })
        .put("items", JSONArray(c.state.items(a.scid).map(c.state::itemJson)))

    private fun ownProfile(c: Call, a: Account) = profileBase(a)
        .put("availableSystems", availableSystems(c, a))
        .put("connectedSystems", JSONArray(a.apps.keys.map { connectedSystem(a, it) }))
        .put("hasYoungPlayerAccountsConnected", a.youngPlayer)
        .putOpt("identifier", a.email?.let { JSONObject().put("value", it) })
        .putOpt("accountProtection", a.recoveryPhone?.let {
            JSONObject().put("remainingCodes", a.recoveryCodes.size).put("recoveryIdentifier", JSONObject().put("type", "PHONE").put("value", it))
        })
        .put("conf", a.conf)

    /** scid, name, avatarImage, imageURL: flat, as in friend lists and notifications. */
    private fun person(a: Account) = JSONObject().put("scid", a.scid).putOpt("name", a.name)
        .putOpt("avatarImage", a.avatarImage).putOpt("imageURL", a.imageUrl)

    private fun partialProfile(s: BackendState, viewer: Account, a: Account) = person(a)
        .put("relationship", JSONObject().put("status", s.relationship(viewer.scid, a.scid)).putOpt("timestamp", s.relationshipTime(viewer.scid, a.scid)))
        .put("blockIncomingFriendRequests", a.blockIncomingFriendRequests)

    private fun publicProfile(c: Call, viewer: Account, a: Account) = partialProfile(c.state, viewer, a)
        .put("qrCodeURL", a.qrCodeUrl).put("universalLink", a.universalLink)
        .put("availableSystems", availableSystems(c, a))
        .put("connectedSystems", JSONArray(a.apps.keys.map { connectedSystem(a, it) }))
        .putOpt("presence", presence(c.state, a))

    private fun friendInfo(s: BackendState, viewer: Account, a: Account) = partialProfile(s, viewer, a)
        .putOpt("presence", presence(s, a))
        .put("mutualFriends", s.friendsOf(a.scid).intersect(s.friendsOf(viewer.scid).toSet()).size)
        .put("connectedSystems", JSONArray(a.apps.keys.map { it.substringBefore('-') }))

    /** A game account bound to no scid: only a sent request can relate to it. */
    private fun appAccountProfile(s: BackendState, viewer: Account, app: String, appAccount: String) =
        JSONObject().put("appAccount", appAccount).put("app", app).putOpt("relationship", s.appRequests["${viewer.scid}|$app|$appAccount"]?.let {
            JSONObject().put("status", "REQUEST_SENT").put("timestamp", it)
        })

    private fun presence(s: BackendState, a: Account): JSONObject? = s.onlineApp(a.scid)?.let { app ->
        JSONObject().put("system", app.substringBefore('-')).putOpt("username", a.usernames[app])
    }

    private fun connectedSystem(a: Account, app: String) = JSONObject().put("application", app).putOpt("username", a.usernames[app])

    private fun availableSystems(c: Call, a: Account) = JSONArray(
        (c.state.systems + listOfNotNull(c.application) + a.apps.keys).map { it.substringBefore('-') }.distinct()
            .map { JSONObject().put("system", it) })

    private fun user(c: Call): Account = c.state.accountForToken(c.bearer) ?: throw Unauthorized()

    /** A game account token's `pid` (or `pt`); 401 for a bearer that isn't one, or none when [required]. */
    private fun gamePid(c: Call, required: Boolean): String? {
        val claims = Jwt.claims(c.bearer)
        if (c.bearer == null && !required) return null
        val id = claims?.optString("pid")?.takeIf { it.isNotEmpty() } ?: claims?.optString("pt")?.takeIf { it.isNotEmpty() }
        return id ?: throw Unauthorized()
    }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    private fun ok(data: JSONObject?) = json(JSONObject().put("ok", true).putOpt("data", data))

    private fun json(body: JSONObject, headers: Map<String, String> = emptyMap()) = Reply(200, body.toString().toByteArray(), headers = headers)
}

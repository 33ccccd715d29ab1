/*
 * Test helpers written as GameTest extensions. logIn and player create and bind accounts on the
 * back end directly. call acts as another player over HTTPS with that player's token, and push,
 * lastPush and data build, fetch and read notification tokens in three-part JWT form.
 */
package com.sellerex.id

import com.sellerex.GameTest
import java.net.URL
import java.net.URLEncoder
import java.util.Base64
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject
import standin.backend.BackendState
import standin.backend.Jwt
import standin.engine.Engine

/**
 * For the notification, shop, invite and chat tests: the game's player logged in the quickest way
 * the program allows (an account the back end has, bound to the game's account, the engine's current
 * account with a scid token from the back end), other players acting on the back end through its
 * API, and push tokens as the game receives them.
 */
object OtherPlayers {
    const val APP = "titan-staging"

    fun GameTest.logIn(email: String, name: String): BackendState.Account {
        val account = backend.createAccount(email, name)
        account.avatarImage = "0,archer,#5DADE2,#2E86C1"
        backend.bind(account.scid, APP, Engine.playerId)
        // The scid token comes from the back end for this account, and the same account is also
        // added to Engine.accounts.
        Engine.currentAccount = IdAccount(account.scid, email, Engine.playerId, backend.scidToken(account.scid), null, true)
        Engine.accounts += Engine.currentAccount
        Engine.tutorialComplete = true
        return account
    }

    /** Another player, with a game account of their own in this game. */
    fun GameTest.player(name: String): BackendState.Account =
        backend.createAccount("${name.lowercase()}@example.com", name).also {
            it.avatarImage = "0,knight,#F5B041,#CA6F1E"
            // Each player gets a game account id of its own from its scid, so scid abc binds as
            // game-abc, apart from Engine.playerId.
            backend.bind(it.scid, APP, "game-${it.scid}")
        }

    /** [player]'s call on the back end (from their own game), answering its `data`. */
    fun GameTest.call(player: BackendState.Account, path: String, vararg params: Pair<String, String>): JSONObject? {
        val connection = URL("https://${BackendState.API_HOST}/api/$path").openConnection() as HttpsURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer ${backend.scidToken(player.scid)}")
        connection.setRequestProperty("User-Agent", "scid/5064-A (Android 15; $APP; test)")
        connection.outputStream.use { out ->
            out.write(params.joinToString("&") { (k, v) -> "$k=${URLEncoder.encode(v, "UTF-8")}" }.toByteArray())
        }
        // check throws IllegalStateException, naming the path, on any status other than 200 or on
        // an answer whose ok is false.
        check(connection.responseCode == 200) { "$path: ${connection.responseCode}" }
        val answer = JSONObject(connection.inputStream.reader().readText())
        check(answer.getBoolean("ok")) { "$path: $answer" }
        // optJSONObject gives null when the answer has no data object, hence the nullable result.
        return answer.optJSONObject("data")
    }

    /** A push token as the game receives it: the back end's notification JWT (its claims are read, its signature is not). */
    fun push(type: String, data: JSONObject, pid: String? = Engine.playerId, exp: Long = Jwt.nowSeconds() + 3600): String {
        // exp defaults to an hour after iat, both in seconds.
        val claims = JSONObject().put("pid", pid).put("iat", Jwt.nowSeconds()).put("exp", exp)
            .put("payload", JSONObject().put("type", type).put("data", data))
        val base64 = Base64.getUrlEncoder().withoutPadding()
        // The parts are joined by dots: header and claims each base64url without padding, then the
        // fixed text sig.
        return base64.encodeToString("{\"alg\":\"HS256\"}".toByteArray()) + "." +
            base64.encodeToString(claims.toString().toByteArray()) + ".sig"
    }

    /** The token of the last notification the back end pushed to [to]. */
    fun GameTest.lastPush(to: BackendState.Account): String = backend.framesTo(to.scid).last().notificationToken!!

    /** The notification's data in a push token. */
    fun data(push: String): JSONObject =
        JSONObject(String(Base64.getUrlDecoder().decode(push.split('.')[1]))).getJSONObject("payload").getJSONObject("data")
}

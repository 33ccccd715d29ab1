/*
 * Tests how the bridge answers the game's session-token requests: each getSessionToken ends in one
 * recorded getSessionTokenResult carrying a token or an error key. With Engine.useSessionToken on,
 * the token comes from the back end's /auth/token and is served from a cache until it is
 * invalidated. With it off, the current account's scid token is handed back with no request. A
 * refused token logs the player out. The result helper waits for the n-th callback, so a test can
 * issue several requests in order and read each answer.
 */
package com.sellerex.id

import com.sellerex.GameTest
import com.sellerex.id.SocialPlayers.signIn
import com.sellerex.id.util.JwtUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.engine.Engine

/** The engine's getSessionToken and invalidateSessionToken, answered by getSessionTokenResult. */
class SessionTokenTest : GameTest() {

    /** The n-th getSessionTokenResult (1-based): the token and the error. */
    private fun result(n: Int = 1): Pair<String?, String?> {
        // The wait is for at least n calls, so a later answer can be read while earlier ones stay
        // recorded; the index is n - 1 because n starts at 1.
        await("result $n") { Engine.calls("getSessionTokenResult").size >= n }
        val call = Engine.calls("getSessionTokenResult")[n - 1]
        return call.args[0] as String? to call.args[1] as String?
    }

    @Test
    fun theGameGetsASessionTokenOnceAndThenFromTheCache() {
        Engine.useSessionToken = true
        val me = signIn()
        bridge.getSessionToken()

        val (token, error) = result()
        assertNull(error)
        // The token is a JWT whose body names the signed-in scid and the session type.
        assertEquals(me.scid, JwtUtil.getBody(token!!)!!.getString("scid"))
        assertEquals("session", JwtUtil.getBody(token)!!.getString("typ"))

        bridge.getSessionToken()
        assertEquals(token to null, result(2))
        // Two answers from a single /auth/token request show that the second came from the cache.
        assertEquals(1, backend.requestsTo("/auth/token").size)
    }

    @Test
    fun anInvalidatedTokenIsFetchedAnew() {
        Engine.useSessionToken = true
        signIn()
        bridge.getSessionToken()
        // result() waits for the first answer, so the invalidation always names the token that was
        // already handed out.
        bridge.invalidateSessionToken(result().first)
        bridge.getSessionToken()

        assertNull(result(2).second)
        assertEquals(2, backend.requestsTo("/auth/token").size)
    }

    @Test
    fun withoutSessionTokensTheScidTokenIsHandedOver() {
        signIn()
        bridge.getSessionToken()

        assertEquals(Engine.currentAccount.scidToken to null, result())
        // No /auth/token request at all shows that the scid token was passed on as it is.
        assertEquals(emptyList<Any>(), backend.requestsTo("/auth/token"))
    }

    @Test
    fun withoutAnAccountTheGameIsToldItIsNotLoggedIn() {
        bridge.getSessionToken()
        assertEquals(null to "not_logged_in", result())
    }

    @Test
    fun aRefusedScidTokenForgetsTheAccountAndLogsOut() {
        Engine.useSessionToken = true
        val me = signIn()
        backend.revokeTokens(me.scid)
        bridge.getSessionToken()

        await("the log-out") { Engine.calls("logOut").isNotEmpty() }
        assertTrue(Engine.accounts.none { it.supercellId == me.scid })
        // Exactly one token request was made, and the back end refused it with 401.
        assertEquals(401, backend.requestsTo("/auth/token").single().status)
    }
}

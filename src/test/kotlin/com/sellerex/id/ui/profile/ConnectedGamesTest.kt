/*
 * Checks how connected games reach the game through the bridge and how they appear on the
 * profile's games tab. The game's request is answered through engine calls: connectedGames with an
 * array of games, or connectedGamesFailed when there is no account or the server fails. The tab
 * test scrolls the list so every row gets bound and shows a name, then scrolls back to tap the
 * first row.
 */
package com.sellerex.id.ui.profile

import android.widget.TextView
import com.sellerex.GameTest
import com.sellerex.id.IdConnectedGame
import com.sellerex.id.SocialPlayers.signIn
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.game.GameFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.engine.Engine
import standin.host.Host

/** The connected games: for the game (requestConnectedGames) and on the profile's games tab. */
class ConnectedGamesTest : GameTest() {

    @Test
    fun connectedGamesReachTheGame() {
        val me = signIn()
        // A second game account makes two games come back.
        me.apps["arena-staging"] = "arena-player"
        bridge.requestConnectedGames()
        await("the games") { Engine.calls("connectedGames").isNotEmpty() }
        @Suppress("UNCHECKED_CAST")
        val games = Engine.calls("connectedGames").single().args[0] as Array<IdConnectedGame>
        // Expected in the order titan, arena, and without the "-staging" of the app keys.
        assertEquals(listOf("titan", "arena"), games.map { it.systemName })
    }

    @Test
    fun gamesTabOpensTheGamePage() {
        signIn()
        bridge.openWindow(null, null)
        await("own profile") { shows("tabMyGames") }
        tap("tabMyGames")
        await("the games") { "Titan" in texts() }
        // Scrolling to the end binds the later rows, and scrolling back to 0 puts the first row on
        // screen again for the tap.
        scrollList("gamesList")
        await("each game by its name") {
            Host.views().filter { Host.idName(it) == "systemNameLabel" }.toList().let { names ->
                names.size > 1 && names.all { (it as TextView).text.isNotEmpty() }
            }
        }
        scrollList("gamesList", 0)

        tap("systemRowView") // the first row: the connected game
        await("the game page") { (Host.topActivity() as MainActivity).backStackEntries.last() is GameFragment.BackStackEntry }
    }

    @Test
    fun withoutAnAccountTheGameIsToldAtOnce() {
        bridge.requestConnectedGames()
        await("the failure") { Engine.calls("connectedGamesFailed").isNotEmpty() }
        // Without an account the failure comes without any info.get request.
        assertTrue(backend.requestsTo("info.get").isEmpty())
    }

    @Test
    fun serverErrorIsAFailureForTheGame() {
        signIn()
        backend.failNext("info.get", 503)
        bridge.requestConnectedGames()
        await("the failure") { Engine.calls("connectedGamesFailed").isNotEmpty() }
    }
}

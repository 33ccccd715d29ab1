/*
 * Creates back-end accounts bound to this game and installs one of them as the engine's current
 * account. player makes an account with a distinct address, an avatar and an in-game name. signIn
 * also binds that account to the engine's own player id, then switchTo writes the stored account.
 */
package com.sellerex.id

import com.sellerex.GameTest
import standin.backend.BackendState
import standin.engine.Engine

/**
 * Players for the profile and social tests. [signIn] logs the game's player in the quickest way the
 * program allows: an account the back end has, bound to this game's account, which the engine
 * keeps as its current account with a scid token from the back end (the SDK reads the current
 * account from the engine's storage).
 */
object SocialPlayers {
    /**
     * The application key under which accounts are bound and in-game names are stored.
     */
    const val APP = "titan-staging"

    fun GameTest.signIn(name: String? = "Me", avatar: String? = "0,archer,#5DADE2,#2E86C1"): BackendState.Account =
        player(name, avatar).also { backend.bind(it.scid, APP, Engine.playerId); switchTo(it) }

    /** The game's player logs in (again) with [account], as the engine's current account. */
    fun GameTest.switchTo(account: BackendState.Account) {
        // The stored account carries the back end's scid token for this scid and the game account
        // bound under APP.
        val stored = IdAccount(account.scid, account.email, account.apps[APP], backend.scidToken(account.scid), null, true)
        // Any earlier entry for the scid is removed first, so switching back to a player leaves
        // one entry per account.
        Engine.accounts.removeAll { it.supercellId == account.scid }
        Engine.accounts.add(stored)
        Engine.currentAccount = stored
        Engine.tutorialComplete = true
    }

    /** Another account on the back end, with a game account of its own in this game. */
    fun GameTest.player(name: String?, avatar: String? = "0,knight,#F5B041,#CA6F1E"): BackendState.Account =
        backend.createAccount("${name ?: "anon"}-${BackendState.token(4)}@example.com".lowercase(), name).also {
            it.avatarImage = avatar
            // Each player gets a game account of its own, named game- followed by its scid; signIn
            // then also binds the scid to the engine's player id.
            backend.bind(it.scid, APP, "game-${it.scid}")
            // A player without a name gets no in-game name.
            if (name != null) it.usernames[APP] = "${name}InGame"
        }
}

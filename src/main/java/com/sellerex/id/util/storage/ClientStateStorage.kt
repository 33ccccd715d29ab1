/*
 * Holds one account's ClientState, loaded from the "ClientState" shared preferences under the
 * account id and saved back there as JSON when it changes. Every change goes through an Action
 * that maps the previous state to the next, and loading finishes with a ResetTo. Without an id the
 * defaults apply and nothing is persisted.
 */
package com.sellerex.id.util.storage

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Deferred
import com.sellerex.id.model.ClientState
import com.sellerex.id.util.ofSuccess
import com.sellerex.id.util.task
import org.json.JSONException
import org.json.JSONObject

class ClientStateStorage(val context: Context, val supercellId: String?) : Storage<ClientState>() {

    /**
     * Loading starts during construction, and the Deferred completes once the stored or default
     * state has been applied.
     */
    val loadedPromise = loadFromPersistentStorage()

    private fun loadFromPersistentStorage() : Deferred<Unit> {
        val id = supercellId
        // A null or empty id gives no preferences key, so the defaults are applied at once and an
        // already completed result is returned.
        if (id == null || id.isEmpty()) {
            action(Action.ResetTo(ClientState()))
            // already resolved, nothing to load without an id
            return ofSuccess(Unit)
        }

        return task {
            val sp = context.getSharedPreferences("ClientState", Context.MODE_PRIVATE)
            val state = sp?.getString(supercellId, null)?.let {
                // JSON that will not parse and a missing entry both fall back to a default
                // ClientState rather than failing the load.
                try { ClientState(JSONObject(it)) } catch (e: JSONException) { null }
            } ?: ClientState()
            action(Action.ResetTo(state))
        }
    }

    private fun saveToPersistentStorage(globalState: ClientState) {
        val id = supercellId
        if (id == null || id.isEmpty()) {
            return
        }
        task {
            val sp = context.getSharedPreferences("ClientState", Context.MODE_PRIVATE)
            with(sp.edit()){
                putString(supercellId, globalState.toJSONObject().toString())
                apply()
            }
            Log.d("ClientStateStorage", "saved to persistent storage $supercellId")
        }
    }

    override fun onStateChanged(previousState: ClientState?, newState: ClientState?) {
        // Only a change between two non-null, unequal states is saved, so a move from or to null
        // writes nothing.
        if (previousState != null && newState != null && previousState != newState) {
            saveToPersistentStorage(newState)
        }
    }

    sealed class Action : Actionable<ClientState> {

        data class ResetTo(val state: ClientState) : Action() {
            override fun invoke(previous: ClientState?) : ClientState {
                return state
            }
        }

        /**
         * Adds entries to the seen set; with no previous state, SawIngameFriends(["a","b"]) yields
         * a fresh ClientState whose seen friends are just a and b.
         */
        data class SawIngameFriends(val seenFriends: Iterable<String>) : Action() {
            override fun invoke(previous: ClientState?) : ClientState {
                return previous?.run {
                    copy(seenInGameFriends = seenInGameFriends + seenFriends)
                } ?: ClientState(
                    seenInGameFriends = seenFriends.toSet()
                )
            }
        }

        data class SawNewGame(val seenGame: String) : Action() {
            override fun invoke(previous: ClientState?) : ClientState {
                return previous?.run {
                    copy(seenNewGames = seenNewGames + seenGame)
                } ?: ClientState(
                    seenNewGames = setOf(seenGame)
                )
            }
        }


    }

    companion object {
        fun clearPersistentStorage(context: Context) {
            // Deletes the preferences file for every account at once, inside a task.
            task {
                context.deleteSharedPreferences("ClientState")
            }
        }
    }

}

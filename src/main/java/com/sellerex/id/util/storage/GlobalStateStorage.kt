/*
 * Holds the device-wide GlobalState, stored as one JSON string under the "data" key of the
 * "GlobalState" shared preferences. Construction starts the load, which ends in a ResetTo. Later
 * actions, such as hiding a shared account, go through Storage, and onStateChanged saves any real
 * change.
 */
package com.sellerex.id.util.storage

import android.content.Context
import android.util.Log
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.GlobalState
import com.sellerex.id.util.task
import org.json.JSONException
import org.json.JSONObject

class GlobalStateStorage(val context: Context) : Storage<GlobalState>() {

    init {
        loadFromPersistentStorage()
    }

    private fun loadFromPersistentStorage() {
        task {
            val sp = context.getSharedPreferences("GlobalState", Context.MODE_PRIVATE)
            val state = sp?.getString("data", null)?.let {
                // Corrupt JSON or an absent entry yields a default GlobalState, so bad data does
                // not stop the reset.
                try { GlobalState(JSONObject(it)) } catch (e: JSONException) { null }
            } ?: GlobalState()
            action(Action.ResetTo(state))
            Unit
        }
    }

    private fun saveToPersistentStorage(globalState: GlobalState) {
        task {
            val sp = context.getSharedPreferences("GlobalState", Context.MODE_PRIVATE)
            with(sp.edit()){
                putString("data", globalState.toJSONObject().toString())
                apply()
            }
            Log.d("GlobalStateStorage", "saved to persistent storage")
        }
    }

    fun hideSharedAccount(supercellId: AccountId) {
        action(Action.HideSharedAccount(supercellId))
    }

    override fun onStateChanged(previousState: GlobalState?, newState: GlobalState?) {
        // Saves only when both states exist and differ, so a move from or to null writes nothing.
        if (previousState != null && newState != null && previousState != newState) {
            saveToPersistentStorage(newState)
        }
    }

    sealed class Action : Actionable<GlobalState> {

        data class ResetTo(val state: GlobalState) : Action() {
            override fun invoke(previous: GlobalState?) : GlobalState {
                return state
            }
        }

        data class HideSharedAccount(val sharedAccount: AccountId) : Action() {
            override fun invoke(previous: GlobalState?) : GlobalState {
                return previous?.run {
                    // Adds the account to the hidden set; with no previous state the result is a
                    // new GlobalState that hides only that account.
                    copy(hiddenSharedAccounts + sharedAccount)
                } ?: GlobalState(
                    hiddenSharedAccounts = setOf(sharedAccount)
                )
            }
        }


    }

    companion object {
        /**
         * Removes the whole "GlobalState" preferences file inside a task, without needing an
         * instance.
         */
        fun clearPersistentStorage(context: Context) {
            task {
                context.deleteSharedPreferences("GlobalState")
            }
        }
    }

}

/*
 * Loads the accounts stored for one environment and parses each stored JSON string into accounts.
 * The combined list is published on the UI side through sharedAccounts. saveAccounts writes a list
 * back as one JSON array under the same environment key.
 */
package com.sellerex.id.util

import android.content.Context
import com.sellerex.id.IdAccount
import com.sellerex.id.requestSharedData
import org.json.JSONArray
import org.json.JSONException
import java.util.ArrayList

internal open class SharedAccountStorage(
    private val context: Context,
    val environment: String
) {
    companion object {
        private const val TAG = "SharedAccountStorage"
    }

    var sharedAccounts: List<IdAccount> = emptyList()

    open fun loadSharedAccounts() {
        // With no environment there is no key to read, so sharedAccounts keeps its current value.
        if (environment.isEmpty()) return

        context.requestSharedData(SharedDataStorage.getKeyAccounts(environment))
            .then {
                it.toString()
                val loadedAccounts = ArrayList<IdAccount>()
                for (json in it) {
                    val lastAccounts = try {
                        IdAccount.parse(JSONArray(json))
                    } catch (e: JSONException) {
                        // A malformed entry adds nothing but does not stop the remaining entries
                        // from loading.
                        emptyList<IdAccount>()
                    }
                    loadedAccounts += lastAccounts
                }

                loadedAccounts
            }
            .successUiWith(this) {
                sharedAccounts = it
            }
    }

    open fun saveAccounts(accounts: List<IdAccount>) {
        with(SharedDataStorage.getInstance(context)) {
            putString(SharedDataStorage.getKeyAccounts(environment), JSONArray().also { a -> accounts.forEach { a.put(it.toJsonObject()) } }.toString())
        }
    }
}

/*
 * Holds the remote configuration as Storage state and mirrors it to the "MyPreferences" shared
 * preferences. Construction loads the stored JSON and version into state. Later values arrive
 * through ResetTo actions, and onStateChanged writes changed values to disk on a background task.
 * clear resets state to null and deletes the preferences file.
 */
package com.sellerex.id.util.storage

import android.content.Context

import com.sellerex.id.util.RemoteConfiguration
import com.sellerex.id.util.task

import org.json.JSONException
import org.json.JSONObject

internal class RemoteConfigurationStorage(
    val context: Context
) : Storage<RemoteConfiguration?>() {
    init {
        loadFromPersistentStorage()
    }

    sealed class Action : Actionable<RemoteConfiguration?> {
        data class ResetTo(val state: RemoteConfiguration?) : Action() {
            override fun invoke(configuration: RemoteConfiguration?) = state
        }
    }

    override fun onStateChanged(previousState: RemoteConfiguration?, newState: RemoteConfiguration?) {
        // Saves only when one non-null configuration replaces a different one. The initial load
        // from null and clear's reset to null therefore never write to disk.
        if (previousState != null && newState != null && previousState != newState) {
            saveToPersistentStorage(newState)
        }
    }

    fun clear() {
        action(Action.ResetTo(null))
        task { context.deleteSharedPreferences("MyPreferences") }
    }

    fun reset(value: RemoteConfiguration) {
        action(Action.ResetTo(value))
    }

    private fun loadFromPersistentStorage() {
        val sharedPreferences = context.getSharedPreferences(
            "MyPreferences",
            Context.MODE_PRIVATE
        )

        val storedConfiguration: String? = sharedPreferences.getString(
            "storedConfiguration", null
        )

        // Missing or malformed JSON falls back to an empty object, so state after construction is
        // never null, even with nothing saved.
        val storedConfigurationAsJSONObject: JSONObject? = storedConfiguration?.let {
            try {
                JSONObject(it)
            } catch (e: JSONException) {
                null
            }
        }

        val storedConfigurationVersion: String? = sharedPreferences.getString(
            "storedConfigurationVersion", null
        )

        action(
            Action.ResetTo(
                RemoteConfiguration(
                    values = storedConfigurationAsJSONObject ?: JSONObject(),
                    version = storedConfigurationVersion
                )
            )
        )
    }

    private fun saveToPersistentStorage(conf: RemoteConfiguration) {
        task {
            val sharedPreferences = context.getSharedPreferences(
                "MyPreferences",
                Context.MODE_PRIVATE
            )

            sharedPreferences.edit()
                .putString(
                    "storedConfiguration",
                    conf.values
                        .toString()
                )
                .also { edit ->
                    conf.version?.let {
                        // The version key is written only when present. A null version leaves any
                        // previously stored version in place.
                        edit.putString(
                            "storedConfigurationVersion",
                            it
                        )
                    }
                }
                .apply()
        }
    }
}

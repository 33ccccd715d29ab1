/*
 * Builds a RemoteConfigurationStorage on the weakly held context and throws IllegalStateException
 * when that context is unset or already collected.
 */
package com.sellerex.id

import com.sellerex.id.util.storage.RemoteConfigurationStorage

internal object RemoteConfigurationStorageFactory: () -> RemoteConfigurationStorage {
    override fun invoke(): RemoteConfigurationStorage {
        return SupercellId.weakContext?.get()?.let {
            RemoteConfigurationStorage(it)
        } ?: throw IllegalStateException("No context available")
    }
}

/*
 * Function wrapper that writes a nullable string by key to PersistentStorage.
 */
package com.sellerex.id.util

internal class StorageSetterReference(private val storage: PersistentStorage) : Function2<String, String?, Unit> {
    override operator fun invoke(key: String, value: String?) {
        storage.putString(key, value)
    }
}

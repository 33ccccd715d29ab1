/*
 * Function wrapper that reads a string by key from PersistentStorage.
 */
package com.sellerex.id.util

internal class StorageGetterReference(private val storage: PersistentStorage) : Function1<String, String?> {
    override operator fun invoke(key: String): String? {
        return storage.getString(key)
    }
}

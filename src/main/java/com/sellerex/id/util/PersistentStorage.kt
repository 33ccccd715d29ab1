/*
 * A single shared key-value store backed by EncryptedStorage. If that store can't be created, the
 * error is logged, and after that reads return null and writes do nothing.
 */
package com.sellerex.id.util

import android.content.Context
import resources.AppUtils

/**
 * Helper class for storing and retrieving key-value pairs.
 */
internal class PersistentStorage private constructor(context: Context) {

    companion object : SingletonHolder<PersistentStorage, Context>(::PersistentStorage)

    private val encryptedStorage: EncryptedStorage? = try {
        EncryptedStorage(context, PersistentStorage::class.java.name)
    } catch (e: Exception) {
        AppUtils.logError("PersistentStorage", "Failed to create encrypted storage $e", e)
        null
    }

    fun getString(key: String) = encryptedStorage?.get(key)

    fun putString(key: String, value: String?) = encryptedStorage?.put(key, value)

}

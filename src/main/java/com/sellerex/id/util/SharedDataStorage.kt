/*
 * Keeps one process-wide encrypted key-value store, created on the first getInstance call. If
 * creating it throws, the error is logged, every get returns null and every put does nothing.
 */
package com.sellerex.id.util

import android.content.Context
import resources.logError

class SharedDataStorage private constructor(context: Context) {
    companion object : SingletonHolder<SharedDataStorage, Context>(::SharedDataStorage) {
        private const val PREFIX = "SCID"

        /**
         * For example, environment "dev" gives the key SCID_dev_accounts.
         */
        fun getKeyAccounts(environment: String) = "${PREFIX}_${environment}_accounts"
    }

    private val encryptedStorage = try {
        EncryptedStorage(context, SharedDataStorage::class.java.name)
    } catch (e: Exception) {
        logError("SharedDataStorage", "Failed to create encrypted storage $e", e)
        null
    }

    fun getString(key: String): String? = encryptedStorage?.get(key)

    fun putString(key: String, str: String?) = encryptedStorage?.put(key, str)
}

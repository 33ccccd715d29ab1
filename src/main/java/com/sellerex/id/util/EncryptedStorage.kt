/*
 * Stores strings under a preference name, preferring EncryptedSharedPreferences and falling back
 * to SecurePreferences. The encrypted store is built lazily on the first get or put. If creation
 * fails, a flag is written to plain preferences of the same name, so later instances skip the
 * attempt and go straight to the fallback.
 */
package com.sellerex.id.util

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import resources.logError

private const val FAILED_TO_CREATE_ENCRYPTED_SHARED_PREFS = "FAILED_TO_CREATE_ENCRYPTED_SHARED_PREFS"

/**
 * On devices where EncryptedSharedPreferences cannot be generated we fall back to
 * using the SecurePreferences util.
 */
class EncryptedStorage(
        private val context: Context,
        private val preferenceName: String
) {
    companion object : SingletonHolder2<EncryptedStorage, Context, String>(::EncryptedStorage)

    private val encryptedSharedPreferences: SharedPreferences? by lazy {
        if (context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getBoolean(FAILED_TO_CREATE_ENCRYPTED_SHARED_PREFS, false)) {
            null
        } else {
            try {
                EncryptedSharedPreferences.create(
                    context,
                    preferenceName,
                    MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            } catch (e: Exception) {
                logError("EncryptedStorage", "Failed to create EncryptedSharedPreferences", e)
                context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit().putBoolean(FAILED_TO_CREATE_ENCRYPTED_SHARED_PREFS, true).apply()
                null
            }
        }
    }

    // This will only be set up if EncryptedSharedPreferences could not be created
    private val securePreferences by lazy {
        // The key walks the package name from last to first character. Each character is XORed
        // with the pepper character at the same index modulo the pepper length, cut to its low
        // five bits and offset from '0', so every key character lies between '0' and 'O'.
        val key = buildString {
            val pepper = "PEPPER_PLACEHOLDER_24_CH".toCharArray()
            val packageName = context.packageName
            for (i in packageName.length - 1 downTo 0) {
                append((((packageName[i].toInt() xor pepper[i % pepper.size].toInt()) and 0x1f) + '0'.toInt()).toChar())
            }
        }
        SecurePreferences(context, preferenceName, key, true)
    }

    /**
     * Both paths return an empty string for a missing or null value. The let block never yields
     * null, so securePreferences is reached only when the encrypted store is null.
     */
    fun get(key: String) = encryptedSharedPreferences?.let { it.getString(key, null) ?: "" } ?: securePreferences.getString(key) ?: ""
    fun put(key: String, value: String?) {
        // apply returns Unit, so the chain is null only when the encrypted store is, and only then
        // is the fallback used.
        encryptedSharedPreferences?.edit()?.putString(key, value)?.apply() ?: run { securePreferences.put(key, value) }
    }

}

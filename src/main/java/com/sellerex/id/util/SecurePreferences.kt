/*
 * Wraps a private SharedPreferences file so that strings pass through AES-CBC on the way in and
 * out. The stored form is Base64 of the IV followed by the ciphertext. put writes that form and
 * getString reverses it, and both pass the name through toKey first.
 */
package com.sellerex.id.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Shared preferences whose values are AES-encrypted with a key derived (SHA-256) from [secureKey];
 * each value has its own random IV, stored in front of it. With [encryptKeys] the key names are
 * stored as their HMAC, so they can be looked up but not read. EncryptedStorage's fallback where
 * EncryptedSharedPreferences can't be created.
 */
class SecurePreferences(
    context: Context,
    preferenceName: String,
    secureKey: String,
    private val encryptKeys: Boolean
) {
    private val preferences: SharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    /**
     * SHA-256 yields 32 bytes, so the AES key is 256 bits, and the same secureKey string always
     * gives the same key.
     */
    private val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secureKey.toByteArray(Charsets.UTF_8)), "AES")

    /**
     * Returns null when nothing is stored under the key or the stored value can't be decrypted.
     */
    fun getString(key: String): String? {
        val stored = preferences.getString(toKey(key), null) ?: return null
        return try {
            val bytes = Base64.decode(stored, Base64.NO_WRAP)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // The IV length is the AES block size of 16 bytes, which matches the IV that put
            // writes in front of the value.
            val ivSize = cipher.blockSize
            cipher.init(Cipher.DECRYPT_MODE, this.key, IvParameterSpec(bytes, 0, ivSize))
            String(cipher.doFinal(bytes, ivSize, bytes.size - ivSize), Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A null value removes the key.
     */
    fun put(key: String, value: String?) {
        if (value == null) {
            preferences.edit().remove(toKey(key)).apply()
            return
        }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // A fresh random IV on each write means the same value is stored as a different string
        // each time.
        val iv = ByteArray(cipher.blockSize).also { SecureRandom().nextBytes(it) }
        cipher.init(Cipher.ENCRYPT_MODE, this.key, IvParameterSpec(iv))
        val encrypted = iv + cipher.doFinal(value.toByteArray(Charsets.UTF_8))
        // apply() writes in the background, but a read made right afterwards already sees the new
        // value in memory.
        preferences.edit().putString(toKey(key), Base64.encodeToString(encrypted, Base64.NO_WRAP)).apply()
    }

    private fun toKey(key: String): String {
        // The HMAC is deterministic, so one name always maps to one stored key. Entries written
        // with the other encryptKeys setting are not found.
        if (!encryptKeys) return key
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(this.key.encoded, "HmacSHA256"))
        return Base64.encodeToString(mac.doFinal(key.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    private companion object {
        const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    }
}

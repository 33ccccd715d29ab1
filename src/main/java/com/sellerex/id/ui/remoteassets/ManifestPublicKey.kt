/*
 * Holds one manifest signing key and decodes it into a PublicKey the first time publicKey.value is
 * read. A malformed key throws at that first read, not at construction, and lazy tries the
 * decoding again on the next read.
 */
package com.sellerex.id.ui.remoteassets

import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec

/**
 * A key the asset manifest may be signed with: an EC public key as base64 X.509 (DER), decoded on
 * first use. [production] marks the keys accepted when production is enabled.
 */
internal class ManifestPublicKey(private val encodedKey: String, val production: Boolean) {
    val publicKey: Lazy<PublicKey> = lazy {
        KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.decode(encodedKey, Base64.DEFAULT)))
    }
}

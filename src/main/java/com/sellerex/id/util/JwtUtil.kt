package com.sellerex.id.util

import android.util.Base64
import org.json.JSONObject
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException

object JwtUtil {
    private fun getDecoded(s: String): String {
        return String(Base64.decode(s, Base64.URL_SAFE))
    }

    @Throws(Exception::class)
    private fun transcodeSignatureToDER(signature: ByteArray): ByteArray {
        var offset: Int

        // The raw signature is r followed by s, both of the same length
        val length = signature.size / 2

        // Skip leading zeros we might find
        var rLength = length
        for (i in rLength downTo 1) {
            if (signature[length - i] == 0.toByte()) {
                rLength--
            } else {
                break
            }
        }
        val rOffset = length - rLength
        // A value starting with a negative byte gets a zero prefix to stay positive
        var rPaddedLength = rLength
        if (signature[rOffset] < 0) {
            rPaddedLength++
        }

        // Skip leading zeros we might find in second part
        var sLength = length
        for (i in sLength downTo 1) {
            if (signature[2 * length - i] == 0.toByte()) {
                sLength--
            } else {
                break
            }
        }
        val sOffset = 2 * length - sLength
        var sPaddedLength = sLength
        if (signature[sOffset] < 0) {
            sPaddedLength++
        }

        // 2, int8(rlen), r bytes, 2, int8(slen), s bytes
        val seqLength = 2 + rPaddedLength + 2 + sPaddedLength
        if (seqLength > 255) {
            throw Exception("Invalid ECDSA signature format")
        }

        val result: ByteArray
        if (seqLength < 128) {
            // Straight case
            result = ByteArray(seqLength + 2)
            offset = 1
        } else {
            // seqLength is longer than 128bytes, which means we've to  put some extra
            // info to discribe a sequence of more than 128 bytes
            result = ByteArray(seqLength + 3)
            result[1] = (0x81).toByte()
            offset = 2
        }

        // DER sequence
        result[0] = 0x30.toByte()
        result[offset++] = seqLength.toByte()

        // r
        result[offset++] = 0x02.toByte()
        result[offset++] = rPaddedLength.toByte()
        offset += rPaddedLength
        System.arraycopy(signature, rOffset, result, offset - rLength, rLength)

        // s
        result[offset++] = 0x02.toByte()
        result[offset++] = sPaddedLength.toByte()
        System.arraycopy(signature, sOffset, result, offset + sPaddedLength - sLength, sLength)

        return result
    }

    /**
     * Returns true if the two specified JWT tokens represent the same
     * game account.
     */
    fun areGameAccountTokensOfSameUser(tokenA: String?, tokenB: String?): Boolean {
        if (tokenA == tokenB) {
            return true
        }
        if (tokenA === null || tokenB === null) {
            return false
        }
        val bodyA = getBody(tokenA)
        val bodyB = getBody(tokenB)
        if (bodyA === null || bodyB === null) {
            return false
        }
        // The tokens are compared on "pt" and "pid", the claims the notification checks compare.
        if (bodyA.getStringOrNull("pt") != bodyB.getStringOrNull("pt")) {
            return false
        }
        if (bodyA.getStringOrNull("pid") != bodyB.getStringOrNull("pid")) {
            return false
        }
        return true
    }

    fun getBody(jwtToken: String): JSONObject? {
        try {
            // A compact JWT is header.body.signature (RFC 7519).
            val part = jwtToken.split('.').getOrNull(1)
            if (part != null) {
                return JSONObject(getDecoded(part))
            }
        } catch (e: Exception) {
            // A malformed token has no body
        }
        return null
    }

    fun getHeader(jwtToken: String): JSONObject? {
        try {
            // Split on '.', as in getBody.
            val part = jwtToken.split('.').getOrNull(0)
            if (part != null) {
                return JSONObject(getDecoded(part))
            }
        } catch (e: Exception) {
            // A malformed token has no header
        }
        return null
    }

    @Throws(Exception::class)
    fun verifyES256(jwtToken: String, publicKey: PublicKey) {
        val jwt = jwtToken.split("\\.".toRegex())
        if (jwt.size != 3) {
            throw IllegalArgumentException("Not a valid JWT")
        }
        val data = String.format("%s.%s", jwt[0], jwt[1]).toByteArray(charset("US-ASCII"))
        var sig = Base64.decode(jwt[2], Base64.URL_SAFE)
        // ES256 is ECDSA with SHA-256 (RFC 7518).
        val verificationAlgorithm = "SHA256withECDSA"
        val verifier = Signature.getInstance(verificationAlgorithm)
        if ((64 == sig.size) || (sig[0] != 0x30.toByte())) {
            // Raw ECDSA signatures need ASN.1 DER transcoding before Java Security can verify them.
            sig = transcodeSignatureToDER(sig)
        }
        verifier.initVerify(publicKey)
        verifier.update(data)
        if (!verifier.verify(sig)) {
            throw SignatureException("Invalid JWT signature")
        }
    }
}

package standin.backend

import org.json.JSONObject
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.Signature
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * JWT helper shared by the back-end stand-in and the engine stand-in: makes tokens and reads their
 * claims. The SDK reads claims without checking signatures (util/JwtUtil.kt), so tokens here are
 * signed HS256 with a fixed stand-in secret, except the asset manifest, which is ES256 under a key
 * the SDK does not pin.
 *
 * Claims the SDK reads: game account token `pid`, `pt`; scid token `scid` and
 * `https://id.sellerex.com/guest`; session token `iat`, `exp` (seconds); push notification token
 * `pid`/`pt`, `iat`, `exp`, `payload {type, data, notBefore}`.
 */
object Jwt {
    const val GUEST_CLAIM = "https://id.sellerex.com/guest"

    private val secret = "back-end stand-in".toByteArray()
    private val encoder = Base64.getUrlEncoder().withoutPadding()

    fun make(claims: Map<String, Any?>): String = make(JSONObject(claims.filterValues { it != null }))

    fun make(claims: JSONObject): String {
        val signed = part(JSONObject(mapOf("alg" to "HS256", "typ" to "JWT"))) + "." + part(claims)
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        return signed + "." + encoder.encodeToString(mac.doFinal(signed.toByteArray()))
    }

    /** ES256 JWS (raw r||s signature), as the asset manifest is served. */
    fun makeEs256(header: JSONObject, claims: JSONObject, key: PrivateKey): String {
        val signed = part(header) + "." + part(claims)
        val der = Signature.getInstance("SHA256withECDSA").run {
            initSign(key); update(signed.toByteArray()); sign()
        }
        return signed + "." + encoder.encodeToString(derToRaw(der))
    }

    /** The body of [token], or null when it is not a JWT. */
    fun claims(token: String?): JSONObject? = decode(token, 1)

    fun header(token: String?): JSONObject? = decode(token, 0)

    /** A game account token as the game would hand it to the SDK. */
    fun gameToken(pid: String, pt: String? = null, lifetimeSeconds: Long = 30 * 86_400L): String {
        val now = nowSeconds()
        return make(mapOf("pid" to pid, "pt" to pt, "iat" to now, "exp" to now + lifetimeSeconds))
    }

    /** A scid token for [scid]; [generation] must match the account's for the stand-in to accept it. */
    fun scidToken(scid: String, guest: Boolean = false, generation: Int = 0): String =
        make(mapOf("scid" to scid, GUEST_CLAIM to guest, "gen" to generation, "iat" to nowSeconds()))

    fun nowSeconds() = System.currentTimeMillis() / 1000

    fun md5(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun part(json: JSONObject) = encoder.encodeToString(json.toString().toByteArray())

    private fun decode(token: String?, index: Int): JSONObject? = try {
        token?.split('.')?.takeIf { it.size == 3 }?.let {
            JSONObject(String(Base64.getUrlDecoder().decode(it[index].trimEnd('='))))
        }
    } catch (e: Exception) {
        null
    }

    // DER SEQUENCE { INTEGER r, INTEGER s } to 32-byte r followed by 32-byte s
    private fun derToRaw(der: ByteArray): ByteArray {
        var i = if (der[1].toInt() and 0x80 != 0) 3 else 2
        val out = ByteArray(64)
        for (half in 0..1) {
            val len = der[i + 1].toInt()
            val value = der.copyOfRange(i + 2, i + 2 + len).dropWhile { it == 0.toByte() }.toByteArray()
            System.arraycopy(value, 0, out, half * 32 + 32 - value.size, value.size)
            i += 2 + len
        }
        return out
    }
}

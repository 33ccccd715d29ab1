/*
 * Serves made-up asset bytes and a signed manifest that lists them. The images are built once and
 * kept, so every density gets the same 64 by 64 one-colour PNG for a name, with the colour taken
 * from the name's hash code. The portrait strip has one 90 px cell per entry of
 * BackendState.portraitNames. manifest() puts the Jwt.md5 digest of each image, the sound and each
 * language's strings beside a copy of remoteConf, then signs them with an EC key pair made once
 * per process. file() maps /assets paths onto the same sources and gives null for anything else,
 * so the manifest's digests match the bytes served while the localizations stay unchanged.
 */
package standin.backend

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/**
 * The CDN's files: `AssetManifest.jwt` (ES256 under a key of the stand-in's own, so the SDK's
 * pinned-key check fails and the whitelist it carries is not applied), the images it lists for
 * every density, one sound, and SupercellID.strings per language from [BackendState.localizations].
 * Images are plain PNGs of one colour; portraits.png is the 10-per-row atlas of 90 px cells.
 */
object Assets {
    val densities = listOf("ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi")

    private val imageNames = listOf(
        "AccountIcon.png", "AccountIconBig.png", "AppIcon.png", "NewAppIcon.png", "NewAppIcon_edge_glow_mask.png",
        "account_protection_icon_enabled.png", "account_protection_icon_disabled.png",
        "account_switcher_icon_login.png", "account_switcher_icon_register.png", "add_friends_deco.png",
        "friend_face_icon.png", "friend_face_icon_grayscale.png", "icon_mute.png", "id_logo_big.png", "id_logo_black.png",
        "item_flare.png", "loader_icon_1.png", "loader_icon_2.png", "loader_icon_3.png", "loader_icon_3_alt.png",
        "login_confirm_connect_game_illustration.png", "login_confirm_load_game_illustration.png", "logo.png",
        "small_icon_1.png", "small_icon_2.png", "small_icon_3.png", "small_icon_4.png", "small_icon_shadow.png",
        "supercell_id_logo_black.png", "supercell_id_logo_white.png", "supercell_logo_black.png", "supercell_logo_white.png",
        "tab_icon_face_blue.png", "tab_icon_face_red.png", "tab_icon_face_disabled.png", "tab_icon_star.png",
        "tab_icon_star_disabled.png", "tab_icon_sword.png", "tab_icon_sword_disabled.png", "tab_icon_gear.png", "tab_icon_id.png",
        "tutorial_1.png", "tutorial_2.png", "tutorial_3.png", "tutorial_4.png", "tutorial_5.png", "unknown_user.png",
    ) + listOf("abc", "arena", "castle", "harbor", "village", "forest", "farm", "titan").map { "AppIcon_$it.png" } +
        // The game's pass icons, without which the game page lists no passes (and no donate row)
        listOf("pass_titan.png")

    val images: Map<String, ByteArray> by lazy {
        imageNames.associateWith { png(64, 64) { _, _ -> colorOf(it) } } +
            ("portraits.png" to png(900, 90) { x, _ -> colorOf(BackendState.portraitNames[x / 90]) }) +
            ("regionFlags.png" to png(360, 90) { x, _ -> 0xFF000000.toInt() or (x * 0x2F1E3D) })
    }

    /** A few MPEG-1 layer III frames of silence. */
    val sound: ByteArray by lazy {
        val frame = ByteArray(417).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte(); it[3] = 0x64 }
        ByteArray(417 * 8) { frame[it % 417] }
    }

    private val manifestKey by lazy {
        KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    }

    fun strings(state: BackendState, language: String): ByteArray? = synchronized(state) {
        state.localizations[language]?.entries?.joinToString("") { (k, v) ->
            "\"$k\" = \"${v.replace("\"", "\\\"").replace("\n", "\\n")}\";\n"
        }?.toByteArray()
    }

    fun manifest(state: BackendState): String {
        val android = JSONObject()
        densities.forEach { d -> android.put(d, JSONObject(images.mapValues { Jwt.md5(it.value) })) }
        android.put("Audio", JSONObject().put("generic_button_01.mp3", Jwt.md5(sound)))
        val localizations = JSONObject()
        synchronized(state) { state.localizations.keys.toList() }.forEach { language ->
            localizations.put(language, JSONObject().put("SupercellID.strings", Jwt.md5(strings(state, language)!!)))
        }
        val body = JSONObject()
            .put("RemoteAssets", JSONObject().put("Android", android).put("Localizations", localizations))
            .put("conf", synchronized(state) { JSONObject(state.remoteConf.toString()) })
            .put("androidWhitelist", JSONObject().put("com.example.standin", "00:11:22:33"))
        return Jwt.makeEs256(JSONObject().put("alg", "ES256").put("kid", "standin-unpinned"), body, manifestKey.private)
    }

    /** A file under /assets, or null. */
    fun file(state: BackendState, path: String): ByteArray? {
        val parts = path.removePrefix("/assets/").split('/')
        return when {
            parts.size == 3 && parts[0] == "Localizations" && parts[2] == "SupercellID.strings" -> strings(state, parts[1])
            parts.size == 3 && parts[0] == "Android" && parts[1] == "Audio" -> sound.takeIf { parts[2] == "generic_button_01.mp3" }
            parts.size == 3 && parts[0] == "Android" && parts[1] in densities -> images[parts[2]]
            else -> null
        }
    }

    fun qrCode(text: String): ByteArray {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        return png(matrix.width, matrix.height) { x, y -> if (matrix.get(x, y)) 0xFF000000.toInt() else -1 }
    }

    private fun colorOf(name: String) = 0xFF000000.toInt() or (name.hashCode() and 0xFFFFFF)

    /** An RGBA PNG whose pixels [argb] gives. */
    fun png(width: Int, height: Int, argb: (Int, Int) -> Int): ByteArray {
        val raw = ByteArrayOutputStream()
        for (y in 0 until height) {
            raw.write(0)
            for (x in 0 until width) {
                val c = argb(x, y)
                raw.write(c shr 16 and 0xFF); raw.write(c shr 8 and 0xFF); raw.write(c and 0xFF); raw.write(c ushr 24)
            }
        }
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            val d = DataOutputStream(out)
            d.writeInt(data.size)
            val typed = type.toByteArray() + data
            d.write(typed)
            d.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        chunk("IHDR", ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(width); writeInt(height); write(byteArrayOf(8, 6, 0, 0, 0)) } }.toByteArray())
        chunk("IDAT", ByteArrayOutputStream().also { DeflaterOutputStream(it).use { z -> raw.writeTo(z) } }.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }
}

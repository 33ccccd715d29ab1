/*
 * Turns an icon location into a Drawable wrapped in a Result, and never lets an Exception escape.
 * A string that URLUtil accepts as HTTPS is opened through the injected field a, and its stream is
 * decoded. Any other string is treated as a local file path and decoded only if that file exists.
 * A failed decode and a missing file each become a failure carrying a fixed message, and any
 * Exception thrown on the way becomes a failure carrying that exception.
 */
package com.ironsource.sdk.utils.a

import android.graphics.drawable.Drawable
import android.webkit.URLUtil
import streams.HttpIconStreamOpener
import java.io.File

/**
 * A [d] that loads icons to memory from different locations in the following order:
 *
 * **1**. Checking whether the icon has an HTTPS URL, and if so - loading it via a stream opener (defaults to using a [HttpIconStreamOpener]).
 *
 * **2**. Otherwise treating it as a local file path - loading it from the path.
 */
internal class c(@JvmField internal val a: a = HttpIconStreamOpener) : d {

    /**
     * A success comes only from a non-null Drawable. A null decode, a missing file and a thrown
     * Exception all come back as Result.failure, but an Error thrown here is not caught and still
     * propagates.
     */
    override fun a(pathOrUrl: String): Result<Drawable> {
        return try { // try catch in case of error in the file system

            // message of the failure exception when no drawable could be created
            val noDrawableChars = CharArray(27)
            // The message is built one character at a time: index 15 comes from two constants, and
            // each later line reads an index set on an earlier line, so the statements cannot be
            // reordered. This runs on every call, before the branch.
            noDrawableChars[15] = (0xffffdb93 xor 0xffffdbf6).toInt().toChar()
            noDrawableChars[23] = (noDrawableChars[15].code xor 4).toChar()
            noDrawableChars[14] = (noDrawableChars[15].code xor 0x11).toChar()
            noDrawableChars[18] = (noDrawableChars[14].code xor 0x54).toChar()
            noDrawableChars[5] = (noDrawableChars[18].code xor 0x44).toChar()
            noDrawableChars[2] = (noDrawableChars[23].code xor 8).toChar()
            noDrawableChars[1] = (noDrawableChars[5].code xor 5).toChar()
            noDrawableChars[25] = (noDrawableChars[18].code xor 0x4c).toChar()
            noDrawableChars[17] = (noDrawableChars[25].code xor 0xd).toChar()
            noDrawableChars[16] = (noDrawableChars[25].code xor 0x4c).toChar()
            noDrawableChars[11] = (noDrawableChars[23].code xor 0x13).toChar()
            noDrawableChars[4] = (noDrawableChars[1].code xor 4).toChar()
            noDrawableChars[10] = (noDrawableChars[16].code xor 0x43).toChar()
            noDrawableChars[7] = (noDrawableChars[14].code xor 0).toChar()
            noDrawableChars[20] = (noDrawableChars[5].code xor 0x16).toChar()
            noDrawableChars[13] = (noDrawableChars[10].code xor 2).toChar()
            noDrawableChars[22] = (noDrawableChars[2].code xor 0x1e).toChar()
            noDrawableChars[24] = (noDrawableChars[4].code xor 7).toChar()
            noDrawableChars[8] = (noDrawableChars[14].code xor 0x1b).toChar()
            noDrawableChars[19] = (noDrawableChars[4].code xor 1).toChar()
            noDrawableChars[26] = (noDrawableChars[16].code xor 0x45).toChar()
            noDrawableChars[3] = (noDrawableChars[24].code xor 0xe).toChar()
            noDrawableChars[12] = (noDrawableChars[17].code xor 4).toChar()
            noDrawableChars[6] = (noDrawableChars[8].code xor 0x4f).toChar()
            noDrawableChars[0] = (noDrawableChars[23].code xor 7).toChar()
            noDrawableChars[21] = (noDrawableChars[25].code xor 0xd).toChar()
            noDrawableChars[9] = (noDrawableChars[4].code xor 0x45).toChar()
            // intern hands back the pooled instance, so every call that reaches this line gets the
            // same String object for this text.
            val noDrawableMessage = String(noDrawableChars).intern()

            if (URLUtil.isHttpsUrl(pathOrUrl)) {
                // use closes the stream on both a normal return and an exception, so a throw from
                // createFromStream still releases it before the catch below.
                a.a(pathOrUrl).use { stream -> // use closes stream
                    val file = File(pathOrUrl)
                    Drawable.createFromStream(stream, file.name)?.let {
                        Result.success(it)
                    } ?: Result.failure(Exception(noDrawableMessage))
                }
            } else {
                // A URL that is not HTTPS, or a relative path, is resolved as a path on this
                // device.
                val file = File(pathOrUrl)
                // The existence check keeps "file absent" apart from "file present but not
                // decodable", and each case gets its own failure message.
                if (file.exists()) {
                    // createFromPath returns null when the file cannot be decoded, and that null
                    // becomes the no-drawable failure.
                    Drawable.createFromPath(file.path)?.let {
                        Result.success(it)
                    } ?: Result.failure(Exception(noDrawableMessage))
                } else {
                    // message of the failure exception when the local file is missing
                    val noFileChars = CharArray(20)
                    // Index 15 is built the same way, from two constants, and each later index
                    // depends on an earlier line. This runs only when the file is missing.
                    noFileChars[15] = (0xffffd770 xor 0xffffd708).toInt().toChar()
                    noFileChars[17] = (noFileChars[15].code xor 0xb).toChar()
                    noFileChars[7] = (noFileChars[17].code xor 0x16).toChar()
                    noFileChars[5] = (noFileChars[7].code xor 1).toChar()
                    noFileChars[8] = (noFileChars[5].code xor 0x17).toChar()
                    noFileChars[1] = (noFileChars[8].code xor 0x1a).toChar()
                    noFileChars[12] = (noFileChars[17].code xor 7).toChar()
                    noFileChars[0] = (noFileChars[8].code xor 0x15).toChar()
                    noFileChars[14] = (noFileChars[1].code xor 0xc).toChar()
                    noFileChars[19] = (noFileChars[7].code xor 0x16).toChar()
                    noFileChars[4] = (noFileChars[15].code xor 0x58).toChar()
                    noFileChars[9] = (noFileChars[0].code xor 0x46).toChar()
                    noFileChars[2] = (noFileChars[9].code xor 0x4c).toChar()
                    noFileChars[16] = (noFileChars[8].code xor 0x1a).toChar()
                    noFileChars[10] = (noFileChars[9].code xor 0x4e).toChar()
                    noFileChars[3] = (noFileChars[17].code xor 0x16).toChar()
                    noFileChars[11] = (noFileChars[4].code xor 0x4f).toChar()
                    noFileChars[6] = (noFileChars[16].code xor 6).toChar()
                    noFileChars[13] = (noFileChars[8].code xor 0x53).toChar()
                    noFileChars[18] = (noFileChars[17].code xor 7).toChar()
                    val noFileMessage = String(noFileChars).intern()
                    Result.failure(Exception(noFileMessage))
                }
            }
        } catch (e: Exception) {
            // Exceptions from the opener, from File access or from decoding all land here, so
            // callers only have to inspect the Result.
            Result.failure(e)
        }
    }
}

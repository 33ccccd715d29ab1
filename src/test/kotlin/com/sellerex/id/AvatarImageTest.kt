/*
 * Tests of the avatar images the game asks for, run under Robolectric's native graphics so Bitmap
 * pixels are real. imageFor makes the request and awaits the engine's avatarImageData call tagged
 * with the same avatar. pixel and standInColor then build the bytes its first pixel should hold.
 */
package com.sellerex.id

import android.graphics.Bitmap
import android.graphics.Color
import com.sellerex.GameTest
import com.sellerex.id.SocialPlayers.signIn
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendState
import standin.engine.Engine

/** The avatar bitmaps the game asks for (requestImageDataForAvatarString → avatarImageData). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarImageTest : GameTest() {

    /** The game's request, after its start's preload; the answer's (pixels, byte count, width, height). */
    private fun imageFor(avatar: String): List<Any?> {
        bridge.preload()
        bridge.requestImageDataForAvatarString(avatar)
        // The avatar string is the call's fifth argument. The first four are the answer, which
        // imageFor returns.
        await("the image data") { Engine.calls("avatarImageData").any { it.args[4] == avatar } }
        return Engine.calls("avatarImageData").last { it.args[4] == avatar }.args.take(4)
    }

    /**
     * Four bytes make one ARGB_8888 pixel, so only the first pixel is compared.
     */
    private fun firstPixel(data: Any?) = (data as ByteArray).take(4)

    /** [color]'s pixel as copyPixelsToBuffer writes it. */
    private fun pixel(color: Int) = ByteBuffer.allocate(4).also { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.copyPixelsToBuffer(it) }.array().toList()

    /** The stand-in's images are of one colour each, after their name. */
    private fun standInColor(name: String) = 0xFF000000.toInt() or (name.hashCode() and 0xFFFFFF)

    @Test
    fun avatarStringBecomesItsPortrait() {
        val (data, size, width, height) = imageFor("0,giant,#5DADE2,#2E86C1")
        // A 90×90 portrait is 32400 bytes, four per pixel.
        assertEquals(listOf(90 * 90 * 4, 90, 90), listOf(size, width, height))
        // the stand-in's portrait atlas gives each portrait a colour of its own
        assertEquals(pixel(standInColor("giant")), firstPixel(data))
    }

    @Test
    fun photoUrlIsDownloaded() {
        val me = signIn()
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // PNG at quality 100 is lossless, so the downloaded pixel is still exactly Color.BLUE.
        backend.images["pic"] = BackendState.ProfileImage("pic", me.scid,
            ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        val (data, size, width, height) = imageFor("https://${BackendState.CDN_HOST}/images/pic.jpg")
        assertEquals(listOf(40 * 30 * 4, 40, 30), listOf(size, width, height))
        assertEquals(pixel(Color.BLUE), firstPixel(data))
    }

    @Test
    fun unknownPortraitOrMissingPhotoGivesTheUnknownUserImage() {
        val unknown = imageFor("0,nobody,#5DADE2,#2E86C1")
        assertEquals(pixel(standInColor("unknown_user.png")), firstPixel(unknown[0]))
        val missing = imageFor("https://${BackendState.CDN_HOST}/images/missing.jpg")
        // Byte arrays compare by reference. Size, width and height are therefore compared as a
        // list, and the pixel data by its first pixel only.
        assertEquals(unknown.drop(1), missing.drop(1))
        assertEquals(firstPixel(unknown[0]), firstPixel(missing[0]))
    }
}

/*
 * Builds avatar, flag and arrow bitmaps. Avatars and flags are cut from one atlas drawable: the
 * name or region code is looked up in a remote configuration list, and its position becomes the
 * cell index for getBitmapFromAtlas. Avatars are then drawn over a two-color gradient by
 * getAvatarBitmap, which getAvatarByteArray also uses to pass raw pixels to a callback.
 * getAvatarsBitmap overlaps several avatars in one strip.
 */
package com.sellerex.id.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.drawable.PathDrawable
import java.nio.ByteBuffer
import kotlin.math.ceil

internal object DrawableUtil {
    const val AVATAR_IMAGES_PER_ROW = 10
    const val AVATAR_IMAGE_WIDTH = 90
    const val AVATAR_IMAGE_HEIGHT = 90

    fun getAvatarBitmap(
        avatarAtlas: Drawable,
        name: String,
        @ColorInt color1: Int,
        @ColorInt color2: Int
    ): Bitmap? {
        // A missing list and a name not in the list both give -1, so the method returns null
        // without reading a cell.
        val index = SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.NAMES)?.indexOf(name) ?: -1
        if (index < 0) {
            return null
        }

        val bitmap =
            getBitmapFromAtlas(avatarAtlas, index, AVATAR_IMAGES_PER_ROW, AVATAR_IMAGE_WIDTH, AVATAR_IMAGE_HEIGHT)
        return bitmap?.let { getAvatarBitmap(it, color1, color2) }
    }

    fun getAvatarByteArray(
        bitmap: Bitmap,
        @ColorInt color1: Int,
        @ColorInt color2: Int,
        callback: (ByteArray, Int, Int, Int) -> Unit
    ) {
        // The buffer is sized from the source bitmap. The composited bitmap has the same width,
        // height and config, so its pixels fit exactly. The callback receives this byte count, not
        // a pixel count.
        val size = bitmap.rowBytes * bitmap.height

        val buffer = ByteBuffer.allocate(size)
        val avatarBitmap = getAvatarBitmap(bitmap, color1, color2)
        avatarBitmap.copyPixelsToBuffer(buffer)

        callback.invoke(buffer.array(), size, bitmap.width, bitmap.height)
    }

    fun getAvatarsBitmap(avatarDrawables: Array<Drawable?>): Bitmap {
        val count = avatarDrawables.size

        // Every length below is a multiple of w, which is 1.dp rounded up. For example, if 1.dp is
        // 2.625, then w is 3, each avatar is 54 wide and the step between avatars is 45, so three
        // avatars need a strip 45 * 3 + 9 = 144 wide.
        val w = ceil(1.dp.toDouble()).toFloat().toInt()
        val w18 = w * 18
        val w3 = w * 3
        val w6 = w18 - w3
        val wCutout = w * 1
        val circle: Bitmap = Bitmap.createBitmap(w6 * count + w3, w18, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(circle)

        // cutout
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = 0x00000000
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // Each avatar overlaps the previous one by w3. The clearing circle has a radius one w
        // larger than the avatar and is drawn first, so it cuts a transparent ring into the
        // earlier neighbor. Drawing the circle after the avatar would erase the new avatar
        // instead.
        for (i in 0 until count) {
            val containerLeft = w6 * i
            val centerX = containerLeft + w18 / 2f
            canvas.drawCircle(
                centerX,
                w18 / 2f,
                w18 / 2f + wCutout,
                paint
            )
            avatarDrawables[i]?.setBounds(containerLeft, 0, containerLeft + w18, w18)
            avatarDrawables[i]?.draw(canvas)
        }
        return circle
    }

    fun getBitmapFromAtlas(
        atlas: Drawable,
        index: Int,
        imagesPerRow: Int,
        width: Int,
        height: Int
    ): Bitmap? {
        if (index >= 0 && atlas is BitmapDrawable) {
            val x = index % imagesPerRow
            val y = index / imagesPerRow
            val atlasBitmap = atlas.bitmap
            // The scale maps nominal cell sizes to the atlas bitmap's real pixels. For example, a
            // 1800-wide atlas with ten 90-wide cells gives scale 2, so index 23 (column 3, row 2)
            // is cropped at (540, 360) with a size of 180 by 180. Height uses the same scale.
            val scale = atlasBitmap.width.toFloat() / imagesPerRow / width.toFloat()
            return Bitmap.createBitmap(
                atlasBitmap, (x * width * scale).toInt(), (y * height * scale).toInt(),
                (width * scale).toInt(), (height * scale).toInt()
            )
        }
        return null
    }

    fun getFlagDrawable(
        regionCode: String,
        flagAtlas: Drawable,
        resources: Resources
    ): Drawable? {
        // Flags use a grid of 15 cells per row, each 24 by 16. An unknown region code gives -1,
        // which getBitmapFromAtlas turns into null.
        val index = SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.FLAG_REGIONS)?.indexOf(regionCode) ?: -1
        val bitmap = getBitmapFromAtlas(flagAtlas, index, 15, 24, 16)
        return bitmap?.let {
            val trimmedBitmap = trimFlag(it)
            return BitmapDrawable(resources, trimmedBitmap)
        }
    }

    /**
     * Trim the transparent pixels from the right of an image.
     */
    private fun trimFlag(bitmap: Bitmap): Bitmap {
        // Starts at the last column, so a flag with no opaque pixel (a blank atlas cell, or any
        // flag where pixels read back empty) is kept whole.
        var lastXWithNotTransparentPixels = bitmap.width - 1
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

        // Columns are scanned right to left until one holds a pixel that is not exactly
        // Color.TRANSPARENT, so partly transparent pixels count as content. A 24-wide flag whose
        // content ends at column 19 is cropped to 20 columns.
        outer@ for (x in bitmap.width - 1 downTo 0) {
            for (y in bitmap.height - 1 downTo 0) {
                val color = pixels[y * bitmap.width + x]
                if (color != Color.TRANSPARENT) {
                    lastXWithNotTransparentPixels = x
                    break@outer
                }
            }
        }

        // When the last column already has content, the same bitmap object is returned rather than
        // a copy.
        return if (lastXWithNotTransparentPixels != bitmap.width - 1) {
            Bitmap.createBitmap(bitmap, 0, 0, lastXWithNotTransparentPixels + 1, bitmap.height)
        } else {
            bitmap
        }
    }

    /**
     * Returns the register bitmap, flipping it for RTL languages.
     */
    fun getRegisterArrowBitmap(context: Context): Bitmap {
        val arrow = PathDrawable.newRegisterArrow(context)
        val size = context.resources.getDimensionPixelSize(R.dimen.authentication_register_now_arrow_size)
        val registerArrow = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(registerArrow)
        arrow.setBounds(0, 0, canvas.width, canvas.height)
        arrow.draw(canvas)

        var dx = 1f
        val rtl = SupercellId.sharedServices.configuration.isRTL
        if (rtl) {
            dx = -dx
        }

        val matrix = Matrix()
        // A horizontal scale of -1 mirrors the arrow for right-to-left configurations. With a
        // scale of 1 the matrix leaves the arrow unchanged.
        matrix.postScale(dx, 1f)
        return Bitmap.createBitmap(registerArrow, 0, 0, registerArrow.width, registerArrow.height, matrix, true)
    }


    /**
     * Render a new bitmap with the given bitmap drawn over a gradient background.
     */
    fun getAvatarBitmap(bitmap: Bitmap, @ColorInt color1: Int, @ColorInt color2: Int): Bitmap {
        val avatarBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
        val canvas = Canvas(avatarBitmap)
        val paint = Paint()
        paint.isDither = true

        // The gradient runs diagonally from color1 at the top-left to color2 at the bottom-right.
        // drawPaint fills the whole canvas with it, and the source is then drawn on top, so its
        // transparent areas show the gradient.
        val shader = LinearGradient(
            0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(),
            color1, color2, Shader.TileMode.CLAMP
        )
        paint.shader = shader
        canvas.drawPaint(paint)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return avatarBitmap
    }
}

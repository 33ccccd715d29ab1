/*
 * Both entry points end in createNinePatchWithRanges, which writes a Res_png_9patch chunk by hand
 * from lists of stretchable x and y ranges and passes it to NinePatchDrawable.
 * createNinePatchDrawable first uses any chunk the decoder already found. Otherwise it reads the
 * border marks with markedRanges, crops the border off and uses the marks as the ranges. Paddings
 * are always zero, and every region is flagged as not a single colour, so each region is drawn
 * from the bitmap.
 */
package com.sellerex.id.drawable

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Makes NinePatchDrawables from plain bitmaps at run time: from a downloaded .9.png whose
 * one-pixel border marks the stretchable ranges in black, or from a bitmap and given cap insets.
 */
internal object NinePatchBitmapFactory {

    // Res_png_9patch's value for a region that is not a single colour.
    private const val NO_COLOR = 0x00000001

    /**
     * A bitmap decoded with its compiled nine-patch chunk is used as it is. Otherwise the black
     * pixels of the top row and left column mark the stretchable ranges and the border is cut off;
     * a bitmap without marks stretches evenly as a whole.
     */
    fun createNinePatchDrawable(resources: Resources, bitmap: Bitmap): Drawable {
        val chunk = bitmap.ninePatchChunk
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return NinePatchDrawable(resources, bitmap, chunk, Rect(), null)
        }
        // Too small to hold a border plus content, so the whole bitmap, border pixels included,
        // stretches as one range.
        if (bitmap.width < 3 || bitmap.height < 3) {
            return createNinePatchWithRanges(resources, bitmap, listOf(0 to bitmap.width), listOf(0 to bitmap.height), null)
        }
        // Range positions are counted in the bitmap without its border.
        val xRanges = markedRanges(bitmap.width - 2) { bitmap.getPixel(it + 1, 0) }
        val yRanges = markedRanges(bitmap.height - 2) { bitmap.getPixel(0, it + 1) }
        // A new bitmap of the inside only, so the marks themselves are not drawn.
        val content = Bitmap.createBitmap(bitmap, 1, 1, bitmap.width - 2, bitmap.height - 2)
        return createNinePatchWithRanges(
            resources,
            content,
            xRanges.ifEmpty { listOf(0 to content.width) },
            yRanges.ifEmpty { listOf(0 to content.height) },
            null
        )
    }

    /**
     * The pixels from [left] to [right] and from [top] to [bottom] (end exclusive) stretch; the
     * corners outside them keep their size.
     */
    fun createNinePatchWithCapInsets(
        resources: Resources,
        bitmap: Bitmap,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        srcName: String?
    ): NinePatchDrawable {
        return createNinePatchWithRanges(resources, bitmap, listOf(left to right), listOf(top to bottom), srcName)
    }

    /**
     * Scans one line of mark pixels and returns each run of black pixels as start to end, with the
     * end exclusive; only fully opaque Color.BLACK counts as a mark.
     */
    private fun markedRanges(length: Int, pixel: (Int) -> Int): List<Pair<Int, Int>> {
        val ranges = mutableListOf<Pair<Int, Int>>()
        var start = -1
        // Runs one step past the last pixel, where marked is false, so a run that reaches the last
        // pixel is still closed; length 4 with black at 2 and 3 gives [(2, 4)].
        for (i in 0..length) {
            val marked = i < length && pixel(i) == Color.BLACK
            if (marked && start < 0) {
                start = i
            } else if (!marked && start >= 0) {
                ranges.add(start to i)
                start = -1
            }
        }
        return ranges
    }

    private fun createNinePatchWithRanges(
        resources: Resources,
        bitmap: Bitmap,
        xRanges: List<Pair<Int, Int>>,
        yRanges: List<Pair<Int, Int>>,
        srcName: String?
    ): NinePatchDrawable {
        // The serialized Res_png_9patch: flag, div and colour counts, two skipped offsets, the
        // four paddings, a skipped offset, then the x divs, y divs and region colours.
        val colorCount = (2 * xRanges.size + 1) * (2 * yRanges.size + 1)
        // A 32-byte header, 8 bytes per range on each axis for its start and end ints, and 4 bytes
        // per region colour; one range on each axis gives 3 × 3 = 9 regions.
        val buffer = ByteBuffer.allocate(32 + 8 * xRanges.size + 8 * yRanges.size + 4 * colorCount)
            .order(ByteOrder.nativeOrder())
        // The first byte is the wasDeserialized flag; each div count is two per range, one for the
        // start and one for the end.
        buffer.put(1.toByte())
        buffer.put((2 * xRanges.size).toByte())
        buffer.put((2 * yRanges.size).toByte())
        buffer.put(colorCount.toByte())
        buffer.putInt(0)
        buffer.putInt(0)
        repeat(4) { buffer.putInt(0) }
        buffer.putInt(0)
        xRanges.forEach { (start, end) -> buffer.putInt(start); buffer.putInt(end) }
        yRanges.forEach { (start, end) -> buffer.putInt(start); buffer.putInt(end) }
        repeat(colorCount) { buffer.putInt(NO_COLOR) }
        // The empty Rect gives the drawable no padding.
        return NinePatchDrawable(resources, bitmap, buffer.array(), Rect(), srcName)
    }
}

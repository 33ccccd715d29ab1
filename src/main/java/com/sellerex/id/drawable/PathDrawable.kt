/*
 * Draws icons built from layers of Path and Paint by rasterizing them into a bitmap once per pixel
 * size and then copying that bitmap onto the canvas; the companion object holds factory methods
 * that assemble the individual icons. Each layer's path is copied at construction, and
 * onBoundsChange scales the copies from the intrinsic size to the bounds size. draw then renders
 * the scaled layers in argument order into a bitmap that fits their combined bounds plus half the
 * widest stroke. Finished bitmaps are shared between instances through a process-wide map keyed by
 * name and pixel size that holds them only weakly, while each instance keeps a strong reference to
 * the one it last drew. Alpha, color filter and tint act only on the blit paint, so they never
 * change the cached pixels.
 */
package com.sellerex.id.drawable

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.sellerex.id.R
import com.sellerex.id.util.C
import com.sellerex.id.util.L
import com.sellerex.id.util.M
import com.sellerex.id.util.Q
import com.sellerex.id.util.Z
import com.sellerex.id.util.dp
import com.sellerex.id.util.h
import com.sellerex.id.util.l
import com.sellerex.id.util.m
import com.sellerex.id.util.pxToDp
import com.sellerex.id.util.q
import com.sellerex.id.util.v
import com.sellerex.id.util.z

import java.lang.ref.WeakReference

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * name is the only thing that tells icons apart in the shared bitmap cache, so two instances with
 * the same name and bounds size reuse one bitmap even if their layers or colors differ. width and
 * height are the intrinsic size that onBoundsChange maps onto the bounds.
 */
class PathDrawable(
    private val name: String,
    private val width: Float,
    private val height: Float,
    vararg paths: Pair<Path, Paint>
) : Drawable() {

    /**
     * Sizes are the integer bounds width and height in pixels, so one icon name gets a separate
     * bitmap for each size it is drawn at.
     */
    private data class CacheKey(val name: String, val width: Int, val height: Int)
    /**
     * left and top give the offset of the bitmap's origin from the bounds' origin and may be
     * negative when content or stroke reaches above or left of it. boundsWidth and boundsHeight
     * record which bounds size the bitmap was made for.
     */
    private data class CacheValue(
        val bitmap: Bitmap,
        val left: Float,
        val top: Float,
        val boundsWidth: Int,
        val boundsHeight: Int
    )

    // originalPath keeps the unscaled geometry, path receives it scaled to the current bounds
    private class PathData(val originalPath: Path, val path: Path, val paint: Paint)

    /**
     * Reused by every onBoundsChange call and rewritten completely each time by setRectToRect, so
     * it carries no state between calls.
     */
    private val matrix = Matrix()
    /**
     * Used only to copy the cached bitmap, which is where alpha and the color filter take effect;
     * the layers' own paints are used only while the bitmap is being rendered.
     */
    private val paint = Paint()

    /**
     * A change goes through the Drawable colorFilter property, which reaches setColorFilter below
     * and invalidates the drawable. Setting this back to null therefore also removes any filter
     * that was set directly through setColorFilter.
     */
    private var tintColor: Int? = null
        set(value) {
            if (field != value) {
                field = value
                // SRC_IN keeps each bitmap pixel's alpha and replaces its color, so an antialiased
                // edge pixel at half alpha becomes the tint color at half alpha. A tinted icon
                // with several differently colored layers turns into a one-color silhouette.
                colorFilter = value?.let { PorterDuffColorFilter(value, PorterDuff.Mode.SRC_IN) }
            }
        }

    /**
     * Guarded by an equality check, so assigning the same list again does not recompute the tint
     * or invalidate.
     */
    private var tintStateList: ColorStateList? = null
        set(value) {
            if (field != value) {
                field = value
                // The color is looked up for the drawable's current state right away, so a new
                // tint list shows before the next state change. A null list gives a null color and
                // clears the filter.
                tintColor = value?.getColorForState(state, value.defaultColor)
            }
        }

    /**
     * Holds a strong reference so the entry in bitmapCache stays alive while this instance is in
     * use. It is replaced only when draw sees a different bounds size.
     */
    private var cachedBitmap: CacheValue? = null

    /**
     * Each path is copied, so scaling in onBoundsChange never changes the caller's Path. The Paint
     * objects are not copied, and a factory that passes one Paint for several layers shares it
     * between them. Until the first onBoundsChange the copies hold unscaled geometry.
     */
    private val data = paths.map { (originalPath, paint) ->
        PathData(originalPath, Path(originalPath), paint)
    }

    /**
     * Grows dst in place to the union of both rectangles. Unlike RectF.union it does not skip an
     * empty rect, so a layer whose bounds are a single point still extends the total.
     */
    private fun add(dst: RectF, rect: RectF) {
        dst.left = min(dst.left, rect.left)
        dst.top = min(dst.top, rect.top)
        dst.right = max(dst.right, rect.right)
        dst.bottom = max(dst.bottom, rect.bottom)
    }

    /**
     * Does nothing when the bounds are empty. Otherwise it reuses the instance's bitmap, then one
     * from the shared cache, and renders a new one only when both miss. The layers must already be
     * scaled to the current bounds by onBoundsChange, because rendering reads pathData.path and
     * never the original geometry.
     */
    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        val height = bounds.height()
        if (width > 0 && height > 0) {

            var cache = cachedBitmap
            // The bitmap depends only on the bounds size, so a change in bounds position alone
            // reuses it, and the offset is applied when it is copied.
            if (cache == null || cache.boundsWidth != width || cache.boundsHeight != height) {
                val cacheKey = CacheKey(name, width, height)

                // A lookup returns null when no entry exists or when its weak reference has been
                // cleared after no instance still held the value. Either way a new bitmap is
                // rendered and the entry is overwritten.
                cache = bitmapCache[cacheKey]?.get()
                if (cache == null) {
                    val tmp = RectF()
                    var totalBounds: RectF? = null
                    // Half of the widest stroke is how far a stroke can reach past its path
                    // bounds. Every style other than FILL counts, including FILL_AND_STROKE. The
                    // paint's strokeWidth is not scaled by the matrix, so the same width is kept
                    // at every bounds size.
                    var strokeOffset = 0f
                    data.forEach { pathData ->
                        pathData.path.computeBounds(tmp, false)
                        if (pathData.paint.style != Paint.Style.FILL) {
                            strokeOffset = max(strokeOffset, pathData.paint.strokeWidth * 0.5f)
                        }
                        // The first layer starts the total and later layers widen it. With no
                        // layers the total stays null and the fallbacks below take effect.
                        totalBounds?.let { add(it, tmp) } ?: run { totalBounds = RectF(tmp) }
                    }
                    // Negative insets grow the rectangle. For a path spanning 10.2 to 30.7 with a
                    // 3-pixel stroke the range becomes 8.7 to 32.2.
                    totalBounds?.inset(-strokeOffset, -strokeOffset)

                    // Flooring keeps the origin on a whole pixel, so the bitmap lines up with the
                    // pixel grid. In the example left becomes 8.
                    val left = floor(totalBounds?.left ?: 0f)
                    val top = floor(totalBounds?.top ?: 0f)
                    // Rounding the far edge up and the near edge down means no partial pixel is
                    // cut off. In the example the width is 33 - 8 = 25. With no layers the bitmap
                    // takes the bounds size, and left and top fall back to 0.
                    val bitmapWidth = totalBounds?.let { ceil(it.right) - floor(it.left) }?.toInt() ?: width
                    val bitmapHeight = totalBounds?.let { ceil(it.bottom) - floor(it.top) }?.toInt() ?: height
                    val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
                    // Shifting by -left and -top moves the top-left of the total bounds to the
                    // bitmap's origin, so content at a negative position still lands inside the
                    // bitmap.
                    val canvas = Canvas(bitmap).apply { translate(-left, -top) }
                    // Layers are drawn in the order the factory passed them, so the first pair
                    // lies underneath and later ones paint over it.
                    data.forEach { pathData ->
                        canvas.drawPath(pathData.path, pathData.paint)
                    }
                    // The current bounds size is recorded so later draws can check whether this
                    // bitmap still fits without rebuilding the key.
                    cache = CacheValue(bitmap, left, top, width, height)
                    // Only a weak reference goes into the shared map. The bitmap stays alive only
                    // while some instance holds it in cachedBitmap.
                    bitmapCache[cacheKey] = WeakReference(cache)
                }
                cachedBitmap = cache
            }
            // The bitmap is drawn at its own offset, shifted by bounds.left and bounds.top.
            canvas.drawBitmap(cache.bitmap, bounds.left + cache.left, bounds.top + cache.top, paint)
        }
    }

    /**
     * Always reported as translucent, since the bitmap has an alpha channel and antialiased edges.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * Stored on the blit paint, so a change affects only how the cached bitmap is copied and never
     * forces a new render. No invalidate is issued here.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun getAlpha(): Int {
        return paint.alpha
    }

    override fun getColorFilter(): ColorFilter? {
        return paint.colorFilter
    }

    /**
     * Replaces any filter set by the tint setter, and a later tint change replaces this one in
     * turn.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Rounds the float size to whole pixels, with halves going up, for example 40.5 to 41.
     */
    override fun getIntrinsicHeight(): Int {
        return height.roundToInt()
    }

    override fun getIntrinsicWidth(): Int {
        return width.roundToInt()
    }

    /**
     * Runs when setBounds changes the bounds and must run before the first draw at a given size.
     * The bitmap itself is only rebuilt in draw after it sees the new size.
     */
    override fun onBoundsChange(bounds: Rect) {
        // FILL stretches each axis on its own, ignoring the aspect ratio. An intrinsic size of 40
        // by 40 in bounds of 80 by 60 scales x by 2 and y by 1.5. Only the width and height of the
        // bounds are used; their offset is added in draw.
        matrix.setRectToRect(RectF(0f, 0f, width, height), RectF(0f, 0f, bounds.width().toFloat(), bounds.height().toFloat()), Matrix.ScaleToFit.FILL)
        // Each layer is rebuilt from its unscaled original, so repeated bounds changes never
        // compound scaling.
        data.forEach { pathData ->
            pathData.originalPath.transform(matrix, pathData.path)
        }
    }

    /**
     * Only a tint list is handled; there is no separate tint mode, and SRC_IN is always used.
     */
    override fun setTintList(tint: ColorStateList?) {
        tintStateList = tint
    }

    /**
     * The framework sends state changes only when this returns true, so without a stateful tint
     * list onStateChange is never needed.
     */
    override fun isStateful(): Boolean = tintStateList?.isStateful ?: false

    /**
     * The tint color is recomputed from the new state, falling back to the list's default color
     * when no state in the list matches.
     */
    override fun onStateChange(state: IntArray): Boolean {
        val originalTintColor = tintColor
        tintColor = tintStateList?.let { it.getColorForState(state, it.defaultColor) }
        // Returns true only when the color actually changed, which tells the framework a redraw is
        // needed. The tint setter has already invalidated in that case.
        return tintColor != originalTintColor
    }

    companion object {
        /**
         * Process-wide and shared by every instance of every icon. Entries are written and read
         * from draw, and a key stays in the map even after its weak value has been cleared.
         */
        private val bitmapCache = hashMapOf<CacheKey, WeakReference<CacheValue>>()

        /**
         * Every factory resolves its colors from the given context when it is called and bakes
         * them into the cached bitmap. A second call with a context that resolves different colors
         * still reuses the first bitmap as long as the name and size match. Here a filled oval
         * lies under a stroked path with round caps.
         */
        fun newCrossStoreDialog(context: Context): PathDrawable {
            return PathDrawable(
                "CrossStoreDialog",
                40.dp,
                40.dp,
                Path().apply { addOval(RectF(0f, 0f, 40f, 40f), Path.Direction.CCW); pxToDp() } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.gray91) },
                Path().apply {
                    // For two-letter helper calls like this one, only the order of the calls and
                    // their arguments come from this file. The stroke's reach beyond the path is
                    // covered by the half-width padding in draw.
                    M(13, 13)
                    l(14, 14)
                    m(-14, 0)
                    l(14, -14)
                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3.dp; strokeCap = Paint.Cap.ROUND; color = ContextCompat.getColor(context, R.color.black) }
            )
        }

        /**
         * A single filled layer. With FILL style draw adds no stroke padding, so the bitmap fits
         * the path's scaled bounds rounded out to whole pixels.
         */
        fun newClose(context: Context): PathDrawable {
            return PathDrawable(
                "Close",
                24.dp,
                24.dp,
                Path().apply {
                    M(19, 6.41)
                    l(-1.41, -1.41)
                    l(-5.59, 5.59)
                    l(-5.59, -5.59)
                    l(-1.41, 1.41)
                    l(5.59, 5.59)
                    l(-5.59, 5.59)
                    l(1.41, 1.41)
                    l(5.59, -5.59)
                    l(5.59, 5.59)
                    l(1.41, -1.41)
                    l(-5.59, -5.59)
                    z()
                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.material_grey) }
            )
        }

        /**
         * The geometry is the same as in newCrossBlack but the color differs. The two use
         * different names so their bitmaps never collide in the shared cache.
         */
        fun newCross(context: Context): PathDrawable {
            return PathDrawable(
                "Cross",
                43.dp,
                44.dp,
                Path().apply {
                    M(14, 14)
                    l(15, 16)
                    m(-15, 0)
                    l(15, -16)
                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3.dp; color = ContextCompat.getColor(context, R.color.white) }
            )
        }

        /**
         * Same geometry as newCross, kept apart in the cache only by its name.
         */
        fun newCrossBlack(context: Context): PathDrawable {
            return PathDrawable(
                "CrossBlack",
                43.dp,
                44.dp,
                Path().apply {
                    M(14, 14)
                    l(15, 16)
                    m(-15, 0)
                    l(15, -16)
                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3.dp; color = ContextCompat.getColor(context, R.color.black) }
            )
        }

        /**
         * The arguments differ slightly from newCross, and the name gives it its own cache entry.
         */
        fun newCrossProfileSelector(context: Context): PathDrawable {
            return PathDrawable(
                "CrossProfileSelector",
                43.dp,
                44.dp,
                Path().apply {
                    M(15, 15)
                    l(13, 14)
                    m(-13, 0)
                    l(13, -14)
                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3.dp; color = ContextCompat.getColor(context, R.color.gray40) }
            )
        }

        /**
         * The filled oval is drawn first, with the filled white shape over it. The oval's
         * rectangle uses the same numbers as the intrinsic size.
         */
        fun newExclamationMark(context: Context): PathDrawable {
            return PathDrawable(
                "ExclamationMark",
                18.dp,
                18.dp,
                Path().apply { addOval(RectF(0f, 0f, 18f, 18f), Path.Direction.CCW); pxToDp() } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.indicator_pink) },
                Path().apply {
                    M(8.1f, 14)
                    h(1.8f)
                    v(-2)
                    h(-1.8f)
                    z()

                    M(8.15f, 10.8f)
                    l(-0.25f, -6.8f)
                    h(2.2f)
                    l(-0.25f, 6.8f)
                    z()

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.white) }
            )
        }

        /**
         * A single stroked layer with a 6-unit stroke, so draw pads the bitmap by half of that on
         * every side beyond the path bounds.
         */
        fun newCameraViewfinder(context: Context): PathDrawable {
            return PathDrawable(
                "CameraViewfinder",
                200.dp,
                200.dp,
                Path().apply {
                    M(20, 3)
                    L(8, 3)
                    Q(3, 3, 3, 8)
                    L(3, 20)

                    M(3, 180)
                    L(3, 192)
                    Q(3, 197, 8, 197)
                    L(20, 197)

                    M(180, 197)
                    L(192, 197)
                    Q(197, 197, 197, 192)
                    L(197, 180)

                    M(197, 20)
                    L(197, 8)
                    Q(197, 3, 192, 3)
                    L(180, 3)

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 6.dp; color = ContextCompat.getColor(context, R.color.white) }
            )
        }

        /**
         * The intrinsic width and height differ, so FILL scaling in onBoundsChange stretches the
         * arrow if the bounds do not keep the 8 to 15 ratio.
         */
        fun newArrow(context: Context): PathDrawable {
            return PathDrawable(
                "Arrow",
                8.dp,
                15.dp,
                Path().apply {
                    M(1, 1)
                    L(6.25f, 7.5f)
                    L(1, 14)

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2.dp; color = ContextCompat.getColor(context, R.color.text_blue) }
            )
        }

        /**
         * One stroked layer, with no cap style set on the paint.
         */
        fun newBackArrow(context: Context): PathDrawable {
            return PathDrawable(
                "BackArrow",
                44.dp,
                44.dp,
                Path().apply {
                    M(26, 12.08f)
                    L(18, 22)
                    L(26, 31.92f)

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3.dp; color = ContextCompat.getColor(context, R.color.white) }
            )
        }

        /**
         * The stroke width is a float value, so half of it, the stroke padding in draw, is not a
         * whole number before flooring and ceiling round it out to pixels.
         */
        fun newRegisterArrow(context: Context): PathDrawable {
            return PathDrawable(
                "RegisterArrow",
                14.dp,
                14.dp,
                Path().apply {
                    M(5, 1)
                    L(9, 5.5f)
                    L(5, 10)

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 1.5f.dp; color = ContextCompat.getColor(context, R.color.text_blue) }
            )
        }

        /**
         * Everything is one stroked layer, so every part shares the same color and the same 2-unit
         * stroke width.
         */
        fun newExternalLink(context: Context): PathDrawable {
            return PathDrawable(
                "ExternalLink",
                20.dp,
                19.dp,
                Path().apply {
                    M(18, 9)
                    l(0, 6)
                    q(0, 3, -3, 3)
                    l(-11, 0)
                    q(-3, 0, -3, -3)
                    l(0, -9)
                    q(0, -3, 3, -3)
                    l(7, 0)

                    M(19, 1.5f)
                    l(-8, 8)
                    M(14, 1.5f)
                    l(5, 0)
                    l(0, 5)

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2.dp; color = ContextCompat.getColor(context, R.color.text_blue) }
            )
        }

        /**
         * The name differs from the class's other icons, and since the key also includes the pixel
         * size, this icon never shares a bitmap with them.
         */
        fun newCancelUploadIcon(context: Context): PathDrawable {
            return PathDrawable(
                "CancelUploadIcon",
                17f.dp,
                17f.dp,
                Path().apply {
                    M(14.3778612, 0)
                    L(16.4991807, 2.12132121)
                    L(10.371, 8.249)
                    L(16.4991807, 14.3778169)
                    L(14.3778638, 16.4991407)
                    L(8.249, 10.371)
                    L(2.12134948, 16.4991407)
                    L(2.99999974e-05, 14.3778195)
                    L(6.128, 8.249)
                    L(0, 2.12132381)
                    L(2.12131688, 2.64854805e-12)
                    L(8.249, 6.128)
                    L(14.3778612, 0)
                    Z()
                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.white) }
            )
        }

        /**
         * A stroked layer with square caps sits over a filled oval; the oval is drawn first.
         */
        fun newDeleteRowButton(context: Context):PathDrawable{
            return PathDrawable(
                "DeleteRowButton",
                28.dp,
                28.dp,
                Path().apply { addOval(RectF(0f, 0f, 28f, 28f), Path.Direction.CCW); pxToDp() } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.gray80) },
                Path().apply {
                    M(18.7057, 9.29412)
                    L(9.29397, 18.7059)
                    M(18.7057, 18.7059)
                    L(9.29397, 9.29397)
                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeCap = Paint.Cap.SQUARE; strokeWidth = 2f.dp; color = ContextCompat.getColor(context, R.color.gray95) }
            )
        }

        /**
         * Everything is in one filled layer under one paint, so all its parts share one color.
         */
        fun newPhotoCamera(context: Context): PathDrawable {
            return PathDrawable(
                "PhotoCamera",
                24.dp,
                24.dp,
                Path().apply {
                    M(14.12, 4)
                    L(15.95, 6)
                    L(20, 6)
                    L(20, 18)
                    L(4, 18)
                    L(4, 6)
                    L(8.05, 6)
                    L(9.88, 4)
                    L(14.12, 4)

                    M(15, 2)
                    L(9, 2)
                    L(7.17, 4)
                    L(4, 4)
                    C(2.9, 4, 2, 4.9, 2, 6)
                    L(2, 18)
                    C(2, 19.1, 2.9, 20, 4, 20)
                    L(20, 20)
                    C(21.1, 20, 22, 19.1, 22, 18)
                    L(22, 6)
                    C(22, 4.9, 21.1, 4, 20, 4)
                    L(16.83, 4)
                    L(15, 2)
                    Z()

                    M(12, 9)
                    C(13.65, 9, 15, 10.35, 15, 12)
                    C(15, 13.65, 13.65, 15, 12, 15)
                    C(10.35, 15, 9, 13.65, 9, 12)
                    C(9, 10.35, 10.35, 9, 12, 9)

                    M(12, 7)
                    C(9.24, 7, 7, 9.24, 7, 12)
                    C(7, 14.76, 9.24, 17, 12, 17)
                    C(14.76, 17, 17, 14.76, 17, 12)
                    C(17, 9.24, 14.76, 7, 12, 7)
                    Z()

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.material_grey) }
            )
        }

        /**
         * A single filled layer. Any tint applies to its whole silhouette the same way it applies
         * to the untinted colors.
         */
        fun newCollections(context: Context): PathDrawable {
            return PathDrawable(
                "Collections",
                24.dp,
                24.dp,
                Path().apply {
                    M(20, 4)
                    L(20, 16)
                    L(8, 16)
                    L(8, 4)
                    L(20, 4)

                    M(20, 2)
                    L(8, 2)
                    C(6.9, 2, 6, 2.9, 6, 4)
                    L(6, 16)
                    C(6, 17.1, 6.9, 18, 8, 18)
                    L(20, 18)
                    C(21.1, 18, 22, 17.1, 22, 16)
                    L(22, 4)
                    C(22, 2.9, 21.1, 2, 20, 2)
                    Z()

                    M(11.5, 11.67)
                    L(13.19, 13.93)
                    L(15.67, 10.83)
                    L(19, 15)
                    L(9, 15)
                    L(11.5, 11.67)
                    Z()

                    M(2, 6)
                    L(2, 20)
                    C(2, 21.1, 2.9, 22, 4, 22)
                    L(18, 22)
                    L(18, 20)
                    L(4, 20)
                    L(4, 6)
                    L(2, 6)
                    Z()

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.material_grey) }
            )
        }

        /**
         * The largest intrinsic size in the class. The bitmap follows the bounds size rather than
         * this number, so a large view leads to a large ARGB_8888 bitmap held in the cache while
         * in use.
         */
        fun newHole(context: Context): PathDrawable {
            return PathDrawable(
                "Hole",
                1024.dp,
                1024.dp,
                Path().apply {
                    M(1024, 0)
                    L(1024, 1024)
                    L(512, 1024)
                    L(512, 1024)
                    C(794.77, 1024, 1024, 794.77, 1024, 512)
                    C(1024, 229.23, 794.77, 0, 512, 0)
                    C(229.23, 0, 0, 229.23, 0, 512)
                    C(0, 794.77, 229.23, 1024, 512, 1024)
                    L(0, 1024)
                    L(0, 0)
                    L(1024, 0)
                    Z()
                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.blackTranslucent60) }
            )
        }
        
        /**
         * The oval's rectangle is built from dp values directly and is not followed by pxToDp,
         * while the check layer is. The oval is drawn first, under the stroke.
         */
        fun newCheckmarkCircle(context: Context): PathDrawable{
            return PathDrawable(
                "CheckmarkCircle",
                38.dp,
                38.dp,
                Path().apply { addOval(RectF(0f.dp, 0f.dp, 38f.dp, 38f.dp), Path.Direction.CCW); } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.accent_green) },
                Path().apply {
                    M(10, 19.122305f)
                    L(16.517258f, 25.639563f)
                    L(29.350254f, 13)
                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 3f.dp; style = Paint.Style.STROKE; color = ContextCompat.getColor(context, R.color.white) }
            )
        }

        /**
         * The oval's far corner uses dp values while its origin is 0, and the plus layer ends with
         * pxToDp.
         */
        fun newAddFriendsPlusSign(context: Context):PathDrawable{
            return PathDrawable(
                "AddFriendsPlusSign",
                23.dp,
                23.dp,
                Path().apply { addOval(RectF(0f, 0f, 23f.dp, 23f.dp), Path.Direction.CCW); } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.text_blue) },
                Path().apply {
                    M(5, 11.5f)
                    l(13, 0)
                    M(11.5f, 5)
                    l(0, 13)
                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2f.dp; style = Paint.Style.STROKE; color = ContextCompat.getColor(context, R.color.white) }
            )
        }


        /**
         * Three layers are drawn in order: the outer filled oval, the inner filled oval, then the
         * stroked check on top.
         */
        fun newCheckmarkCircleBorder(context: Context):PathDrawable{
            return PathDrawable(
                "CheckmarkCircleBorder",
                24.dp,
                24.dp,
                Path().apply { addOval(RectF(0f, 0f, 24f.dp, 24f.dp), Path.Direction.CCW); } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.white) },
                Path().apply { addOval(RectF(2.4f.dp, 2.4f.dp, 21.6f.dp, 21.6f.dp), Path.Direction.CCW); } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.accent_green) },
                Path().apply {
                    M(7.4526f,12.0618f)
                    l(3.2929f, 3.2929f)
                    l(6.484f, -6.3863f)
                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2f.dp; style = Paint.Style.STROKE; color = ContextCompat.getColor(context, R.color.white) }
            )
        }
        
        fun newEyeIcon(context: Context):PathDrawable{
            // One Paint instance is shared by both layers below, so any change to it would affect
            // both. Both layers are filled white.
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.white) }
            return PathDrawable(
                "EyeIcon",
                50.dp,
                26.dp,
                Path().apply {
                    // Every coordinate in this icon goes through dp on its own, and neither layer
                    // calls pxToDp.
                    M(49.745f.dp,12.3329f.dp)
                    C(49.632f.dp,12.2068f.dp,46.9291f.dp,9.2097f.dp,42.5389f.dp,6.1772f.dp)
                    C(37.3712f.dp,2.6076f.dp,31.2297f.dp,0f.dp,25f.dp,0f.dp)
                    C(18.7694f.dp,0f.dp,12.6279f.dp,2.6083f.dp,7.4611f.dp,6.1772f.dp)
                    C(3.0708f.dp,9.2097f.dp,0.3679f.dp,12.2068f.dp,0.255f.dp,12.3329f.dp)
                    C((-0.085f).dp,12.7126f.dp,(-0.085f).dp,13.2873f.dp,0.255f.dp,13.6671f.dp)
                    C(0.3679f.dp,13.7932f.dp,3.0708f.dp,16.7902f.dp,7.4611f.dp,19.8228f.dp)
                    C(11.4711f.dp,22.5927f.dp,17.6795f.dp,25.8831f.dp,24.6372f.dp,25.9948f.dp)
                    C(24.8919f.dp,26.0018f.dp,25.1079f.dp,26.0018f.dp,25.3628f.dp,25.9948f.dp)
                    C(32.3205f.dp,25.8831f.dp,38.5289f.dp,22.5927f.dp,42.5389f.dp,19.8228f.dp)
                    C(46.9291f.dp,16.7903f.dp,49.6321f.dp,13.7932f.dp,49.745f.dp,13.6671f.dp)
                    C(50.085f.dp,13.2873f.dp,50.085f.dp,12.7126f.dp,49.745f.dp,12.3329f.dp)
                    Z()
                    M(36f.dp,13f.dp)
                    C(36f.dp,19.0611f.dp,31.0691f.dp,24f.dp,25f.dp,24f.dp)
                    C(18.9399f.dp,24f.dp,14f.dp,19.0701f.dp,14f.dp,13f.dp)
                    C(14f.dp,6.9389f.dp,18.9308f.dp,2f.dp,25f.dp,2f.dp)
                    C(31.0602f.dp,2f.dp,36f.dp,6.9299f.dp,36f.dp,13f.dp)
                    Z()
                    M(2.384f.dp, 12.9996f.dp)
                    C(3.4063f.dp, 11.9687f.dp, 5.6029f.dp, 9.8915f.dp, 8.5978f.dp, 7.8228f.dp)
                    C(10.4978f.dp, 6.5104f.dp, 12.9164f.dp, 5.074f.dp, 15.6713f.dp, 3.956f.dp)
                    C(10.7725f.dp, 9.0076f.dp, 10.7791f.dp, 16.9989f.dp, 15.6709f.dp, 22.0437f.dp)
                    C(12.9327f.dp, 20.9324f.dp, 10.5285f.dp, 19.5076f.dp, 8.6385f.dp, 18.2053f.dp)
                    C(5.6304f.dp, 16.1326f.dp, 3.4131f.dp, 14.0366f.dp, 2.384f.dp, 12.9996f.dp)
                    Z()
                    M(41.4022f.dp, 18.1772f.dp)
                    C(39.5022f.dp, 19.4895f.dp, 37.0837f.dp, 20.9258f.dp, 34.3289f.dp, 22.0439f.dp)
                    C(39.2275f.dp, 16.9923f.dp, 39.2209f.dp, 9.0011f.dp, 34.3292f.dp, 3.9563f.dp)
                    C(37.0674f.dp, 5.0675f.dp, 39.4716f.dp, 6.4923f.dp, 41.3615f.dp, 7.7946f.dp)
                    C(44.3695f.dp, 9.8674f.dp, 46.5869f.dp, 11.9633f.dp, 47.616f.dp, 13.0003f.dp)
                    C(46.5938f.dp, 14.0314f.dp, 44.3971f.dp, 16.1085f.dp, 41.4022f.dp, 18.1772f.dp)
                    Z()
                } to paint,
                Path().apply {
                    // The second layer is drawn after the first with the same shared paint.
                    M(20f.dp, 12.9999f.dp)
                    C(20f.dp,15.7569f.dp,22.243f.dp,17.9999f.dp,25f.dp,17.9999f.dp)
                    C(27.757f.dp,17.9999f.dp,30f.dp,15.7569f.dp,30f.dp,12.9999f.dp)
                    C(30f.dp,10.2429f.dp,27.757f.dp,7.99995f.dp,25f.dp,7.99995f.dp)
                    C(22.243f.dp,7.99995f.dp,20f.dp,10.2429f.dp,20f.dp,12.9999f.dp)
                    Z()
                    M(28f.dp,12.9999f.dp)
                    C(28f.dp,14.6541f.dp,26.6542f.dp,15.9999f.dp,25f.dp,15.9999f.dp)
                    C(23.3458f.dp,15.9999f.dp,22f.dp,14.6541f.dp,22f.dp,12.9999f.dp)
                    C(22f.dp,11.3457f.dp,23.3458f.dp,9.99995f.dp,25f.dp,9.99995f.dp)
                    C(26.6542f.dp,9.99995f.dp,28f.dp,11.3457f.dp,28f.dp,12.9999f.dp)
                    Z()
                } to paint
            )
        }
        /**
         * Two filled pieces in one layer sharing one paint and color.
         */
        fun newInfoButtonI(context: Context):PathDrawable{
            return PathDrawable(
                "InfoButtonI",
                36.dp,
                36.dp,
                Path().apply {
                    M(16, 10)
                    l(4, 0)
                    l(0, 4)
                    l(-4, 0)
                    z()

                    M(16, 16)
                    l(4, 0)
                    l(0, 11)
                    l(-4, 0)
                    z()

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.gray40) }
            )
        }

        /**
         * A single stroked layer with the default butt cap.
         */
        fun newIconFriendStatus(context:Context):PathDrawable{
            return PathDrawable(
                "IconFriendStatus",
                18.dp,
                18.dp,
                Path().apply {
                    M(5,8.6282f)
                    l(2.8957f,2.3718f)
                    l(6.1043f,-5)

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2.dp; style = Paint.Style.STROKE; color = ContextCompat.getColor(context, R.color.white) }
            )
        }

        /**
         * The name keeps this icon's bitmaps separate from the other friend-status icons of the
         * same size.
         */
        fun newIconFriendStatusAdd(context: Context):PathDrawable{
            return PathDrawable(
                "IconFriendStatusAdd",
                18.dp,
                18.dp,
                Path().apply {
                    M(4, 9)
                    l(10, 0)
                    M(9, 4)
                    l(0, 10)
                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2.dp; style = Paint.Style.STROKE; color = ContextCompat.getColor(context, R.color.white) }
            )
        }
        /**
         * The stroke padding in draw covers the width of the stroked lines around the path bounds.
         */
        fun newIconFriendStatusPending(context: Context):PathDrawable{
            return PathDrawable(
                "IconFriendStatusPending",
                18.dp,
                18.dp,
                Path().apply {
                    M(4, 9)
                    l(10, 0)
                    M(10, 5)
                    l(4, 4)
                    l(-4, 4)

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2.dp; style = Paint.Style.STROKE; color = ContextCompat.getColor(context, R.color.white) }
            )
        }
        /**
         * The arguments match those of the second shape in newExclamationMark, but it has no oval
         * layer beneath and uses its own cache name.
         */
        fun newIconFriendStatusReceived(context: Context):PathDrawable{
            return PathDrawable(
                "IconFriendStatusReceived",
                18.dp,
                18.dp,
                Path().apply {
                    M(8.1f,14)
                    h(1.8f)
                    v(-2)
                    h(-1.8f)
                    z()

                    M(8.15f,10.8f)
                    l(-0.25f,-6.8f)
                    h(2.2f)
                    l(-0.25f,6.8f)
                    z()

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.white) }
            )
        }
        /**
         * Some arguments are negative. If the scaled layers reach above or left of the origin,
         * draw gives the bitmap a negative left or top and copies it partly outside the bounds.
         * Three layers are drawn in order: fill, a round-capped stroke, and a thinner stroke on
         * top.
         */
        fun newInfoDialogTriangle(context: Context):PathDrawable{
            return PathDrawable(
                "InfoDialogTriangle",
                15.dp,
                28.dp,
                Path().apply {
                    M(0, -1)
                    l(13, 13)
                    l(0, 2)
                    l(-13, 13)

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.white) },

                Path().apply {
                    M(12.7f, 13.7f)
                    l(-14, 14)

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 3.dp; style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; color = ContextCompat.getColor(context, R.color.gray91) },

                Path().apply {
                    M(1, 0)
                    l(12, 12)
                    q(2, 2, 0, 4)
                    l(-12, 12)

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2.dp; style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; color = ContextCompat.getColor(context, R.color.black) }
            )
        }

        /**
         * Three layers in order: a gray fill, a white fill over it, and a black round-capped
         * stroke on top.
         */
        fun newInfoDialogTriangleBottom(context: Context):PathDrawable{
            return PathDrawable(
                "InfoDialogTriangleBottom",
                28.dp,
                17.dp,
                Path().apply {
                    M(0, 0)
                    l(0, 4.5)
                    l(12.5, 12.5)
                    l(4, 0)
                    l(12.5, -12.5)
                    l(0, -4.5)

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.gray91) },
                Path().apply {
                    // Negative start arguments, as in newInfoDialogTriangle, can give the cached
                    // bitmap a negative offset.
                    M(-0.5, -0.5)
                    l(13, 13)
                    q(2, 2, 4, 0)
                    l(13, -13)

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply {style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.white) },

                Path().apply {
                    M(0, 4.5)
                    l(12.5, 12.5)
                    q(2, 2, 4, 0)
                    l(12.5, -12.5)

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2.dp; strokeCap = Paint.Cap.ROUND; color = ContextCompat.getColor(context, R.color.black) }
            )
        }
        /**
         * Two layers: a white fill, then a black round-capped stroke drawn over it.
         */
        fun newInfoDialogTriangleTop(context: Context):PathDrawable{
            return PathDrawable(
                "InfoDialogTriangleTop",
                28.dp,
                15.dp,
                Path().apply {
                    M(-1, 15)
                    l(13, -13)
                    l(4, 0)
                    l(13, 13)

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.white) },

                Path().apply {
                    M(0, 14)
                    l(12, -12)
                    q(2, -2, 4, 0)
                    l(12, 12)

                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2.dp; strokeCap = Paint.Cap.ROUND; color = ContextCompat.getColor(context, R.color.black) }
            )
        }
        /**
         * The oval and the following calls share one stroked paint, so the whole glass is outlined
         * at a 2.5-unit width and no part of it is filled.
         */
        fun newMagnifyingGlass(context:Context):PathDrawable{
            return PathDrawable(
                "MagnifyingGlass",
                16.dp,
                16.dp,
                Path().apply {
                    addOval(RectF(1.25f, 1.25f, 11.75f, 11.75f), Path.Direction.CCW)
                    M(9.5f, 9.5f)
                    L(15, 15)
                    pxToDp()
                } to Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2.5f.dp; color = ContextCompat.getColor(context, R.color.gray60) }
            )
        }
    }
}

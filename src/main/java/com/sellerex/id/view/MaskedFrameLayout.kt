/*
 * Clips a layout's children to a mask bitmap loaded by asset key. setMaskKey clears the mask and
 * starts a load. dispatchDraw combines the children with the mask, but only once a bitmap is
 * present.
 */
package com.sellerex.id.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.remoteassets.AssetLocation
import java.lang.ref.WeakReference

/**
 * A FrameLayout whose children show only where the mask image (an asset, by key) is opaque; the
 * mask is stretched over the layout. Until the mask has loaded the children are not drawn.
 */
open class MaskedFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var mask: Bitmap? = null
    private var currentMaskKey: String? = null
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        // DST_IN keeps the already drawn children only where the mask has alpha, scaled by that
        // alpha.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    private val maskSource = Rect()
    private val bounds = RectF()

    init {
        setWillNotDraw(false)
    }

    fun setMaskKey(key: String) {
        currentMaskKey = key
        // The mask is cleared at once, so the children vanish until the new mask arrives. A
        // drawable that isn't a BitmapDrawable leaves them hidden.
        mask = null
        invalidate()
        val weakThis = WeakReference(this)
        SupercellId.sharedServices.localAssets.getDrawable(key) { drawable: Drawable, _: AssetLocation ->
            val layout = weakThis.get() ?: return@getDrawable
            // A later key replaces this one; a slower earlier load is dropped.
            if (layout.currentMaskKey != key) return@getDrawable
            layout.mask = (drawable as? BitmapDrawable)?.bitmap
            layout.invalidate()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        val mask = mask ?: return
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        // The offscreen layer limits DST_IN to the children. Drawn straight onto the canvas, the
        // mask would also cut away whatever lies beneath the layout.
        val saveCount = canvas.saveLayer(bounds, null)
        super.dispatchDraw(canvas)
        maskSource.set(0, 0, mask.width, mask.height)
        // The whole mask is stretched over the view, so a 100x100 mask over a 300x150 layout
        // scales 3x across and 1.5x down.
        canvas.drawBitmap(mask, maskSource, bounds, maskPaint)
        canvas.restoreToCount(saveCount)
    }
}

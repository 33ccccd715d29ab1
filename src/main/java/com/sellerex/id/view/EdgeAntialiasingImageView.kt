/*
 * Draws a BitmapDrawable through a BitmapShader and an anti-aliased paint into a rectangle inset 1
 * dp on each side, instead of drawing the image normally. setImageDrawable builds the shader and
 * onDraw scales and centres it each frame. When the drawable is not a bitmap, nothing is drawn.
 */
package com.sellerex.id.view

import android.content.Context
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.sellerex.id.util.dp

class EdgeAntialiasingImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    private val paint: Paint = Paint()
    private val shaderMatrix = Matrix()
    private var shader: BitmapShader? = null

    init {
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        // Property initializers run after the superclass constructor, so they clear any shader
        // made while an XML image was set. Setting the image again rebuilds it.
        setImageDrawable(drawable)
    }

    override fun onDraw(canvas: Canvas?) {
        val drawable = this.drawable as? BitmapDrawable ?: return
        val shader = shader ?: return
        val width = width - 2.dp
        val height = height - 2.dp
        val bitmap = drawable.bitmap
        shaderMatrix.reset()
        // The shorter side fills the view and the longer side is centred and cropped. For example,
        // a 200×100 bitmap in a 100×100 area gets scale 1 and an x offset of -50.
        if (bitmap.width > bitmap.height) {
            val scale = height / bitmap.height.toFloat()
            shaderMatrix.setScale(scale, scale)
            shaderMatrix.postTranslate((width - bitmap.width * scale) * 0.5f, 0f)
        } else {
            val scale = width / bitmap.width.toFloat()
            shaderMatrix.setScale(scale, scale)
            shaderMatrix.postTranslate(0f, (height - bitmap.height * scale) * 0.5f)
        }
        shader.setLocalMatrix(shaderMatrix)
        paint.shader = shader
        canvas?.save()
        canvas?.translate(1.dp, 1.dp)
        // Drawing a rectangle with the shader lets the anti-aliased paint smooth its edges, and
        // CLAMP repeats the edge pixels where the bitmap does not reach.
        canvas?.drawRect(0f, 0f, width, height, paint)
        canvas?.restore()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        val drawable2 = drawable as? BitmapDrawable
        shader = if (drawable2 != null) {
            BitmapShader(drawable2.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        } else {
            null
        }
    }
}

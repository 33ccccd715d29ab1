/*
 * Draws a content drawable over a shadow drawable whose rect is the content's bounds grown by four
 * pixel margins. Bounds go to the content in onBoundsChange, and the shadow rect is recomputed
 * there and on every draw. Both children live in DropShadowState, which is also the ConstantState,
 * so copies clone them and take the margins. Invalidate and schedule requests from the content are
 * passed on to this drawable's own callback.
 */
package com.sellerex.id.drawable

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

import com.sellerex.id.util.dp

class DropShadowDrawable : Drawable, Drawable.Callback {
    private val state : DropShadowState
    private var marginLeft : Int = 0
    private var marginRight : Int = 0
    private var marginTop : Int = 0
    private var marginBottom : Int = 0

    /**
     * Recomputed here so the shadow follows content bounds set without onBoundsChange, as
     * setDrawable does; content (0, 0, 100, 50) with margins left 6, top 3, right 6, bottom 9
     * gives a shadow of (-6, -3, 106, 59). The shadow is drawn first so the content covers it.
     */
    override fun draw(canvas: Canvas) {
        state.mDrawable?.bounds?.let { bounds ->
            state.mShadowDrawable?.bounds = Rect(
                bounds.left - marginLeft,
                bounds.top - marginTop,
                bounds.right + marginRight,
                bounds.bottom + marginBottom
            )
        }
        state.mShadowDrawable?.draw(canvas)
        state.mDrawable?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getChangingConfigurations(): Int =
        super.getChangingConfigurations() or state.mChangingConfigurations or
                (state.mDrawable?.changingConfigurations ?: 0) or
                (state.mShadowDrawable?.changingConfigurations ?: 0)

    /**
     * Only the content is asked about state or given states; the shadow never gets one.
     */
    override fun isStateful(): Boolean = state.mDrawable?.isStateful ?: false

    public override fun onStateChange(state: IntArray): Boolean = this.state.mDrawable?.setState(state) ?: false

    /**
     * The wrapper, not the child, is reported as the source.
     */
    override fun invalidateDrawable(who: Drawable) {
        callback ?.invalidateDrawable(this)
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        callback?.scheduleDrawable(this, what, `when`)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        callback?.unscheduleDrawable(this, what)
    }

    /**
     * Being inner, the state keeps the wrapper that made it, whose margins newDrawable copies.
     * From a source, both children are cloned through their constant states, only the content gets
     * resources and the owner as callback, and a child without a constant state becomes null.
     */
    internal inner class DropShadowState(source: DropShadowState?, owner: DropShadowDrawable, resources: Resources?) : ConstantState() {
        var mChangingConfigurations = 0
        var mDrawable: Drawable? = null
        var mShadowDrawable: Drawable? = null
        private var mCheckedConstantState = false
        private var mCanConstantState = false

        init {
            if (source != null) {
                mDrawable = source.mDrawable?.constantState?.newDrawable(resources)
                mShadowDrawable = source.mShadowDrawable?.constantState?.newDrawable()
                mDrawable?.callback = owner
            }
        }

        /**
         * Computed once and cached; only the content's constant state counts, not the shadow's.
         */
        fun canConstantState(): Boolean {
            if (!mCheckedConstantState) {
                mCanConstantState = mDrawable?.constantState != null
                mCheckedConstantState = true
            }
            return mCanConstantState
        }

        /**
         * Copies carry no Resources and take over this drawable's margins, so their shadow is
         * extended the same way.
         */
        override fun newDrawable(): Drawable = DropShadowDrawable(state = this@DropShadowState, null).also {
            it.marginLeft = this@DropShadowDrawable.marginLeft
            it.marginRight = this@DropShadowDrawable.marginRight
            it.marginTop = this@DropShadowDrawable.marginTop
            it.marginBottom = this@DropShadowDrawable.marginBottom
        }
        override fun getChangingConfigurations(): Int = mChangingConfigurations
    }

    /**
     * The old content is detached so it stops invalidating the wrapper; the new one takes its
     * bounds, or keeps its own if there was no old content.
     */
    fun setDrawable(drawable: Drawable?) {
        val oldDrawable = state.mDrawable
        oldDrawable?.callback = null
        state.mDrawable = drawable
        oldDrawable?.bounds?.let { bounds ->
            drawable?.bounds = bounds
        }
        drawable?.callback = this
        invalidateSelf()
    }

    constructor(
        drawable: Drawable,
        shadowDrawable: Drawable,
        marginLeft: Int,
        marginRight: Int,
        marginTop: Int,
        marginBottom: Int
    ) {
        this.marginLeft = marginLeft
        this.marginRight = marginRight
        this.marginTop = marginTop
        this.marginBottom = marginBottom
        state = DropShadowState(null, this, null).apply {
            mDrawable = drawable
            mShadowDrawable = shadowDrawable
        }
        // Empty bounds leave the shadow a rect of just the margins around the origin until real
        // bounds arrive.
        onBoundsChange(Rect())
        drawable.callback = this
    }

    /**
     * Margins stay 0 here until newDrawable sets them.
     */
    private constructor(state: DropShadowState, res: Resources?) {
        this.state = DropShadowState(state, this, res)
    }

    public override fun onBoundsChange(bounds: Rect) {
        state.mDrawable?.bounds = bounds
        // The shadow extends past the drawable's bounds by the margins
        state.mDrawable?.bounds?.let { bounds ->
            state.mShadowDrawable?.bounds = Rect(
                bounds.left - marginLeft,
                bounds.top - marginTop,
                bounds.right + marginRight,
                bounds.bottom + marginBottom
            )
        }
    }

    /**
     * The configuration mask is saved into the state before the state is handed out.
     */
    override fun getConstantState(): ConstantState? =
        if (state.canConstantState()) {
            state.mChangingConfigurations = changingConfigurations
            state
        } else {
            null
        }

    companion object {
        const val DEFAULT_COLOR = 0x14000000

        /**
         * Getters rather than stored values, so the dp conversion runs on every read.
         */
        val DEFAULT_D_Y: Float
            get() = 3.dp

        val DEFAULT_BLUR: Float
            get() = 8.dp

        val DEFAULT_CORNER_RADIUS: Float
            get() = 12.dp
    }
}

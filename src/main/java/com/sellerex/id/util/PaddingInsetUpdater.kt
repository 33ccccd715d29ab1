/*
 * Keeps a view's padding equal to its padding at first attach plus the flagged system insets. The
 * padding is recomputed whenever the insets change or the top padding is replaced. The base
 * padding is captured once, the insets are copied on each change, and update() combines the two
 * only while a view is attached.
 */
package com.sellerex.id.util

import android.graphics.Rect
import android.view.View

/**
 * Adds the system window insets of the sides flagged in [insetSides] (INSET_TOP, INSET_BOTTOM and
 * the INSET_LTR_* / INSET_RTL_* sides, chosen by the view's layout direction) to the padding the
 * view had when first attached. Unless [force] is set, a side gets only the part of the inset that
 * lies over the view, or over its parent with the id [parentId] when that is set.
 */
internal data class PaddingInsetUpdater(val insetSides: Int, val force: Boolean, val parentId: Int) : InsetUpdater() {
    private var view: View? = null
    private var original: Rect? = null
    private var insets = Rect()
    // A top padding set before the view was first attached.
    private var pendingPaddingTop: Int? = null

    /**
     * Before the first attach, a value set here only waits in pendingPaddingTop and becomes the
     * base top. After that, it replaces the base top (null counts as 0) and the padding is
     * reapplied at once.
     */
    var originalPaddingTop: Int?
        get() = original?.top ?: pendingPaddingTop
        set(value) {
            val original = original
            if (original == null) {
                pendingPaddingTop = value
                return
            }
            original.top = value ?: 0
            update()
        }

    override fun onViewAttachedToWindow(v: View) {
        view = v
        // The base is captured only on the first attach. After that, the view's padding already
        // includes the insets, and capturing it again would count them twice.
        if (original == null) {
            original = Rect(v.paddingLeft, pendingPaddingTop ?: v.paddingTop, v.paddingRight, v.paddingBottom)
        }
        super.onViewAttachedToWindow(v)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        // While the view is detached, update() returns early and leaves the padding alone.
        view = null
    }

    override fun onSystemWindowInsetsChanged(insets: Rect) {
        // The Rect is copied, so later changes to the passed Rect don't alter the stored insets.
        this.insets = Rect(insets)
        update()
    }

    private fun update() {
        val view = view ?: return
        val original = original ?: return
        val rtl = view.isLayoutRtl
        val left = if (insetSides and (if (rtl) INSET_RTL_LEFT else INSET_LTR_LEFT) != 0) insets.left else 0
        val right = if (insetSides and (if (rtl) INSET_RTL_RIGHT else INSET_LTR_RIGHT) != 0) insets.right else 0
        val top = if (insetSides and INSET_TOP != 0) insets.top else 0
        val bottom = if (insetSides and INSET_BOTTOM != 0) insets.bottom else 0

        var applied = Rect(left, top, right, bottom)
        val root = currentRoot
        if (!force && root != null) {
            // Only the part of each inset that reaches over the frame is added.
            val frame = (parentWithId(view, parentId) ?: view).getFrameOnScreen()
            val rootFrame = root.getFrameOnScreen()
            // Each side keeps only the part of its inset that goes beyond the frame's distance
            // from the root's edge. A top inset of 24 with the frame 10 below the root's top adds
            // 14; with the frame 30 below, it adds 0.
            applied = Rect(
                maxOf(0, left - (frame.left - rootFrame.left)),
                maxOf(0, top - (frame.top - rootFrame.top)),
                maxOf(0, right - (rootFrame.right - frame.right)),
                maxOf(0, bottom - (rootFrame.bottom - frame.bottom))
            )
        }
        updatePadding(view, original.left + applied.left, original.top + applied.top,
            original.right + applied.right, original.bottom + applied.bottom)
    }
}

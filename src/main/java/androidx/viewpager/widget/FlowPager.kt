/*
 * Gives a pager whose pages change only through code calls. The vertical flag is read from the
 * android:orientation attribute at construction and can be changed later, and its setter adds or
 * removes a page transformer. In vertical mode the scroll checks move the pager's horizontal
 * scroll state to the vertical axis.
 */
package androidx.viewpager.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import com.sellerex.id.R

/**
 * Pager that is driven only programmatically: touch and key input are ignored.
 * In vertical mode the pages are laid out by a transformer that moves them along the Y axis.
 */
class FlowPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RtlViewPager(context, attrs) {
    var vertical = false
        set(value) {
            // Skips repeat assignments so the transformer and over-scroll mode are set only when
            // the mode really changes.
            if (field != value) {
                field = value
                if (value) {
                    // The true argument reverses the drawing order of the pages.
                    setPageTransformer(true, VerticalPageTransformer())
                    overScrollMode = View.OVER_SCROLL_NEVER
                } else {
                    setPageTransformer(false, null)
                    overScrollMode = View.OVER_SCROLL_ALWAYS
                }
            }
        }

    init {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.FlowPager,
            defStyleAttr,
            defStyleRes
        ).apply {
            try {
                // A value of 1 is the vertical orientation; any other value keeps horizontal mode.
                if (getInteger(R.styleable.FlowPager_android_orientation, 0) == 1) {
                    vertical = true
                }
            } finally {
                recycle()
            }
        }
    }

    override fun executeKeyEvent(event: KeyEvent): Boolean {
        return false
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        return if (vertical) {
            false
        } else {
            super.canScrollHorizontally(direction)
        }
    }

    override fun canScrollVertically(direction: Int): Boolean {
        return if (vertical) {
            // Pages still scroll horizontally inside the pager, so the horizontal check answers
            // the vertical question.
            super.canScrollHorizontally(direction)
        } else {
            super.canScrollVertically(direction)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    class VerticalPageTransformer : PageTransformer {
        override fun transformPage(view: View, position: Float) {
            // Pages one full page or more away are hidden.
            if (position <= -1f) {
                view.alpha = 0f
            } else if (position < 1f) {
                view.alpha = 1f
                // At position 0.5 with width 400 this gives -200, which cancels the pager's
                // half-page slide to the side.
                val offsetX = -position * view.width
                view.translationX = offsetX
                // In right-to-left layout the sign flips, so pages move along Y in the opposite
                // direction.
                val transform = if (ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL) -1 else 1
                view.translationY = transform * position * view.height
            } else {
                view.alpha = 0f
            }
        }
    }
}

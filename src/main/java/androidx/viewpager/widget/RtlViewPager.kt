/*
 * Wraps ViewPager so that, in a right-to-left layout, the caller's adapter is shown in reverse
 * order while every position the caller reads or sets stays logical. One function, reverse(),
 * converts positions in both directions because it is its own inverse: with 5 pages, 1 maps to 3
 * and 3 maps back to 1. setAdapter keeps the caller's adapter and hands ViewPager a
 * ReversingAdapter around it. Page change listeners are wrapped the same way, and the wrappers are
 * kept in a map so that removal can find them. A change of layout direction rebuilds the wrapper
 * and restores the same logical page.
 */
package androidx.viewpager.widget

import android.content.Context
import android.database.DataSetObserver
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * A ViewPager that follows the layout direction: in RTL the first page sits at the right and the
 * next page comes in from the left. Callers keep working with logical positions: the adapter is
 * shown to ViewPager in reverse order, and positions going in (currentItem) and out (page change
 * listeners) are mapped back. getAdapter returns the caller's adapter.
 */
open class RtlViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {
    /**
     * Whether positions are currently mirrored; only onRtlPropertiesChanged changes it, and
     * reverse() and both inner classes read it on every call.
     */
    private var rtl = false
    private var logicalAdapter: PagerAdapter? = null
    /**
     * Maps each caller's listener to the wrapper registered with ViewPager, so
     * removeOnPageChangeListener can unregister the object ViewPager actually holds.
     */
    private val listeners = HashMap<OnPageChangeListener, ReversingOnPageChangeListener>()

    /**
     * Page count of the caller's adapter, or 0 when no adapter is set.
     */
    private val count: Int
        get() = logicalAdapter?.count ?: 0

    /**
     * Mirrors a position in RTL: with a count of 4, position 0 becomes 3 and 3 becomes 0. Applying
     * it twice gives the position back, so the same function maps logical to ViewPager and back.
     */
    private fun reverse(position: Int) = if (rtl) count - 1 - position else position

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        val rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        if (rtl != this.rtl) {
            // Read before rtl changes, so it is still the logical page under the old mapping.
            val item = currentItem
            this.rtl = rtl
            // The pages are laid out again in the new order, on the same logical page.
            logicalAdapter?.let {
                // A new wrapper makes ViewPager drop its pages and request them again at the
                // mirrored positions.
                super.setAdapter(ReversingAdapter(it))
                // Goes through the override, so the saved logical item is mapped with the new
                // direction.
                currentItem = item
            }
        }
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        logicalAdapter = adapter
        // A null adapter clears ViewPager's adapter as well, and count then reads 0.
        super.setAdapter(adapter?.let { ReversingAdapter(it) })
        // A new adapter starts on its first page, which in RTL is the last one ViewPager sees.
        if (adapter != null && rtl) {
            // Calls super with a position that is already mapped, because the override would map
            // it a second time; with 3 pages, ViewPager is set to item 2.
            super.setCurrentItem(reverse(0), false)
        }
    }

    override fun getAdapter(): PagerAdapter? = logicalAdapter

    /**
     * ViewPager's item mapped back to logical: with 5 pages in RTL, ViewPager item 0 reads as 4.
     */
    override fun getCurrentItem(): Int = reverse(super.getCurrentItem())

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(reverse(item))
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        super.setCurrentItem(reverse(item), smoothScroll)
    }

    override fun addOnPageChangeListener(listener: OnPageChangeListener) {
        val reversing = ReversingOnPageChangeListener(listener)
        listeners[listener] = reversing
        super.addOnPageChangeListener(reversing)
    }

    override fun removeOnPageChangeListener(listener: OnPageChangeListener) {
        // A listener that was never added finds no wrapper and is ignored.
        listeners.remove(listener)?.let { super.removeOnPageChangeListener(it) }
    }

    override fun clearOnPageChangeListeners() {
        listeners.clear()
        super.clearOnPageChangeListeners()
    }

    @Suppress("DEPRECATION")
    @Deprecated("Use addOnPageChangeListener")
    override fun setOnPageChangeListener(listener: OnPageChangeListener?) {
        // This wrapper is not stored in listeners; only the next call to this method replaces it.
        super.setOnPageChangeListener(listener?.let { ReversingOnPageChangeListener(it) })
    }

    /**
     * Reports the logical position. In RTL a scroll from ViewPager's page p toward p + 1 is a
     * scroll from logical page (count - 1 - p) back toward the page before it, which is reported
     * as that earlier page with the complementary offset.
     */
    private inner class ReversingOnPageChangeListener(private val listener: OnPageChangeListener) : OnPageChangeListener {
        /**
         * ViewPager reports the left page p of a scroll with offset f toward p + 1. In RTL, p + 1
         * is the earlier logical page reverse(p + 1), and its offset toward reverse(p) is 1 - f.
         * Example with 5 pages: ViewPager page 1 at offset 0.25 is reported as logical page 2 at
         * offset 0.75.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (!rtl) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels)
            } else if (positionOffset == 0f) {
                // A page at rest has no offset to mirror; the general branch below would report
                // reverse(p + 1), which is the neighbouring page.
                listener.onPageScrolled(reverse(position), 0f, 0)
            } else {
                // The pixel offset is complemented against the pager's own width, in the same way
                // as the fraction.
                listener.onPageScrolled(reverse(position + 1), 1f - positionOffset, width - positionOffsetPixels)
            }
        }

        override fun onPageSelected(position: Int) {
            listener.onPageSelected(reverse(position))
        }

        override fun onPageScrollStateChanged(state: Int) {
            listener.onPageScrollStateChanged(state)
        }
    }

    /**
     * Presents [adapter]'s pages to ViewPager in reverse order when the layout is RTL.
     */
    private inner class ReversingAdapter(private val adapter: PagerAdapter) : PagerAdapter() {
        init {
            // Data changes in the caller's adapter reach ViewPager through this wrapper's own
            // notifyDataSetChanged, which is the adapter ViewPager observes.
            adapter.registerDataSetObserver(object : DataSetObserver() {
                override fun onChanged() {
                    this@ReversingAdapter.notifyDataSetChanged()
                }
            })
        }

        override fun getCount() = adapter.count

        override fun isViewFromObject(view: View, `object`: Any) = adapter.isViewFromObject(view, `object`)

        override fun startUpdate(container: ViewGroup) = adapter.startUpdate(container)

        /**
         * Positions from ViewPager are mapped to logical ones before the caller's adapter sees
         * them; destroyItem, setPrimaryItem, getPageTitle and getPageWidth below map them the same
         * way.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            adapter.instantiateItem(container, reverse(position))

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) =
            adapter.destroyItem(container, reverse(position), `object`)

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) =
            adapter.setPrimaryItem(container, reverse(position), `object`)

        override fun finishUpdate(container: ViewGroup) = adapter.finishUpdate(container)

        override fun getItemPosition(`object`: Any): Int {
            val position = adapter.getItemPosition(`object`)
            // Negative results are the flags POSITION_UNCHANGED (-1) and POSITION_NONE (-2), not
            // positions, so they pass through unmapped.
            return if (position >= 0) reverse(position) else position
        }

        override fun getPageTitle(position: Int) = adapter.getPageTitle(reverse(position))

        /**
         * Widths follow their logical pages, so uneven page widths are mirrored too.
         */
        override fun getPageWidth(position: Int) = adapter.getPageWidth(reverse(position))

        /**
         * Saved state is not position based, so it passes through unchanged.
         */
        override fun saveState(): Parcelable? = adapter.saveState()

        override fun restoreState(state: Parcelable?, loader: ClassLoader?) = adapter.restoreState(state, loader)
    }
}

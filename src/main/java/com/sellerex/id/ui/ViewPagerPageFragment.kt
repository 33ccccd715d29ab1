/*
 * Fires onTabSelected exactly once each time a pager page becomes the visible, resumed page.
 * setUserVisibleHint and onResume both call updateSelected, which requires both conditions.
 * onPause clears the remembered state, so coming back to the same page fires again.
 */
package com.sellerex.id.ui

/**
 * A page of a ViewPager: a flow page or a tab. The pager's adapters (FragmentPagerAdapter) mark
 * the current page with setUserVisibleHint; onTabSelected runs each time the page becomes the
 * current one while resumed.
 */
abstract class ViewPagerPageFragment : BaseFragment() {
    /**
     * Remembers that onTabSelected already fired for the current selection, so repeated hints or
     * resumes do not fire it twice.
     */
    private var selected = false

    /**
     * The page became the pager's current page (e.g. to track its view).
     */
    open fun onTabSelected() {}

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        updateSelected()
    }

    override fun onResume() {
        super.onResume()
        updateSelected()
    }

    override fun onPause() {
        super.onPause()
        // Cleared without calling updateSelected, so the next onResume of a still-visible page
        // counts as a new selection.
        selected = false
    }

    @Suppress("DEPRECATION")
    private fun updateSelected() {
        // Example: a hint of true while paused does nothing; the later onResume then fires
        // onTabSelected once.
        val selected = isResumed && userVisibleHint
        if (selected && !this.selected) {
            this.selected = true
            onTabSelected()
        } else if (!selected) {
            this.selected = false
        }
    }
}

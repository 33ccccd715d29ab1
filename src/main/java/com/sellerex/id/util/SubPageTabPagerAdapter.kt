/*
 * Feeds a view pager with one fragment per tab, with titles looked up by each tab's key. It
 * reports the page view whenever the primary page changes.
 */
package com.sellerex.id.util

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.sellerex.id.SupercellId

internal class SubPageTabPagerAdapter(
    fm: FragmentManager,
    tabs: List<SubPageTabData>,
    val selectedListener: (View?)->Unit
) : FragmentPagerAdapter(fm) {
    private var currentView: View? = null
    var tabs = tabs
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int = tabs.size

    /**
     * Builds the fragment by reflection, so every fragment class needs a public no-argument
     * constructor.
     */
    override fun getItem(position: Int): Fragment = tabs[position].fragmentClass.newInstance()

    override fun getPageTitle(position: Int): CharSequence? = SupercellId.sharedServices.localAssets.instantString(tabs[position].titleKey)

    fun getTitleKey(position: Int) = tabs.getOrNull(position)?.titleKey

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        val view = (item as? Fragment)?.view
        // Fires the listener only when the primary view changes. The view is null if the fragment
        // has none yet.
        if (view != currentView) {
            currentView = view
            selectedListener(view)
        }
    }
}

/*
 * Pages through fragments built from a list of tabs, and replacing the list makes the pager look
 * up each existing fragment by class and drop any fragment that is no longer listed.
 */
package com.sellerex.id.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(fm: FragmentManager, tabs: List<TabData>) : FragmentPagerAdapter(fm) {
    var tabs = tabs
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount() = tabs.size

    override fun getItem(position: Int): Fragment = tabs[position].fragmentClass.newInstance()

    /**
     * Ids come from the fragment class, so a tab keeps its fragment after moving within the list.
     */
    override fun getItemId(position: Int) = tabs[position].fragmentClass.hashCode().toLong()

    override fun getItemPosition(`object`: Any): Int {
        val c = `object`::class.java
        val i = tabs.indexOfFirst { it.fragmentClass == c }

        return if (i > -1) i else POSITION_NONE
    }
}

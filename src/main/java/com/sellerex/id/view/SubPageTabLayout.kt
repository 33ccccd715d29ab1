/*
 * Tab strip that gives each added tab the subpage_tab_button custom view and looks up its title
 * key and replacements by position. Titles are black when selected and gray40 otherwise. The
 * colours follow selection through a listener that setupWithViewPager installs and
 * setupWithNoViewPager removes, and the no-pager setup adds a single tab. The normal click sound
 * is replaced by a tab-switch effect that plays only when there is more than one tab. getTitleKey
 * and getTitleReplacements are read inside addTab, so they must be set before tabs are added.
 */
package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.ui.remoteassets.setTextKey

internal class SubPageTabLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {
    var getTitleKey: ((Int) -> String?) = DefaultTitleKeyGetter
    var getTitleReplacements: ((Int) -> Map<String, String>?) = DefaultTitleReplacementsGetter

    private var viewPager: ViewPager? = null

    private fun setIndicatorColor() {
        // Black whenever a pager is set and its count is not 1, which includes a pager with no
        // adapter because the count is then null. Gray when there is no pager or exactly one page.
        if (this.viewPager != null && this.viewPager?.adapter?.count != 1) {
            setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.black))
        } else {
            setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.gray91))
        }
    }

    private fun setSelected(tab: Tab, selected: Boolean) {
        // Tabs without a custom view are left unchanged.
        val customView = tab.customView ?: return
        val tabTitle = customView.findViewById<TextView>(R.id.tab_title)
        tabTitle.setTextColor(
                ContextCompat.getColor(customView.context, if (selected) R.color.black else R.color.gray40)
        )
    }

    override fun addTab(tab: Tab, position: Int, select: Boolean) {
        super.addTab(tab, position, select)
        // Applied after super.addTab, so every tab added through this method gets the custom
        // layout.
        tab.setCustomView(R.layout.subpage_tab_button)

        val customView = tab.customView
        if (customView != null) {
            val titleKey = getTitleKey.invoke(position)
            if (titleKey != null) {
                val tabTitle = customView.findViewById<TextView>(R.id.tab_title)
                // A null replacement map becomes an empty one.
                tabTitle.setTextKey(titleKey, getTitleReplacements.invoke(position).orEmpty())
            }
        }
        (tab.view as? View)?.also {
            with(it) {
                // disable normal tab click sounds
                isSoundEffectsEnabled = false
                // Replaces the click listener on the tab view and marks the clicked view as
                // selected.
                setOnClickListener { view ->
                    if (tabCount > 1) {
                        SupercellId.sharedServices.audioPlayer.playAudioEffect(AudioPlayer.Effect.TAB_SWITCH)
                    }
                    view.isSelected = true
                }
            }
        }

        // Without a pager the current item counts as 0, so only the tab at position 0 starts
        // selected.
        val currentItem = viewPager?.currentItem ?: 0
        setSelected(tab, position == currentItem)
        setIndicatorColor()
    }

    fun setupWithNoViewPager() {
        this.viewPager = null
        super.setupWithViewPager(null as ViewPager?)

        // The single tab has no listener, so its selected colour never changes.
        removeOnTabSelectedListener(onTabSelectedListener)

        addTab(this.newTab())
    }

    override fun setupWithViewPager(viewPager: ViewPager?, autoRefresh: Boolean) {
        this.viewPager = viewPager
        super.setupWithViewPager(viewPager, autoRefresh)

        // Removing before adding prevents duplicate registration when setup is called more than
        // once.
        removeOnTabSelectedListener(onTabSelectedListener)
        addOnTabSelectedListener(onTabSelectedListener)

        setIndicatorColor()
    }

    private val onTabSelectedListener = object : OnTabSelectedListener {
        override fun onTabReselected(tab: Tab?) {
        }

        override fun onTabUnselected(tab: Tab?) {
            tab?.also { setSelected(it, false) }
        }

        override fun onTabSelected(tab: Tab?) {
            tab?.also { setSelected(it, true) }
        }
    }
}

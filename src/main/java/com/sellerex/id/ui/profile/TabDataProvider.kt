package com.sellerex.id.ui.profile

import com.sellerex.id.util.TabData

/**
 * Gives tab buttons the profile screen's shared tab list.
 */
object TabDataProvider : () -> List<TabData> {

    override operator fun invoke(): List<TabData> {
        return ProfileFragment.tabData
    }
}

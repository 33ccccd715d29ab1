package com.sellerex.id.ui.profile

/**
 * Lets the shared tab data be read lazily through a function reference.
 */
object TabDataProvider : () -> ProfileFragment.TabData {

    override operator fun invoke(): ProfileFragment.TabData {
        return ProfileFragment.tabData
    }
}

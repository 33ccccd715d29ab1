/*
 * Describes one tab by its title key, its icon keys and the fragment class it shows.
 */
package com.sellerex.id.util

import androidx.fragment.app.Fragment

data class TabData(
        val titleKey: String,
        val leftIconKey: String,
        val rightIconKey: String,
        val leftIconDisabledKey: String,
        val rightIconDisabledKey: String,
        val fragmentClass: Class<out Fragment>
)

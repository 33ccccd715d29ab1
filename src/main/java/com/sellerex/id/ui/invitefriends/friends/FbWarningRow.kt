/*
 * Models one warning row with no data; being an object, it matches only itself in both diff
 * checks.
 */
package com.sellerex.id.ui.invitefriends.friends

import com.sellerex.id.R
import com.sellerex.id.util.Row

internal object FbWarningRow : Row {
    override val layoutResId = R.layout.fragment_ingame_friends_list_item_fb_warning

    override fun areContentsTheSame(other: Row) = other == this

    override fun isTheSame(other: Row) = other == this
}

/*
 * Singleton list row for the invite-all item; it matches, as item and contents, only itself.
 */
package com.sellerex.id.ui.ingame.invite

import com.sellerex.id.R
import com.sellerex.id.util.Row

internal object AddAllRow : Row {

    override val layoutResId = R.layout.fragment_ingame_invite_to_play_list_item_invite_all

    override fun areContentsTheSame(other: Row): Boolean = other == AddAllRow

    override fun isTheSame(other: Row): Boolean = other == AddAllRow
}

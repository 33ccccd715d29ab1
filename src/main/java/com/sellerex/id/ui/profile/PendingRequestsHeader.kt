package com.sellerex.id.ui.profile

import com.sellerex.id.R
import com.sellerex.id.util.Row

/**
 * Single header row. All instances match and have equal contents, so the list never redraws it as
 * changed.
 */
object PendingRequestsHeader : Row {

    override val layoutResId: Int = R.layout.fragment_profile_list_item_friend_pending_header

    override fun areContentsTheSame(other: Row): Boolean = true

    override fun isTheSame(other: Row): Boolean = other == this

}

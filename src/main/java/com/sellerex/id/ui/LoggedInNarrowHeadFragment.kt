/*
 * Only the layout differs. The profile binding is inherited, so it looks up the same view ids, and
 * any id the narrow layout lacks is skipped.
 */
package com.sellerex.id.ui

import com.sellerex.id.R

/**
 * LoggedInHeadFragment for the narrow head (small screens): a small avatar beside the name.
 */
class LoggedInNarrowHeadFragment : LoggedInHeadFragment() {
    override val layoutResId: Int = R.layout.fragment_head_logged_in_narrow
}

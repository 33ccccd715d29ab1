/*
 * Supplies the profile screen's tab list on request.
 */
package com.sellerex.id.ui

import com.sellerex.id.ui.profile.ProfileFragment
import com.sellerex.id.util.TabData

object TabDataSupplier : () -> List<TabData> {
  /**
   * Reads ProfileFragment.tabData anew on each call.
   */
  override operator fun invoke() = ProfileFragment.tabData
}

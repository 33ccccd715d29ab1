package com.sellerex.id.ui

import com.sellerex.id.ui.profile.ProfileFragment

object TabDataSupplier : Function0<TabData?> {
  /**
   * Each call reads fresh tab data from ProfileFragment; nothing is cached here.
   */
  override operator fun invoke() = ProfileFragment.getTabData()
}

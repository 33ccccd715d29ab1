/*
 * MainActivity extensions that reset navigation to one tab. Each reuses the last back stack entry
 * if it already has that tab's type; otherwise it starts a new entry.
 */
package com.sellerex.id.ui

import com.sellerex.id.ui.messages.MessagesFragment
import com.sellerex.id.ui.profile.ProfileFragment
import com.sellerex.id.ui.settings.SettingsFragment

internal fun MainActivity.resetToMessages() {
  resetTo(
    backStackEntries.lastOrNull() as? MessagesFragment.BackStackEntry
      ?: MessagesFragment.BackStackEntry()
  )
}

internal fun MainActivity.resetToProfile() {
  resetTo(
    backStackEntries.lastOrNull() as? ProfileFragment.BackStackEntry ?: ProfileFragment.BackStackEntry()
  )
}

internal fun MainActivity.resetToSettings() {
  resetTo(
    backStackEntries.lastOrNull() as? SettingsFragment.BackStackEntry ?: SettingsFragment.BackStackEntry()
  )
}

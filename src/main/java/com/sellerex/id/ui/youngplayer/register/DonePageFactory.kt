/*
 * Builds a new done-page fragment each time the flow calls it.
 */
package com.sellerex.id.ui.youngplayer.register

internal val DonePageFactory = { YoungPlayerRegisterDonePageFragment() }

/*
 * Builds a new PIN-entry page fragment each time the flow calls it.
 */
package com.sellerex.id.ui.youngplayer.register

internal val EnterPinPageFactory = { YoungPlayerRegisterEnterPinPageFragment() }

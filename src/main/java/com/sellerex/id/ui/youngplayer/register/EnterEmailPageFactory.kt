/*
 * Builds a new email-entry page fragment each time the flow calls it.
 */
package com.sellerex.id.ui.youngplayer.register

internal val EnterEmailPageFactory = { YoungPlayerRegisterEnterEmailPageFragment() }

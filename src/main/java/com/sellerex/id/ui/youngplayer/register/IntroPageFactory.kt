/*
 * Builds a new intro page fragment each time the flow calls it.
 */
package com.sellerex.id.ui.youngplayer.register

internal val IntroPageFactory = { YoungPlayerRegisterIntroPageFragment() }

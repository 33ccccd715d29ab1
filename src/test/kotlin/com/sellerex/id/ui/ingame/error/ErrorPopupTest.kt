/*
 * Covers the error popup that the game raises over itself through bridge.showErrorPopup. The
 * @Before step preloads the SDK and waits for an error text, so each popup can resolve its heading
 * and body. Popups are counted across every root window by their errorOkButton. This lets the
 * tests check that a popup goes away, that a second one replaces the first, and that closeWindow
 * takes it down.
 */
package com.sellerex.id.ui.ingame.error

import com.sellerex.GameTest
import com.sellerex.id.SupercellId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import standin.host.Host

/** The error popup the game shows over itself (showErrorPopup), in the SDK's texts. */
class ErrorPopupTest : GameTest() {

    /** The engine preloads the SDK at its start; the popup then finds the error's texts. */
    @Before
    fun preload() {
        bridge.preload()
        // The invalid-pin heading serves as a marker that the error texts have arrived.
        await("the texts") { SupercellId.sharedServices.localAssets.instantString("api_error_invalid_pin_heading") != null }
    }

    /**
     * Counts the root windows holding an errorOkButton; each popup has one.
     */
    private fun popups() = Host.rootViews().count { root -> Host.views(root).any { Host.idName(it) == "errorOkButton" } }

    @Test
    fun theGamesServerErrorShowsItsCode() {
        // For a server_ key, the popup shows the generic server heading with the number after the
        // prefix.
        bridge.showErrorPopup("server_10003")
        await("the popup") { "Server error" in texts() }
        assertTrue(texts().toString(), texts().any { "10003" in it })

        tap("errorOkButton")
        await("the popup gone") { popups() == 0 }
    }

    @Test
    fun aKnownKeyShowsItsOwnTexts() {
        bridge.showErrorPopup("invalid_pin")
        await("the popup") { "Wrong code" in texts() }
    }

    @Test
    fun anUnknownKeyShowsTheGenericTexts() {
        bridge.showErrorPopup("no_such_error")
        await("the generic popup") {
            // The generic heading is read from the loaded texts rather than written in, so the
            // test follows whatever the server sends.
            val heading = SupercellId.sharedServices.localAssets.instantString("api_error_generic_heading")
            heading != null && heading in texts()
        }
    }

    @Test
    fun aSecondPopupReplacesTheFirst() {
        bridge.showErrorPopup("invalid_pin")
        await("the first popup") { "Wrong code" in texts() }
        bridge.showErrorPopup("server_500")
        await("the second popup") { "Server error" in texts() }
        // After the replacement only one window holds an errorOkButton.
        assertEquals(1, popups())
    }

    @Test
    fun closeWindowTakesThePopupDown() {
        bridge.showErrorPopup("invalid_pin")
        await("the popup") { "Wrong code" in texts() }
        // closeWindow removes the popup as well, not only the SDK window.
        bridge.closeWindow()
        await("the popup gone") { popups() == 0 }
        assertFalse("Wrong code" in texts())
    }
}

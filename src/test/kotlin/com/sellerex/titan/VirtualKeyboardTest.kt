/*
 * Drives the virtual keyboard dialog from both sides. The engine asks for it through
 * VirtualKeyboardHandler on the engine's thread, and the test types or sends keys into the
 * dialog's input field. It then checks which engine callbacks were recorded. showKeyboard must
 * come first in each test, because dialog is read from the handler's static field. engineHeard
 * drains the engine's thread before reading, so callbacks posted there are counted.
 */
package com.sellerex.titan

import android.view.KeyEvent
import com.sellerex.GameTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.engine.Engine
import standin.host.Host

class VirtualKeyboardTest : GameTest() {
    private val dialog: KeyboardDialog get() = VirtualKeyboardHandler.keyboardDialog

    /**
     * The engine asks for the keyboard. The dialog shows; then the input method service, whose name
     * is hidden in the string table (MessageRegistry.get(86)), is null and showKeyboard stops there.
     */
    private fun showKeyboard(hint: String? = null) {
        val stop = assertThrows(NullPointerException::class.java) {
            onEngine { VirtualKeyboardHandler.showKeyboard(true, hint) }
        }
        // The stop must come from the handler's first anonymous inner class, named with the $1
        // suffix. Any other NullPointerException therefore fails the test instead of passing as
        // the expected one.
        assertEquals(VirtualKeyboardHandler::class.java.name + "$1", stop.stackTrace[0].className)
        Host.pump()
        assertTrue(dialog.isShowing)
    }

    private fun engineHeard(name: String): List<Any?> {
        onEngine {}
        return Engine.calls(name).map { it.args.firstOrNull() }
    }

    @Test
    fun showTypeAndOkReachTheEngine() {
        showKeyboard("Your name")
        await("the hint") { dialog.inputField.hint?.toString() == "Your name" }
        dialog.inputField.setText("Bob")
        dialog.okButton.performClick()
        await("OK") { Engine.calls("inputOkPressed").size == 1 }
        assertEquals("Bob", engineHeard("inputTextChanged").last())
    }

    @Test
    fun aLengthLimitSetBeforeTheKeyboardShowsHolds() {
        // The limit of 3 is set before the keyboard shows. Typing six letters leaves abc, the
        // first three, as the last text the engine hears.
        onEngine { VirtualKeyboardHandler.setMaxTextLength(3, 1) }
        showKeyboard()
        dialog.inputField.setText("abcdef")
        assertEquals("abc", engineHeard("inputTextChanged").last())
    }

    @Test
    fun aHardwareEnterIsOneOkAndEscapeIsReported() {
        showKeyboard()
        dialog.inputField.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        // ENTER down and up together must count as one OK, and ESCAPE on key down alone is
        // reported to the engine.
        dialog.inputField.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        dialog.inputField.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE))
        assertEquals(1, engineHeard("inputOkPressed").size)
        assertEquals(1, Engine.calls("inputEscPressed").size)
    }

    @Test
    fun backClosesTheKeyboard() {
        showKeyboard()
        // Back goes through dispatchKeyEventPreIme, before an input method can take it. Afterwards
        // the dialog is closed, the static instance is cleared and keyboardShown is false.
        dialog.inputField.dispatchKeyEventPreIme(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        Host.pump()
        assertEquals(1, engineHeard("inputKeyboardDismissed").size)
        assertFalse(dialog.isShowing)
        assertNull(KeyboardDialog.instance)
        assertFalse(VirtualKeyboardHandler.keyboardShown)
    }
}

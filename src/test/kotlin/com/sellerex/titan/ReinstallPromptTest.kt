/*
 * Launches GameApp with the engine's library marked missing and checks the prompt shown instead of
 * the game. Every test reads that prompt as the latest alert dialog Robolectric saw. Back does not
 * dismiss it. The positive button finishes the activity, and the negative one opens another app
 * with a URI whose scheme-specific part is the game's package name, then finishes too.
 */
package com.sellerex.titan

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import com.sellerex.GameTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowAlertDialog
import standin.engine.Engine
import standin.host.Host

class ReinstallPromptTest : GameTest() {
    /** The engine's library is missing, as on a broken install: set before GameTest launches GameApp. */
    @get:Rule
    val brokenInstall = object : ExternalResource() {
        override fun before() {
            Engine.libraryMissing = true
        }
    }

    private val prompt: AlertDialog get() = ShadowAlertDialog.getLatestAlertDialog()

    @Test
    fun aMissingEngineShowsTheReinstallPrompt() {
        assertTrue(prompt.isShowing)
        val message = prompt.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals(app.getString(R.string.UnsatisfiedLinkErrorReinstallPrompt), message)
        // Neither entry point is set up without the library: the game's getInstance gives null and
        // the SDK reports itself not initialized.
        assertNull(SupercellId.getInstance())
        assertFalse(com.sellerex.id.SupercellId.isInitialized())
    }

    @Test
    fun thePromptStaysOnBackAndItsFirstButtonClosesTheGame() {
        prompt.onBackPressed()
        assertTrue(prompt.isShowing)
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.pump()
        assertTrue(app.isFinishing)
    }

    @Test
    fun itsSecondButtonOpensAPageForTheGamesPackageAndClosesTheGame() {
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Host.pump()
        // single() requires exactly one outgoing intent, and its data's scheme-specific part must
        // equal the package name.
        assertEquals(app.packageName, Host.otherApps.single().data!!.schemeSpecificPart)
        assertTrue(app.isFinishing)
    }
}

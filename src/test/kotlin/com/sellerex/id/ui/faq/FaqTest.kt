/*
 * Drives the FAQ reached from the sign-in landing, end to end. Server texts are written into the
 * backend's English localizations, the SDK preloads them, and the window opens on the landing. The
 * test checks which numbered topics become rows, then expands one. It follows the clickable span
 * in that answer out to the engine's consumeLink callback and a view intent. The order matters:
 * texts are set before preload, and preload finishes before the window opens.
 */
package com.sellerex.id.ui.faq

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.sellerex.GameTest
import com.sellerex.id.SupercellId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import standin.engine.Engine
import standin.host.Host

/** The FAQ, built from the server's texts: its topics, their answers and links. */
class FaqTest : GameTest() {

    /**
     * getValue throws NoSuchElementException when the backend has no "en" map, so a missing locale
     * fails the test here.
     */
    private fun serverText(key: String, value: String) {
        backend.localizations.getValue("en")[key] = value
    }

    @Test
    fun faqFromTheSignInLandingListsTheServersTopics() {
        serverText("faq_topics_v2_item_heading_1", "What is this account?")
        serverText("faq_topics_v2_item_description_1", "One account for your games.")
        serverText("faq_topics_v2_item_heading_2", "Where is more help?")
        // The square brackets mark the linked words. The shown answer drops them, which is why the
        // lookup below matches the text without brackets.
        serverText("faq_topics_v2_item_description_2", "See the [help pages].")
        serverText("faq_topics_v2_item_link_2", "https://help.example/faq")
        // Topic 3 has a heading but no description, and the assertion further down expects it to
        // stay out of the list.
        serverText("faq_topics_v2_item_heading_3", "A topic without an answer")
        Engine.tutorialComplete = true
        bridge.preload()
        // Polling for the last key written shows the preload holds these new texts before the
        // window opens.
        await("the server's texts") { SupercellId.sharedServices.localAssets.instantString("faq_topics_v2_item_heading_3") != null }
        bridge.openWindow("", "")
        await("the sign-in landing") { shows("faqButton") }

        tap("faqButton")
        await("the topics") { "What is this account?" in texts() && "Where is more help?" in texts() }
        assertFalse("A topic without an answer" in texts())

        var row: View = Host.find("Where is more help?")
        // The heading's own view takes no taps, so the loop walks up through the parents to the
        // first view with a click listener, which is the row.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        // pump runs the work the click queued, so the answer is laid out before the search below.
        Host.pump()
        val answer = Host.views().filterIsInstance<TextView>().first { it.text.toString() == "See the help pages." }
        (answer.text as Spanned).getSpans(0, answer.text.length, ClickableSpan::class.java).single().onClick(answer)
        Host.pump()
        // The link reaches the engine's consumeLink first and then leaves as an ACTION_VIEW intent
        // to another app.
        assertEquals("https://help.example/faq", Engine.calls("consumeLink").single().args[0])
        assertEquals(Intent.ACTION_VIEW, Host.otherApps.last().action)
        assertEquals("https://help.example/faq", Host.otherApps.last().dataString)
    }
}

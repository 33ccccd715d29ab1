/*
 * Drives the first-run tutorial that openTutorial opens before each test. It checks that paging
 * through every page, or tapping skip, lands on the sign-in screen and sets the engine's
 * tutorialComplete flag. tapPageButton reaches the page in front through the pager and taps that
 * page's button directly.
 */
package com.sellerex.id.ui.tutorial

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.sellerex.GameTest
import com.sellerex.id.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import standin.engine.Engine
import standin.host.Host

/** The first-run tutorial of the window the game opens, to its end. */
class TutorialTest : GameTest() {

    @Before
    fun openTutorial() {
        bridge.openWindow("1", "en")
        await("the tutorial") { "Welcome" in texts() }
    }

    /** Taps the button of the tutorial page in front. */
    private fun tapPageButton() {
        val pager = Host.views().first { Host.idName(it) == "pager" } as ViewPager
        val tutorial = FragmentManager.findFragment<TutorialFragment>(pager)
        // The tag is the name a ViewPager fragment adapter gives each page fragment, built from
        // the pager's id and the current index, so it picks the page now showing. The !! fails the
        // test if that page is not attached.
        tutorial.childFragmentManager.findFragmentByTag("android:switcher:${R.id.pager}:${pager.currentItem}")!!
            .requireView().findViewById<android.view.View>(R.id.button).performClick()
        Host.pump()
    }

    @Test
    fun goingThroughThePagesCompletesTheTutorialAndShowsTheSignInLanding() {
        // Each of the first four taps must leave the tutorial unfinished, and the fifth must
        // finish it, so the test fixes the tutorial at five pages.
        repeat(4) {
            tapPageButton()
            assertFalse(Engine.tutorialComplete)
        }
        tapPageButton()

        await("the sign-in landing") { shows("loginButton") }
        assertTrue(Engine.tutorialComplete)
    }

    @Test
    fun skippingCompletesTheTutorialToo() {
        tap("skip_button")
        await("the sign-in landing") { shows("loginButton") }
        assertTrue(Engine.tutorialComplete)
    }
}

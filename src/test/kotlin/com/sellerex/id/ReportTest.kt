/*
 * Checks that a report on another player's name or image reaches the back end. The report must
 * name the reporter, the reported scid and the reported value, whether the game calls the bridge
 * directly or the player taps the name in a public profile. Each test signs in, creates a second
 * player, sends the report, waits until the back end holds one, and compares the single report's
 * fields in one list assertion.
 */
package com.sellerex.id

import com.sellerex.GameTest
import com.sellerex.id.SocialPlayers.player
import com.sellerex.id.SocialPlayers.signIn
import org.junit.Assert.assertEquals
import org.junit.Test

/** Reporting another player's name or image, from the game and from the public profile's menu. */
class ReportTest : GameTest() {

    @Test
    fun gameReportsAName() {
        val me = signIn()
        val pal = player("BadName")
        bridge.reportProfileName(pal.scid, "BadName")
        // The wait ends at the first recorded report; single() below then also fails if more than
        // one was recorded for one action.
        await("the report") { backend.reports.isNotEmpty() }
        val report = backend.reports.single()
        assertEquals(listOf(me.scid, pal.scid, "BadName"), listOf(report.reporter, report.scid, report.name))
    }

    @Test
    fun gameReportsAnImage() {
        val me = signIn()
        val pal = player("Pal")
        bridge.reportProfileImage(pal.scid, "https://cdn.example/images/bad.jpg")
        await("the report") { backend.reports.isNotEmpty() }
        val report = backend.reports.single()
        assertEquals(listOf(me.scid, pal.scid, "https://cdn.example/images/bad.jpg"), listOf(report.reporter, report.scid, report.imageUrl))
    }

    @Test
    fun playerReportsANameFromTheProfileMenu() {
        val me = signIn()
        val pal = player("BadName")
        bridge.openPublicProfile(pal.scid, "")
        // The test waits for both the name text and the profile_name view, so the tap cannot land
        // before the profile has loaded.
        await("the profile") { "BadName" in texts() && shows("profile_name") }
        tap("profile_name")
        await("the menu") { shows("button_report_name") }
        tap("button_report_name")
        await("the report") { backend.reports.isNotEmpty() }
        val report = backend.reports.single()
        assertEquals(listOf(me.scid, pal.scid, "BadName"), listOf(report.reporter, report.scid, report.name))
    }
}

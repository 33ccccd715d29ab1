/*
 * Takes LocationService through the permission flow as the engine and the system would.
 * startUpdating creates and starts the service on the engine's thread with handle 42. answer
 * replies to the last permission request through GameApp. fix feeds a GPS location to
 * Robolectric's shadow LocationManager. updates drains the engine's thread before reading every
 * locationChanged call, so each test reads it last.
 */
package com.sellerex.titan

import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import com.sellerex.GameTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.engine.Engine
import standin.host.Host

class LocationTest : GameTest() {
    private lateinit var service: LocationService

    /** The engine creates the service with its handle and starts it: the game asks for the permission. */
    private fun startUpdating() {
        onEngine { service = LocationService().apply { init(42); startUpdatingLocation() } }
    }

    /** The player answers the permission request; the system hands the result to GameApp. */
    private fun answer(grant: Boolean) {
        val request = shadowOf(app).lastRequestedPermission
        // Granting also changes the shadow application's permissions, so a later permission check
        // passes. A denial changes nothing there, and only the result array says no.
        if (grant) shadowOf(app.application).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        Host.pump()
    }

    /** The device gets a fix. */
    private fun fix(latitude: Double, longitude: Double) {
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = latitude
        location.longitude = longitude
        location.time = System.currentTimeMillis()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        Host.pump()
    }

    private fun updates(): List<List<Any?>> {
        onEngine {}
        return Engine.calls("locationChanged").map { it.args.toList() }
    }

    @Test
    fun thePermissionThenAnUpdateReachLocationChanged() {
        startUpdating()
        assertEquals(service.requiredPermissions.toList(), shadowOf(app).lastRequestedPermission.requestedPermissions.toList())
        answer(grant = true)
        fix(60.17, 24.94)
        // The engine hears the handle given to init, 42 as a Long, followed by the latitude and
        // longitude of the fix.
        assertEquals(listOf(listOf<Any?>(42L, 60.17, 24.94)), updates())
    }

    @Test
    fun aDeniedPermissionStartsNoUpdatesAndALaterResultIsIgnored() {
        startUpdating()
        answer(grant = false)
        // This grant comes after a denial. The test expects it to be ignored, so no updates begin
        // even when a fix arrives.
        answer(grant = true)
        fix(60.17, 24.94)
        assertTrue(updates().isEmpty())
    }

    @Test
    fun stoppingEndsTheUpdates() {
        startUpdating()
        answer(grant = true)
        onEngine { service.stopUpdatingLocation() }
        Host.pump()
        fix(60.17, 24.94)
        assertTrue(updates().isEmpty())
    }
}

/*
 * Checks that starting GameApp sets it as the singleton, creates the bridge, makes that bridge the
 * SDK's delegate and sets up the SDK's shared services.
 */
package com.sellerex.titan

import com.sellerex.GameTest
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test

class GameAppTest : GameTest() {

    @Test
    fun startSetsUpTheSdkWithTheBridgeAsDelegate() {
        assertSame(app, GameApp.getInstance())
        assertNotNull(bridge)
        assertSame(bridge, com.sellerex.id.SupercellId.delegate)
        assertNotNull(com.sellerex.id.SupercellId.sharedServices)
    }
}

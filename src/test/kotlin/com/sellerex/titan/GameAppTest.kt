package com.sellerex.titan

import android.os.Looper
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.engine.Engine

@RunWith(RobolectricTestRunner::class)
class GameAppTest {

    @Before
    fun reset() {
        Engine.reset()
    }

    @Test
    fun startSetsUpTheSdkWithTheBridgeAsDelegate() {
        val app = Robolectric.buildActivity(GameApp::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertSame(app, GameApp.getInstance())
        val bridge = SupercellId.getInstance()
        assertNotNull(bridge)
        assertSame(bridge, com.sellerex.id.SupercellId.delegate)
        assertNotNull(com.sellerex.id.SupercellId.sharedServices)
    }
}

package com.qualenex.diandian

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * An RN page sets its screen's brightness through the ReactJSBridge module (found, as the bridge finds it, in the
 * package list of the app's RN instance manager): its setBrightness brightens the page's window, and getBrightness
 * reads that level back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class RnBrightnessJobTest {

    @Test
    fun theRnPageSetsItsScreensBrightnessAndReadsItBack() {
        val page = rnPage()
        val bridge = rnModule(page, "ReactJSBridge")

        assertEquals(0.8f, rnCall(bridge, "setBrightness", 0.8f))
        assertEquals(0.8f, page.window.attributes.screenBrightness)
        assertEquals(0.8f, rnCall(bridge, "getBrightness"))
    }
}

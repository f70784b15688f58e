package com.qualenex.diandian

import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * An RN page sets its screen's brightness through the XYRNBridge module, as the page's JS does with
 * `XYRNBridge.invoke({method: "setBrightness", args: {brightness}})` (the XY bridge hands it to the old RN bridge):
 * the page's window takes the level the page gives, a JS number.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class RnXyBrightnessJobTest {

    @Test
    fun theRnPagesXyBridgeSetsItsScreensBrightness() {
        val page = rnPage()
        val bridge = rnModule(page, "XYRNBridge")

        // JS numbers reach the native side as Double. The bridge's answer to JS is a native map: see rnAnswering.
        rnAnswering {
            rnCall(bridge, "invoke", JavaOnlyMap.of("method", "setBrightness", "callback", "cb1",
                "args", JavaOnlyMap.of("brightness", 0.8)), wait = false)
        }
        val end = System.currentTimeMillis() + 10_000
        while (page.window.attributes.screenBrightness != 0.8f && System.currentTimeMillis() < end) rnAnswering { rnIdle() }
        assertEquals(0.8f, page.window.attributes.screenBrightness)
    }
}

package com.qualenex.diandian

import android.view.WindowManager
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * An RN page sets how its window meets the keyboard, through the XYRNBridge module of the app's RN package list
 * (answered by the basic RN bridge), as its JS does with `XYRNBridge.invoke({method: "setSoftInputMode", args: {mode}})`:
 * with mode 48 the page's window stops adjusting to the keyboard.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class RnSoftInputModeJobTest {

    @Test
    fun theRnPageSetsItsWindowsKeyboardMode() {
        val page = rnPage()
        val bridge = rnModule(page, "XYRNBridge")
        fun adjust() = page.window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST
        assertNotEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING, adjust())

        // JS numbers reach the bridge as doubles.
        rnOnModulesThread {
            rnCall(bridge, "invoke", JavaOnlyMap.of("method", "setSoftInputMode", "args", JavaOnlyMap.of("mode", 48.0)), wait = false)
        }
        val end = System.currentTimeMillis() + 10_000
        while (adjust() != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING && System.currentTimeMillis() < end) rnIdle()
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING, adjust())
    }
}

/*
 * Opens the translucent RN screen by dispatching a rewritten link whose query asks for a
 * half-height white sheet, and builds the activity from the recorded start. It then closes the
 * sheet through the bridge and checks both the activity's shadowView field and the view's parent.
 */
package com.qualenex.diandian

import android.net.Uri
import com.facebook.react.bridge.JavaOnlyMap
import com.lorvodex.push.RouterManager
import com.lorvodex.xhsreactnative.ui.XhsReactTranslucentActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The translucent RN screen's half-height shadow sheet (the one RnTranslucentPageJobTest opens) closed by its page:
 * `closeHalfShadowView` through the XYRNBridge module of the app's RN package list takes the sheet off the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class RnHalfShadowCloseJobTest {

    @Test
    fun theTranslucentPageClosesItsHalfShadow() {
        rnAppStart()
        RouterManager.dispatchRewritten("rebeka://rn/diandian/member-card?need_login=false&background_transparent_v2=true" +
            "&halfShadow=true&halfShadowHeight=0.5&halfShadowCorner=16&halfShadowColor=${Uri.encode("#FFFFFF")}")
        val intent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .first { it.component?.className == XhsReactTranslucentActivity::class.java.name }
        val page = Robolectric.buildActivity(XhsReactTranslucentActivity::class.java, intent).setup().get()
        rnIdle()
        // Kept before closing, so the view itself can still be checked for detachment after the
        // page's field is cleared.
        val sheet = page.shadowView
        assertNotNull("half shadow", sheet)
        val bridge = rnModule(page, "XYRNBridge")

        rnCall(bridge, "invoke", JavaOnlyMap.of("method", "closeHalfShadowView", "args", JavaOnlyMap()), wait = false)
        rnIdle()
        assertNull(page.shadowView)
        assertTrue("the sheet is off the screen", sheet!!.parent == null)
    }
}

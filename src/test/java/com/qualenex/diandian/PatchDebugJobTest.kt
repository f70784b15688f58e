package com.qualenex.diandian

import android.os.Looper
import android.widget.TextView
import com.lorvodex.robust.XYRobust
import com.lorvodex.robust.ui.PatchDebugActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.build_config.BuildConfigUtils
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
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
 * The hot-patch debug screen (XYRobust.openPatchDebugActivity) after the app's start has set up the patch SDK and
 * asked the back end for patches, which the stand-in has none of: it shows the SDK's version, the app's version code
 * and ABI, the steps of the set-up and of the request, answered with no patch, and an empty patch list.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class PatchDebugJobTest {

    @Test
    fun patchDebugScreenShowsTheSetUpAndNoPatch() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        val answered = "request patch info succ!"
        val end = System.currentTimeMillis() + 20_000
        while (answered !in XYRobust.getDebugInfo() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        XYRobust.openPatchDebugActivity(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PatchDebugActivity::class.java.name, intent.component?.className)
        val text = Robolectric.buildActivity(PatchDebugActivity::class.java, intent).setup().get()
            .findViewById<TextView>(com.lorvodex.robust.R.id.debug_info)!!.text.toString()
        assertTrue(text, text.startsWith("热修加载信息:\nsdkVersion:1.2.4\nbaseType:1\nappVersionCode:${BuildConfigUtils.versionCode}\nabi:X"))
        assertTrue(text, "init finish" in text)
        assertTrue(text, "start request patch info" in text && answered in text)
        assertTrue(text, text.endsWith("patch info:\n没有Patch"))
    }
}

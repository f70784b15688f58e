package com.qualenex.diandian

import android.widget.TextView
import com.lorvodex.petal.pluginmanager.dev.DebugActivity
import com.lorvodex.petal.pluginmanager.dev.DebugDepActivity
import com.lorvodex.petal.pluginmanager.dev.DebugDiffApiActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.lorvodex.petal.pluginmanager.R as PetalR

/**
 * The plugin debug screen (petal's DebugActivity, which nothing in the app opens: the test opens it by its class)
 * after the app's start: its dependency button opens the dependency page, whose diff-log button opens the diff-API
 * page, both started with undeclared screens' starts refused. The app's start leaves the plugin framework unset, so
 * the pages' titles say its set-up failed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class PluginDebugJobTest {

    @Test
    fun dependencyAndDiffPagesOpenFromThePluginDebugScreen() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        shadowOf(app).checkActivities(true)

        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        debug.findViewById<TextView>(PetalR.id.debug_right_back_btn)!!.performClick()
        val dep = Robolectric.buildActivity(DebugDepActivity::class.java, started(debug, DebugDepActivity::class.java)).setup().get()
        dep.findViewById<TextView>(PetalR.id.check_diff_log)!!.performClick()
        val diff = Robolectric.buildActivity(DebugDiffApiActivity::class.java, started(dep, DebugDiffApiActivity::class.java)).setup().get()
        assertEquals("框架初始化失败", diff.findViewById<TextView>(PetalR.id.plugin_debug_title)!!.text.toString())
    }
}

package com.qualenex.diandian

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.lorvodex.dots.component.page.container.comm.DotsPageContainerRouter
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.page.container.RebekaDotsContainerActivity
import com.qualenex.diandian.nordador.page.container.RebekaDotsContainerHost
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
 * A map route (scene_type "dots_map", the map id in its scene params) opens the Dots page container on the map's
 * React Native page (the map itself is drawn by React Native, whose native libraries can't load on the JVM), and the
 * map scene shows its ask bar with its editor.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class MapContainerJobTest {

    @Test
    fun mapRouteOpensTheContainerWithTheMapsAskBar() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()

        val route = Bundle().apply {
            putString("scene_type", "dots_map")
            putString("scene_params", """{"map_id":"m-7","map_mode":"normal","track_info":{"page_source":"dots_chat_map_component","page_type":"chat"}}""")
        }
        // Nothing in the tree installs the container host before a route is opened (its own activity does, on attach).
        RebekaDotsContainerHost.instance.prepare()
        DotsPageContainerRouter.openRoute(app, route)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(RebekaDotsContainerActivity::class.java.name, opened.component!!.className)
        assertEquals("dots_map", opened.getStringExtra("scene_type"))
        assertTrue(opened.getStringExtra("rn_url")!!.startsWith("xhsdiscover://rn/sns-map-lite/map-landing?map_mode=normal&id=m-7"))

        val container = Robolectric.buildActivity(RebekaDotsContainerActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val input = container.findViewById<ViewGroup>(R.id.dots_map_input_bar_container)!!
        assertEquals(View.VISIBLE, input.visibility)
        val editor = input.findViewById<EditText>(R.id.dots_input_bar_multiLinesContentEt)!!
        assertTrue(editor.isShown)
    }
}

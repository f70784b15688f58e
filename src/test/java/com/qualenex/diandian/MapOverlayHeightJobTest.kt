/*
 * Opens the map container through the router without signing in and takes the map fragment's track
 * token from its rnUrl. It then sends the dotsMapBottomOverlayRequest event carrying that token,
 * while a registered listener collects the data of every dotsMapBottomOverlay event. The main
 * looper is idled for up to five seconds until one arrives. The listener is then removed, and the
 * first answer must echo the request's token.
 */
package com.qualenex.diandian

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.lorvodex.dots.component.page.container.comm.DotsPageContainerRouter
import com.lorvodex.dots.component.page.container.feature.map.DotsMapFragment
import com.lorvodex.rn.bridge.business.CrossPlatformEvent
import com.lorvodex.rn.bridge.business.ICrossPlatformEventListener
import com.lorvodex.rn.bridge.business.XhsCPEventBridge
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.page.container.RebekaDotsContainerActivity
import com.qualenex.diandian.nordador.page.container.RebekaDotsContainerHost
import com.qualenex.diandian.preference.Settings
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

/** The map scene answers its RN page's overlay request with the input bar's height, as a cross-platform event. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class MapOverlayHeightJobTest {

    @Test
    fun overlayRequestIsAnsweredWithTheHeightEvent() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        RebekaDotsContainerHost.instance.prepare()
        DotsPageContainerRouter.openRoute(app, Bundle().apply {
            putString("scene_type", "dots_map")
            putString("scene_params", """{"map_id":"m-7","map_mode":"normal","track_info":{"page_source":"dots_chat_map_component","page_type":"chat"}}""")
        })
        val map = Robolectric.buildActivity(RebekaDotsContainerActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the activity's top-level fragments are searched here, so exactly one
        // DotsMapFragment must sit there or single() throws.
        val fragment = map.supportFragmentManager.fragments.filterIsInstance<DotsMapFragment>().single()
        val token = Uri.parse(ReflectionHelpers.getField<String>(fragment, "rnUrl")).getQueryParameter("map_track_token")

        val heights = mutableListOf<JSONObject>()
        val listener = object : ICrossPlatformEventListener {
            // The params string is an object whose value holds eventKey and data. Data is itself a
            // JSON string, so it is parsed a second time. Other keys, such as the request's own
            // dotsMapBottomOverlayRequest, are skipped.
            override fun onCrossPlatformEvent(params: String) {
                val event = JSONObject(params).getJSONObject("value")
                // Guarded by the list's monitor, as both reads below are, because the bridge may
                // call the listener on a thread other than the test's.
                if (event.getString("eventKey") == "dotsMapBottomOverlay") synchronized(heights) { heights += JSONObject(event.getString("data")) }
            }
        }
        // Registered before the request is sent, so an answer delivered during the send is not
        // missed.
        XhsCPEventBridge.registerEvent(listener)
        XhsCPEventBridge.sendCrossPlatformEvent(CrossPlatformEvent("dotsMapBottomOverlayRequest", JSONObject().put("token", token).toString()))
        val end = System.currentTimeMillis() + 5_000
        while (synchronized(heights) { heights.isEmpty() } && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Removed before asserting, so the listener is off the shared bridge whether or not the
        // check passes.
        XhsCPEventBridge.unregisterEvent(listener)

        // firstOrNull gives null when nothing arrived within the five seconds, so a timeout fails
        // here as a token mismatch.
        assertEquals(token, synchronized(heights) { heights.firstOrNull()?.optString("token") })
    }
}

/*
 * Signs in and opens the shared map's container through DotsPageContainerRouter. It then plays the
 * part of the map's RN page by sending the tracking-state event over XhsCPEventBridge, with the
 * token taken from the map fragment's rnUrl. A question is typed and sent on the map's ask bar.
 * The test then builds the conversation activity the map started and polls its message list until
 * a row holds both the question and the place title. Local helpers idle the main looper in small
 * real-time steps and walk nested fragments and views.
 */
package com.qualenex.diandian

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dots.component.page.container.comm.DotsPageContainerRouter
import com.lorvodex.dots.component.page.container.feature.map.DotsMapFragment
import com.lorvodex.rn.bridge.business.CrossPlatformEvent
import com.lorvodex.rn.bridge.business.XhsCPEventBridge
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.page.container.RebekaDotsContainerActivity
import com.qualenex.diandian.nordador.page.container.RebekaDotsContainerHost
import com.qualenex.diandian.nordador.page.container.feature.map.RebekaMapConversationActivity
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

/**
 * A question asked on a shared map's ask bar, with no chat page under the map: once the map's RN page reports the
 * place in view (its tracking-state event, sent as that page sends it), the question opens the map conversation page
 * (RebekaMapConversationActivity), which takes it over and shows it asked in its message list, and the map closes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class MapConversationJobTest {

    @Test
    fun aQuestionOnASharedMapOpensTheMapConversation() {
        // Set before any activity is built; as a system property it stays set for the rest of the
        // JVM.
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        signInByPhone()
        val app = RuntimeEnvironment.getApplication()
        val route = Bundle().apply {
            putString("scene_type", "dots_map")
            // The external_share_link source with page_type poi differs from the
            // dots_chat_map_component source used by the other map tests.
            putString("scene_params", """{"map_id":"m-7","map_mode":"normal","track_info":{"page_source":"external_share_link","page_type":"poi"}}""")
        }
        // Must come before openRoute, as in MapContainerJobTest.
        RebekaDotsContainerHost.instance.prepare()
        DotsPageContainerRouter.openRoute(app, route)
        val map = Robolectric.buildActivity(RebekaDotsContainerActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The map's RN page, opened with the map's tracking token in its URL, reports the place it shows.
        val fragment = fragments(map.supportFragmentManager).filterIsInstance<DotsMapFragment>().single()
        // rnUrl is private, so it is read by reflection. Its map_track_token goes back in the
        // event below, tying the report to the page this map opened.
        val token = Uri.parse(ReflectionHelpers.getField<String>(fragment, "rnUrl")).getQueryParameter("map_track_token")
        val place = JSONObject().put("referrenceComponent", JSONObject().put("id", "m-7").put("title", "West Lake walk")
            .put("icon", "https://img.example/m-7.png").put("link", "xhsdiscover://rn/sns-map-lite/map-landing?id=m-7")
            .put("type", "POI_MAP"))
        // Revision 1 with ready true describes a first, complete report. pageType poi matches the
        // route's page_type, and poiMap carries the place whose title is looked for later.
        val state = JSONObject().put("token", token).put("revision", 1).put("ready", true).put("pageType", "poi")
            .put("tabCount", 0).put("poiMap", place)
        XhsCPEventBridge.sendCrossPlatformEvent(CrossPlatformEvent("dotsMapTrackingState", state.toString()))
        // Gives the event's handling half a second of real and looper time before the question is
        // typed.
        idleFor(500)

        val question = "Where do I park near the lake?"
        val bar = map.findViewById<ViewGroup>(R.id.dots_map_input_bar_container)!!
        bar.findViewById<EditText>(R.id.dots_input_bar_multiLinesContentEt)!!.setText(question)
        // Runs the editor's pending main-thread work before the send icon is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        bar.findViewById<View>(R.id.dots_input_bar_sendMsgIV)!!.performClick()

        val conversation = Robolectric.buildActivity(RebekaMapConversationActivity::class.java,
            started(map, RebekaMapConversationActivity::class.java)).setup().get()
        // The question shows in the conversation with the place it was asked about.
        val list = conversation.findViewById<RecyclerView>(R.id.messageRv)!!
        // Returns the texts of the first bound row containing the question, or null. It reads the
        // list afresh on every call, because rows appear as messages arrive.
        val asked = { (0 until list.childCount).map { texts(list.getChildAt(it)) }.firstOrNull { question in it } }
        val end = System.currentTimeMillis() + 30_000
        // Up to 30 seconds, in 20 ms idle steps.
        while (asked() == null && System.currentTimeMillis() < end) idleFor(20)
        // On failure, the message prints every text currently in the list.
        assertTrue(texts(list).toString(), asked()?.contains("West Lake walk") == true)
        // A further 200 ms lets the map's finish run before isFinishing is checked.
        idleFor(200)
        assertTrue("the map closes once the conversation took the question", map.isFinishing)
    }

    /**
     * Each step sleeps 20 ms so background threads progress, then advances the looper clock by 20
     * ms so delayed posts come due. ms = 500 gives about 25 steps.
     */
    private fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
    }

    /**
     * Lists fragments depth first, each before its children, so a DotsMapFragment nested in
     * another fragment's child manager is still found.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * Collects the text of every TextView under a view, EditTexts included, in child order. Views
     * that are neither a TextView nor a ViewGroup contribute nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/*
 * Opens the full-screen table screen through the same service call an answer uses, then polls the
 * screen's view tree until every header and cell string has appeared. A plain Activity acts as the
 * launcher so that its shadow records the started intent, and the screen is then built from that
 * exact intent. Consent is stored before initOnCreate runs, so the app's start-up set-up runs as
 * on a later start. The texts helper walks the tree depth first and collects the text of each
 * TextView in child order.
 */
package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.ChatMarkDownTableFullscreenActivity
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.model.ChatMarkdownTableRowData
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
 * An answer's markdown table opened full screen (MainService.startChatMarkDownTableFullscreenActivity): the screen
 * shows the table's header and cells as it was given them, and its exit button closes it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class TableFullscreenJobTest {

    /**
     * Recurses into every child of a ViewGroup, so cells nested at any depth under the decor view
     * are found.
     */
    private fun texts(v: View, out: MutableList<String>) {
        if (v is TextView) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }

    @Test
    fun theTableItIsGivenIsShownAndTheExitButtonClosesIt() {
        // each cell holds a TextSelectionLayout, which reads its context's display: an activity's context has one
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        // The table has two rows of two cells under a two-cell header, so six strings are expected
        // in total.
        val table = ChatMarkdownTableData(
            chatId = "chat-1", msgId = "msg-1", generateId = "gen-1", traceId = "trace-1",
            header = listOf("City", "Population"),
            rows = listOf(ChatMarkdownTableRowData(listOf("Lyon", "522000")), ChatMarkdownTableRowData(listOf("Nantes", "320000")))
        )
        val chat = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        MainService.startChatMarkDownTableFullscreenActivity(chat, table, "chat")
        val intent = shadowOf(chat).nextStartedActivity
        assertEquals(ChatMarkDownTableFullscreenActivity::class.java.name, intent.component!!.className)

        // The screen gets whatever extras MainService put on the intent, so the table reaches it
        // exactly as the launcher sent it.
        val screen = Robolectric.buildActivity(ChatMarkDownTableFullscreenActivity::class.java, intent).setup().get()
        val shown = mutableListOf<String>()
        // The loop polls for up to 10 s, because the cells can fill in only after later looper
        // work. Each pass clears the list and collects it again, so texts from an earlier layout
        // do not pile up. The loop exits early once all six strings are present.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shown.clear(); texts(screen.window.decorView, shown)
            if (shown.containsAll(listOf("City", "Population", "Lyon", "522000", "Nantes", "320000"))) break
            Thread.sleep(50)
        }
        // The message includes everything collected, so a failure shows what was drawn instead.
        assertTrue("shown: $shown", shown.containsAll(listOf("City", "Population", "Lyon", "522000", "Nantes", "320000")))

        screen.findViewById<View>(R.id.fl_exit_fullscreen_btn)!!.performClick()
        // No idle runs after the click, so the exit handler must call finish() synchronously.
        assertTrue(screen.isFinishing)
    }
}

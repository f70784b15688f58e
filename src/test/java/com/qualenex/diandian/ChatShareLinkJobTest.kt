/*
 * Sends a question on the home page and waits for both a session id and an answer row, then opens
 * that session with HistoryChatActivity.start and builds the activity from the intent it starts.
 * In the history chat it clicks the answer row's share icon and waits for the share bar. It then
 * clicks the bar's link layout and polls the clipboard for text containing the back end's address
 * followed by "/share/". Rows are measured and laid out by hand before they are read, and the
 * local idleUntil never asserts, so the last check is made separately.
 */
package com.qualenex.diandian

import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.HistoryChatActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.view.ContentShareBottomView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Sharing a chat's answer as a link (HistoryChatActivity, as the drawer's history row opens it): the answer's share icon
 * starts picking messages with the answer picked, and the share bar's "copy link" makes the share (share/create with
 * the answer's message id) and copies its link to the clipboard.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class ChatShareLinkJobTest {

    @Test
    fun anAnswerSharedFromTheChatCopiesItsLink() {
        System.setProperty("robolectric.createActivityContexts", "true")
        // The handle is kept because the clipboard check builds its expected prefix from its
        // string form.
        val backEnd = BackendStandIn.start()
        BackendStandIn.pointAppAt(backEnd)
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone())
            .setup().get()
        home.findViewById<EditText>(R.id.contentEt)!!.setText("Which bridges are oldest?")
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.sendBtn)!!.performClick()
        // Both conditions are needed: openChat passes home.sessionId, which is empty until the
        // session starts.
        idleUntil { home.sessionId.isNotEmpty() && answered(home) }

        val chat = openChat(home)
        val list = chat.findViewById<RecyclerView>(R.id.rvChat)!!
        idleUntil { answer(list) != null }
        answer(list)!!.findViewById<View>(R.id.share_icon)!!.performClick()
        val bar = chat.findViewById<ContentShareBottomView>(R.id.multiple_select_layout)!!
        idleUntil { bar.isShown }
        // The share bar's link layout is clicked directly through the view binding.
        bar.binding.shareGenerateLinkLayout.performClick()

        // Gives an empty string while the clipboard holds no clip, so the check below simply keeps
        // polling.
        val clip = { home.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text?.toString().orEmpty() }
        idleUntil { "$backEnd/share/" in clip() }
        // The wait above does not assert on timeout, so this assertion fails the test and shows
        // the clipboard text as its message.
        assertTrue(clip(), "$backEnd/share/" in clip())
    }

    /** Whether the main page shows the answer (the long link kept the question and answer for the session). */
    private fun answered(home: NordaDorPageActivity): Boolean {
        // The page may not have the list yet, and then nothing is answered.
        val list = home.findViewById<RecyclerView>(R.id.messageRv) ?: return false
        // Any row with a TextView containing "You asked:" counts.
        return (0 until list.childCount).any { texts(list.getChildAt(it)).any { t -> "You asked:" in t } }
    }

    private fun openChat(home: NordaDorPageActivity): HistoryChatActivity {
        // Drains the activities the home page started earlier, so the intent picked up next is the
        // one start() sends.
        while (shadowOf(home).nextStartedActivity != null) Unit
        HistoryChatActivity.start(home, home.sessionId, "", "Bridges")
        return Robolectric.buildActivity(HistoryChatActivity::class.java, started(home, HistoryChatActivity::class.java))
            .setup().get()
    }

    /** The answer's row in the chat list (the row with a share icon), after layout. */
    private fun answer(list: RecyclerView): View? = rows(list).firstOrNull { it.findViewById<View>(R.id.share_icon) != null }

    /**
     * The list is laid out first, so the children are rows bound for its current items.
     */
    private fun rows(list: RecyclerView): List<View> {
        layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * The width is exactly 1080 px and the height at most 2400 px. For example, rows totalling
     * 3000 px give a 2400 px list, so rows past that edge are not attached. Layout uses the
     * measured height.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    /**
     * Reads only direct TextViews and recurses into groups; other views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Polls for up to 30 seconds in 20 ms steps of wall-clock sleep and looper time. It returns
     * quietly on timeout, so callers must check the condition themselves.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
    }
}

package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.HistoryDeepLinkActivity
import com.qualenex.diandian.activity.TopicListActivity
import com.qualenex.diandian.viewmodel.SessionViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A signed-in user taps a chat on the history page (which lists the chats the back end stand-in holds): the app's
 * rebeka://history link opens the history page of that conversation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class HistoryOpenJobTest {

    @Test
    fun aChatTappedInTheHistoryOpensIt() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        signInByPhone()
        var renamed = 0
        val sessions = SessionViewModel()
        sessions.editSessionTitle("chat-a", "first chat", { renamed++ }, null)
        // The wait on the first rename keeps the two renames from overlapping.
        idleUntil { renamed == 1 }
        sessions.editSessionTitle("chat-b", "second chat", { renamed++ }, null)
        idleUntil { renamed == 2 }

        val app = RuntimeEnvironment.getApplication()
        // Draining every recorded start, including those from sign-in, makes the next intent read
        // the one startHistoryRecordActivity issues.
        while (shadowOf(app).nextStartedActivity != null) Unit
        MainService.startHistoryRecordActivity(app)
        val history = Robolectric.buildActivity(TopicListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rv_topic_list)!!
        idleUntil { rows(list).keys.containsAll(listOf("first chat", "second chat")) }

        rows(list).getValue("first chat").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tap may start several activities, so all are drained and single insists exactly one
        // is the deep-link page.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        val page = opened.single { it.component?.className == HistoryDeepLinkActivity::class.java.name }
        assertEquals("chat-a", page.getStringExtra("dots_session_id"))
    }

    /** The chat rows the list shows, by their title, each scrolled into view (the placeholder rows fill the list). */
    private fun rows(list: RecyclerView): Map<String, View> = (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { at ->
        list.scrollToPosition(at)
        // Scrolling and a fixed 1080x2000 layout make each position's view holder exist before it
        // is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        val row = list.findViewHolderForAdapterPosition(at)?.itemView
        row?.findViewById<TextView>(R.id.tv_topic_title)?.let { it.text.toString() to row }
    }.toMap()

    private fun idleUntil(done: () -> Boolean) {
        // Each pass idles the main looper and sleeps 20 ms until 20 seconds pass; the check after
        // the loop fails the test on timeout.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}

package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.SettingActivity
import com.qualenex.diandian.activity.SplashActivity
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
import org.robolectric.shadows.ShadowDialog

/**
 * The settings screen's history row opens the history page, which lists the chats the back end stand-in holds; a long
 * press on one offers to delete it, and once confirmed (topic/delete) its row leaves the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class HistoryDeleteJobTest {

    @Test
    fun aChatDeletedFromTheHistoryLeavesTheList() {
        agreeToConsent()
        // Each rename callback bumps this counter; waiting for 1 before the second rename keeps
        // the two renames in order.
        var renamed = 0
        val sessions = SessionViewModel()
        sessions.editSessionTitle("chat-a", "first chat", { renamed++ }, null)
        idleUntil { renamed == 1 }
        sessions.editSessionTitle("chat-b", "second chat", { renamed++ }, null)
        idleUntil { renamed == 2 }

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.history_record)!!.performClick()
        // Robolectric records the settings click's intent instead of launching it, so the history
        // activity is built from that intent.
        val history = Robolectric.buildActivity(TopicListActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rv_topic_list)!!
        idleUntil { rows(list).keys.containsAll(listOf("first chat", "second chat")) }

        rows(list).getValue("first chat").performLongClick()
        // The long press's menu is the latest popup window the application shadow recorded, and a
        // click on its content view brings up the confirm dialog.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        menu.contentView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm)!!.performClick()

        // Removal waits on the delete reply; afterwards only "second chat" may remain.
        idleUntil { "first chat" !in rows(list) }
        assertEquals(listOf("second chat"), rows(list).keys.toList())
    }

    /** The chat rows the list shows, by their title, each scrolled into view (the placeholder rows fill the list). */
    private fun rows(list: RecyclerView): Map<String, View> = (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { at ->
        list.scrollToPosition(at)
        // Each position is measured and laid out at 1080x2000 after scrolling so its view holder
        // exists; positions without a holder or a title view are dropped, and for duplicate titles
        // toMap keeps the last row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        val row = list.findViewHolderForAdapterPosition(at)?.itemView
        row?.findViewById<TextView>(R.id.tv_topic_title)?.let { it.text.toString() to row }
    }.toMap()

    /** As in AppStartTest: the app's network is set up once the user has agreed to the consent dialog. */
    private fun agreeToConsent() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Idling lets the splash post its consent dialog before the lookup; singleOrNull gives
        // null for zero or several dialogs, and then nothing is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        val consent = splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull()
        consent?.requireView()?.findViewById<View>(R.id.agree)?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun idleUntil(done: () -> Boolean) {
        // The wait is a 20-second wall-clock deadline; each pass runs queued main-looper work,
        // then sleeps 20 ms so that background network replies can land.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The final check turns a timeout into an assertion failure instead of a silent pass.
        assertTrue(done())
    }
}

/*
 * Runs the collect-list and history-list flows against a BackendStandIn server, starting each
 * screen from the intent MainService records on the application's shadow. Both tests begin with
 * agreeToConsent, which points the app at a freshly started server and clicks through the splash
 * screen's consent dialog when one is shown. They then seed server data through the app's own
 * repository and view models, waiting on their callbacks with idleUntil before opening the screen
 * under test. stopKoin runs after each test.
 */
package com.qualenex.diandian

import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.CollectListActivity
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.activity.TopicListActivity
import com.qualenex.diandian.bean.RequestCreateCollectResponse
import com.qualenex.diandian.fragment.CollectListFragment
import com.qualenex.diandian.fragment.TopicListFragment
import com.qualenex.diandian.model.CollectContentItem
import com.qualenex.diandian.model.DrawerContentItem
import com.qualenex.diandian.model.HistoryContentItem
import com.qualenex.diandian.viewmodel.CollectViewModel
import com.qualenex.diandian.viewmodel.SessionViewModel
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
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

/** The collect and history jobs against the back end stand-in, screens started as MainService starts them. */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class HistoryCollectJobTest {

    /** Each test starts MainApplication anew, which starts Koin: a process runs one. */
    @After
    fun stopKoin() = org.koin.core.context.stopKoin()

    /**
     * A collected answer shows in the collect list; a target collected before it (type 2; no control of the app collects
     * one, so its repository's call does), second in the list, un-collected from its row's long-press menu and confirmed
     * (collect_target with its type), leaves the list.
     */
    @Test
    fun aCollectedMessageShowsInTheCollectListAndAnUncollectedTargetLeavesIt() {
        agreeToConsent()
        val app = RuntimeEnvironment.getApplication()
        var targeted = false
        // collectTarget is a suspend call. runBlocking runs it on a separate thread so that the
        // test thread stays free to idle the main looper in idleUntil while it completes.
        kotlin.concurrent.thread { targeted = runBlocking { AgentDotsRepository.instance.collectTarget(2, "note-7", true).isSuccess } }
        idleUntil { targeted }
        var created: RequestCreateCollectResponse? = null
        // The callback receives the server's response; its collectId is compared with the listed
        // item at the end.
        CollectViewModel().createCollect("collected answer", listOf("m1"), "chat-1") { created = it }
        idleUntil { created != null }

        // The started intent is read from the application's shadow and replayed into a built
        // activity, as MainService would have it started.
        MainService.startCollectListActivity(app)
        val intent = shadowOf(app).nextStartedActivity
        val before = Robolectric.buildActivity(CollectListActivity::class.java, intent).setup().get()
        val shown = before.supportFragmentManager.fragments.filterIsInstance<CollectListFragment>().single()
        // Two items are expected, the collected answer and the collected target.
        idleUntil { shown.collectAdapter.itemCount == 2 }
        // Index 1 is the second laid-out row. Its long-press opens a popup window whose cl_root
        // item is tapped, and then the confirm dialog's tv_confirm.
        laidOut(before.findViewById(R.id.rv_collect_list)!!)[1].performLongClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.cl_root)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm)!!.performClick()
        idleUntil { shown.collectAdapter.itemCount == 1 }

        // A second screen built from the same intent loads its list again from scratch.
        val screen = Robolectric.buildActivity(CollectListActivity::class.java, intent).setup().get()
        val list = screen.supportFragmentManager.fragments.filterIsInstance<CollectListFragment>().single()
        idleUntil { list.collectAdapter.itemCount > 0 }
        // single() fails unless exactly one item is left, and the cast fails unless it is a
        // CollectContentItem.
        val item = list.collectAdapter.items.single() as CollectContentItem
        assertEquals(created!!.collectId, item.collectId)
        assertEquals("chat-1", item.chatId)
    }

    @Test
    fun theHistoryScreenListsTheChatsTheBackEndHas() {
        agreeToConsent()
        val app = RuntimeEnvironment.getApplication()
        // Counts finished renames; each rename is awaited before the next one is sent, so the two
        // edits reach the server in a fixed order.
        var renamed = 0
        val sessions = SessionViewModel()
        sessions.editSessionTitle("chat-a", "first chat", { renamed++ }, null)
        idleUntil { renamed == 1 }
        sessions.editSessionTitle("chat-b", "second chat", { renamed++ }, null)
        idleUntil { renamed == 2 }

        MainService.startHistoryRecordActivity(app)
        val intent = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(TopicListActivity::class.java, intent).setup().get()
        val list = screen.supportFragmentManager.fragments.filterIsInstance<TopicListFragment>().single()
        // Keeps the text of DrawerContentItem and HistoryContentItem rows and drops any other row
        // kind.
        val titles = { list.topicAdapter.items.mapNotNull { (it as? DrawerContentItem)?.text ?: (it as? HistoryContentItem)?.text } }
        idleUntil { titles().size >= 2 }
        // The chat renamed last is expected first, followed by the one renamed before it.
        assertEquals(listOf("second chat", "first chat"), titles().take(2))
    }

    /** As in AppStartTest: the app's network is set up once the user has agreed to the consent dialog. */
    private fun agreeToConsent() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Idling lets the splash screen add its consent dialog fragment, if it shows one, before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        // Asked on the first run only: the answer is kept on disk across the tests.
        val consent = splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull()
        consent?.requireView()?.findViewById<View>(R.id.agree)?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Unlike the other helpers, it idles before sleeping and sleeps 20 ms a pass, for up to 20 s,
     * then asserts.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}

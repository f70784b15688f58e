package com.qualenex.diandian

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.NordaDorPageActivity
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.xhsreactnative.ui.XhsReactTranslucentActivity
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
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * A dislike on a drawn answer of the home chat: the answer's engage bar (NordaDorInteractionElementPage) turns its
 * dislike icon on and shows the feedback bar, whose action opens the dislike reasons questionnaire (a React Native
 * page) for that answer; the back end keeps the dislike, so the chat opened again shows the answer disliked.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class AnswerDislikeJobTest {

    @Test
    fun aDislikedAnswerShowsTheFeedbackBarAndItsReasons() {
        System.setProperty("robolectric.createActivityContexts", "true")
        // The device is on Wi-Fi (Robolectric's default network has no type name, which the page trackers read).
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED).also { ReflectionHelpers.setField(it, "mTypeName", "WIFI") })
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val homeIntent = signInByPhone()
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, homeIntent).setup().get()

        // A question long enough that its answer (which quotes it) takes more than one line: such an answer has an engage bar.
        val question = "What should I pack for a week of hiking in the mountains when the forecast says rain every afternoon?"
        home.findViewById<EditText>(R.id.contentEt)!!.setText(question)
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.sendBtn)!!.performClick()
        val list = home.findViewById<RecyclerView>(R.id.messageRv)!!
        val shown = { id: Int -> rows(list).mapNotNull { it.findViewById<View>(id) }.firstOrNull { it.isShown } }
        idleUntil { shown(R.id.fl_dislike) != null }
        settle()
        val icon = { shadowOf((shown(R.id.iv_dislike) as ImageView).drawable).createdFromResId }
        assertEquals(R.drawable.dot_agent_ic_dislike, icon())
        val answerId = (list.adapter as MultiTypeAdapter).items.filterIsInstance<DotsAIMessage>().single().id

        shown(R.id.fl_dislike)!!.performClick()
        idleUntil { icon() == R.drawable.dot_agent_ic_dislike_highlighted }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        idleUntil { app.latestPopupWindow?.isShowing == true }
        val bar = app.latestPopupWindow.contentView
        assertEquals(listOf("已反馈，可选择具体理由", "去选择"),
            listOf(R.id.dot_agent_tv_feedback_message, R.id.dot_agent_tv_feedback_action).map { bar.findViewById<TextView>(it).text.toString() })

        // The bar's action opens the reasons questionnaire (a React Native page) for the disliked answer.
        while (app.nextStartedActivity != null) Unit
        bar.findViewById<View>(R.id.dot_agent_cta_feedback_action).performClick()
        idleUntil { app.peekNextStartedActivity() != null }
        val reasons = app.nextStartedActivity
        assertEquals(XhsReactTranslucentActivity::class.java.name, reasons.component?.className)
        assertEquals(answerId, reasons.getStringExtra("target_id"))
        assertTrue(reasons.getStringExtra("questionInfo")!!.contains("与搜索词无关"))

        // The chat opened again (as the drawer opens one) shows the answer disliked.
        val again = Robolectric.buildActivity(NordaDorPageActivity::class.java,
            Intent(homeIntent).putExtra("dots_session_id", home.sessionId)).setup().get()
        val listAgain = again.findViewById<RecyclerView>(R.id.messageRv)!!
        idleUntil { rows(listAgain).mapNotNull { it.findViewById<View>(R.id.iv_dislike) }.any { it.isShown &&
            shadowOf((it as ImageView).drawable).createdFromResId == R.drawable.dot_agent_ic_dislike_highlighted } }
    }

    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /** Lets the page settle (its rows bound, their bars' collectors running) for a second, as before a user's tap. */
    private fun settle() = repeat(25) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40))
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        assertTrue(done())
    }
}

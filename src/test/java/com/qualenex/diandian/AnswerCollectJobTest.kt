package com.qualenex.diandian

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.activity.CollectListActivity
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
 * Collecting a drawn answer of the home chat from its engage bar (NordaDorInteractionElementPage): the collect icon
 * turns on and the collect toast shows, whose link opens the collect list, which holds the answer. Tapped again, the
 * icon turns off (the collect cancelled, v2's collect/cancel), and the collect list opened again is empty. The chat
 * reopened between (as the drawer opens it) shows the answer collected, and a tap there collects it no second time.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class AnswerCollectJobTest {

    @Test
    fun aCollectedAnswerIsInTheCollectListUntilUncollected() {
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val homeIntent = signInByPhone()
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, homeIntent).setup().get()

        // A question long enough that its answer (which quotes it) takes more than one line: such an answer has an engage bar.
        val question = "Which trails near the lake stay dry enough for a family walk in early spring, and how long do they take?"
        home.findViewById<EditText>(R.id.contentEt)!!.setText(question)
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.sendBtn)!!.performClick()
        val list = home.findViewById<RecyclerView>(R.id.messageRv)!!
        val shown = { id: Int -> rows(list).mapNotNull { it.findViewById<View>(id) }.firstOrNull { it.isShown } }
        idleUntil { shown(R.id.fl_collect) != null }
        settle()
        val icon = { shadowOf((shown(R.id.iv_collect) as ImageView).drawable).createdFromResId }
        assertEquals(R.drawable.dot_agent_ic_collect, icon())

        shown(R.id.fl_collect)!!.performClick()
        idleUntil { icon() == R.drawable.dot_agent_ic_collected }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        idleUntil { app.latestPopupWindow?.isShowing == true }
        while (app.nextStartedActivity != null) Unit
        // The toast's link opens the collect list, which holds the answer.
        app.latestPopupWindow.contentView.findViewById<View>(R.id.tv_collect_list).performClick()
        idleUntil { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        assertEquals(CollectListActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(CollectListActivity::class.java, intent).setup().get()
        idleUntil { texts(screen.window.decorView).any { "You asked: $question" in it } }

        // The chat reopened (as the drawer opens it) shows the answer collected; a tap there collects it no second time.
        val reopened = Robolectric.buildActivity(NordaDorPageActivity::class.java,
            Intent(homeIntent).putExtra("dots_session_id", home.sessionId)).setup().get()
        val collectedThere = { rows(reopened.findViewById(R.id.messageRv)!!).mapNotNull { it.findViewById<ImageView>(R.id.iv_collect) }
            .firstOrNull { it.isShown && shadowOf(it.drawable).createdFromResId == R.drawable.dot_agent_ic_collected } }
        idleUntil { collectedThere() != null }
        (collectedThere()!!.parent as View).performClick()
        settle()

        shown(R.id.fl_collect)!!.performClick()
        idleUntil { icon() == R.drawable.dot_agent_ic_collect }
        val again = Robolectric.buildActivity(CollectListActivity::class.java, intent).setup().get()
        idleUntil { home.getString(R.string.profile_collect_empty_title) in texts(again.window.decorView) }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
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

package com.qualenex.diandian

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.dots.entities.history.DotsHistoryItem
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.HistoryDeepLinkActivity
import com.qualenex.diandian.activity.TopicListActivityV2
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * The topic list ("历史对话", TopicListActivityV2): a question asked on the main page makes a chat, which the list
 * (the back end's dot/chat/history) shows as a row titled by the question, for that chat's session, drawn (the
 * stand-in's `dots_history_bubble` card) with that title and the answer as its description; the start shows no
 * request error. A tap on the drawn row opens that chat's history page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class TopicListJobTest {

    @Test
    fun aChatAskedOnTheMainPageIsListed() {
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // The device's shared storage, which the DSL templates' downloader checks for space.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone()).setup().get()
        home.findViewById<EditText>(R.id.contentEt)!!.setText("Where do cranes winter?")
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.sendBtn)!!.performClick()
        idleUntil { home.sessionId.isNotEmpty() && drawnTexts(home.findViewById(R.id.messageRv)!!).any { "You asked:" in it } }

        val app = RuntimeEnvironment.getApplication()
        val topics = Robolectric.buildActivity(TopicListActivityV2::class.java, Intent(app, TopicListActivityV2::class.java)).setup().get()
        val list = topics.findViewById<RecyclerView>(R.id.rv_history_list)!!
        val rows = { (list.adapter as MultiTypeAdapter).items.filterIsInstance<DotsHistoryItem>().map { it.dslData!! } }
        idleUntil { rows().isNotEmpty() }
        assertEquals(listOf("Where do cranes winter?" to home.sessionId), rows().map { it["title"].asString to it["session_id"].asString })
        val drawn = { laidOut(list).flatMap { drawnTexts(it) } }
        idleUntil { drawn().isNotEmpty() }
        assertEquals(listOf("Where do cranes winter?", "You asked: Where do cranes winter?"), drawn())
        assertFalse(ShadowToast.showedToast(app.getString(R.string.net_error_400_499)))

        // A tap on the row opens that chat's history page.
        while (shadowOf(app).nextStartedActivity != null) Unit
        tapDrawn(laidOut(list).single(), "Where do cranes winter?")
        shadowOf(Looper.getMainLooper()).idle()
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertEquals(home.sessionId, opened.single { it.component?.className == HistoryDeepLinkActivity::class.java.name }
            .getStringExtra("dots_session_id"))
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
    }
}

package com.qualenex.diandian

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.dot_agent_page.network.DotsMessageShareRepository
import com.lorvodex.dot_agent_page.share.NordaDorShareDetailPageActivity
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.network.entities.share.DotsShareMessageItem
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.NordaDorPageActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The shared-conversation page: signed in as ChatJobTest does, the user asks a question on the home chat and the
 * question and its answer are shared through share/createV2 (DotsMessageShareRepository, as the home chat's share panel
 * calls it once the share picture is uploaded; HomeChatShareJobTest goes that way through the panel). The page a shared
 * link opens (NordaDorShareDetailPageActivity, with the share's id) reads the shared messages from the stand-in and
 * shows the question and the answer in its message list.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class SharedConversationJobTest {

    @Test
    fun aSharedQuestionAndAnswerShowOnTheSharedPage() {
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone("138 0013 8002"))
            .setup().get()
        val question = "Which shared question is this?"
        home.findViewById<EditText>(R.id.contentEt)!!.setText(question)
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.sendBtn)!!.performClick()
        val items = { (home.findViewById<RecyclerView>(R.id.messageRv)!!.adapter as MultiTypeAdapter).items.filterIsInstance<DotsMessage>() }
        // The answer is shared once it has come in (drawn), so the message ids are the back end's.
        val homeList = home.findViewById<RecyclerView>(R.id.messageRv)!!
        idleUntil { (0 until homeList.childCount).any { "You asked: $question" in texts(homeList.getChildAt(it)).joinToString("") } }
        val sessionId = home.sessionId
        val shared = items().filter { it is DotsInputMessage || it is DotsAIMessage }.map { DotsShareMessageItem(it.id, 1) }
        val share = runBlocking { DotsMessageShareRepository().createShare(sessionId, shared, "file-1", "light") }.data!!
        assertTrue(share.url.isNotBlank())

        val page = Robolectric.buildActivity(NordaDorShareDetailPageActivity::class.java,
            Intent(home, NordaDorShareDetailPageActivity::class.java).putExtra("share_id", share.shareId)).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.messageRv)!!
        val shown = { (0 until list.childCount).joinToString("\n") { texts(list.getChildAt(it)).joinToString("") } }
        idleUntil { "You asked: $question" in shown() }
        assertTrue(shown(), question in shown().substringBefore("You asked"))
        assertTrue(shown(), "You asked: $question" in shown())
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
    }

    /** The texts of the TextViews under [view]. */
    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

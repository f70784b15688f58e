package com.qualenex.diandian

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.HistoryDeepLinkActivity
import com.qualenex.diandian.activity.SchemeDispatchActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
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
 * A rebeka://history link, opened by a signed-in user, opens the history page on the conversation it names: a
 * question asked on the main page and its answer (over the long link) are shown again, loaded from the message
 * history (DotsApi's messages/history).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class HistoryDeepLinkJobTest {

    @Test
    fun aHistoryLinkOpensTheConversationItNames() {
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone())
            .setup().get()
        val question = "Which rivers cross the old town?"
        home.findViewById<EditText>(R.id.contentEt)!!.setText(question)
        // Idling after setText lets any listener on the input react before send is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.sendBtn)!!.performClick()
        idleUntil { shownTexts(home).any { "You asked: $question" in it } }
        // The session id is read only after the answer has shown, and names the conversation the
        // link will open.
        val chat = home.sessionId

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Each nextStartedActivity call removes one recorded intent, so this empties the queue of
        // everything started so far.
        while (app.nextStartedActivity != null) Unit
        val link = "rebeka://history?session_id=$chat"
        val dispatcher = Robolectric.buildActivity(SchemeDispatchActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The dispatcher forwards the link and finishes itself.
        assertTrue(dispatcher.isFinishing)
        // generateSequence stops at the first null and so collects every intent started since the
        // drain; single fails on zero or on several history intents.
        val opened = generateSequence { app.nextStartedActivity }.toList()
        val intent = opened.single { it.component?.className == HistoryDeepLinkActivity::class.java.name }
        assertEquals(chat, intent.getStringExtra("dots_session_id"))
        val page = Robolectric.buildActivity(HistoryDeepLinkActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(chat, page.sessionId)
        // The conversation's question and answer are shown again, in that order.
        idleUntil { shownTexts(page).any { "You asked: $question" in it } }
        val texts = shownTexts(page)
        // indexOfFirst gives -1 when nothing matches. A missing question fails because -1 is
        // outside the range, and a missing answer leaves the range 0 until -1 empty. With the
        // question at 0 and the answer at 1, 0 in 0 until 1 passes. The texts are the failure
        // message.
        assertTrue(texts.toString(), texts.indexOfFirst { it == question } in 0 until texts.indexOfFirst { "You asked: $question" in it })
        // The top bar's icon is a back button on this page, and a tap on it closes the page.
        val back = page.findViewById<View>(R.id.backIcon)!!
        assertEquals(page.getString(R.string.main_chat_back), back.contentDescription)
        back.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
    }

    /** The texts of the rows the page's message list shows. */
    private fun shownTexts(page: android.app.Activity): List<String> {
        // Only the RecyclerView's attached children are read, so rows scrolled out of view are not
        // included.
        val list = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.messageRv) ?: return emptyList()
        return (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
    }

    /**
     * TextView is checked first, so EditText and Button rows are read as text too; ViewGroups are
     * walked depth-first, and other views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * idleFor advances the main looper's clock by 20 ms on each pass, so delayed tasks come due as
     * well as ready ones. Polls for up to 30 s, then asserts.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        assertTrue(done())
    }
}

package com.qualenex.diandian

import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.SearchActivity
import com.qualenex.diandian.adapter.SearchResultAdapter
import com.qualenex.diandian.model.SearchCardData
import com.qualenex.diandian.model.SearchResultItem
import com.qualenex.diandian.guard.DslInitGuard
import com.lorvodex.android.xycanvas.XYCanvas
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.time.Duration

/**
 * The search screen with a typed query, a word of a question asked on the main page: after its debounce it asks the
 * back end stand-in (messages/search), which finds the chats whose title holds the query (a chat is titled by its first
 * question), and the result list replaces the history list with that chat.
 * Its row is a DSL card drawn by the template "search_result_card" (a Kitt card without JS) that the stand-in holds from
 * its start and the DSL engine's initializer synced for the signed-in user: the card shows the chat's title first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class SearchJobTest {

    @Test
    fun typedQueryListsTheMatchingChat() {
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // The device's shared storage, which the downloader checks for space.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val homeIntent = signInByPhone()
        // The DSL engine, as the app's first DSL card or page sets it up: its initializer syncs the user's templates.
        DslInitGuard.ensureInitialized(RuntimeEnvironment.getApplication())
        idleUntil { XYCanvas.get().getTemplateManager().isTemplateAvailable("search_result_card") }
        // A question asked on the main page, whose chat the back end titles by it.
        val question = "Where is Wuyuan?"
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, homeIntent).setup().get()
        home.findViewById<EditText>(R.id.contentEt)!!.setText(question)
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.sendBtn)!!.performClick()
        idleUntil { home.sessionId.isNotEmpty() && drawnTexts(home.findViewById(R.id.messageRv)!!).any { "You asked:" in it } }

        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.et_search)!!.setText("Wuyuan")
        val results = search.findViewById<RecyclerView>(R.id.rv_search_results)!!
        // The rows are the app's search cards (DSL cards, drawn by its card engine): each one's source is the found chat.
        val titles = {
            (results.adapter as SearchResultAdapter).items.map { (it as? SearchCardData)?.source ?: it as SearchResultItem }
                .map { it.title + " @" + it.chatId }
        }
        idleUntil { titles().isNotEmpty() }

        assertEquals(listOf("$question @${home.sessionId}"), titles())
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(View.GONE, search.findViewById<View>(R.id.history_container)!!.visibility)
        val card = { results.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ViewGroup>(com.qualenex.lib_dynamic_card.R.id.fl_render_container) }
        idleUntil { card()?.let { drawnTexts(it) }.orEmpty().isNotEmpty() }
        assertEquals(question, drawnTexts(card()!!).first())
    }

    /** Idles the main looper, its clock moving on (the query's debounce), until [done] holds or 20 s pass. */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}

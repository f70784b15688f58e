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
import com.qualenex.diandian.viewmodel.SessionViewModel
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
 * The search screen with a typed query: after its debounce it asks the back end stand-in (messages/search), which
 * finds the chats whose title holds the query, and the result list replaces the history list with the matching chat.
 * Its row is a DSL card drawn by the template "search_result_card" (a Kitt card without JS) that the stand-in holds from
 * its start and the DSL engine's initializer synced for the signed-in user: the card shows the chat's title first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class SearchJobTest {

    @Test
    fun typedQueryListsTheMatchingChat() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // The device's shared storage, which the downloader checks for space.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        signInByPhone()
        // The DSL engine, as the app's first DSL card or page sets it up: its initializer syncs the user's templates.
        DslInitGuard.ensureInitialized(RuntimeEnvironment.getApplication())
        idleUntil { XYCanvas.get().getTemplateManager().isTemplateAvailable("search_result_card") }
        // Two chats the back end has, named as the history screen names them (titles of at most 16 characters).
        var renamed = 0
        val sessions = SessionViewModel()
        sessions.editSessionTitle("chat-a", "Hangzhou trip", { renamed++ }, null)
        idleUntil { renamed == 1 }
        sessions.editSessionTitle("chat-b", "dinner recipe", { renamed++ }, null)
        idleUntil { renamed == 2 }

        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.et_search)!!.setText("Hangzhou")
        val results = search.findViewById<RecyclerView>(R.id.rv_search_results)!!
        // The rows are the app's search cards (DSL cards, drawn by its card engine): each one's source is the found chat.
        val titles = {
            (results.adapter as SearchResultAdapter).items.map { (it as? SearchCardData)?.source ?: it as SearchResultItem }
                .map { it.title + " @" + it.chatId }
        }
        idleUntil { titles().isNotEmpty() }

        assertEquals(listOf("Hangzhou trip @chat-a"), titles())
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(View.GONE, search.findViewById<View>(R.id.history_container)!!.visibility)
        val card = { results.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ViewGroup>(com.qualenex.lib_dynamic_card.R.id.fl_render_container) }
        idleUntil { card()?.let { drawnTexts(it) }.orEmpty().isNotEmpty() }
        assertEquals("Hangzhou trip", drawnTexts(card()!!).first())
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

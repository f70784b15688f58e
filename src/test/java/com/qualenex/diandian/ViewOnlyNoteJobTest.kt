package com.qualenex.diandian

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.lorvodex.dot_agent_page.selectnotepage.viewonlynote.ViewOnlyNotePageActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The view-only note page of a chat input's note card (what the card's view action opens, with the card's batch id)
 * lists the notes picked for that card, and its close button closes it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ViewOnlyNoteJobTest {

    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(what, done())
    }

    @Test
    fun cardsNotesAreListedAndCloseClosesThePage() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // The start-up work the app defers (the DSL engine that draws note cards among it) runs within 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        for (id in listOf("note-a", "note-b", "note-c")) {
            BackendStandIn.collectNote(JsonObject().apply { addProperty("id", id); addProperty("title", "Title of $id") })
        }

        // The chat input asks the card of the picker's pick (two of the three collected notes), as it does once the pick comes back.
        var batchId: String? = null
        AgentDotsRepository.instance.getNoteCardInfo("""[{"tab_id":1,"selected_model":"normal","list":["note-c","note-a"]}]""")
            .subscribeOn(Schedulers.io()).subscribe({ batchId = it.batchId }, { throw it })
        idleUntil("the stand-in makes the pick's card") { !batchId.isNullOrEmpty() }

        val page = Robolectric.buildActivity(ViewOnlyNotePageActivity::class.java,
            ViewOnlyNotePageActivity.newIntent(app, batchId!!)).setup().get()
        idleUntil("the page lists the card's two notes") {
            page.findViewById<RecyclerView>(R.id.select_note_view_only_recycler)
                ?.let { it.visibility == View.VISIBLE && it.adapter?.itemCount == 2 } == true
        }

        page.findViewById<View>(R.id.select_note_view_only_header_close_btn)!!.performClick()
        idleUntil("the close button closes the page") { page.isFinishing }
    }
}

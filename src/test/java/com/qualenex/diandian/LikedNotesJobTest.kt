package com.qualenex.diandian

import android.os.Environment
import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.lorvodex.dot_agent_page.selectnotepage.SelectNotePageActivity
import com.qualenex.backend.standin.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
 * The note picker's tabs: a tap on its "liked" tab switches the pager to the liked notes the stand-in holds (not
 * the collected ones), its "my notes" tab lists the notes the user posted, one ticked by a tap turning the confirm
 * button on, and the header's close button closes the picker without a pick.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class LikedNotesJobTest {

    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(what, done())
    }

    @Test
    fun likedAndMyNotesTabsListTheirNotesAndCloseClosesThePicker() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // The device's shared storage, which the DSL templates' downloader checks for space; the note card's template is
        // synced for the signed-in user.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        signInByPhone()
        val app = RuntimeEnvironment.getApplication()
        // The start-up work the app defers (the DSL engine that draws note cards among it) runs within 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        BackendStandIn.collectNote(JsonObject().apply { addProperty("id", "note-collected") })
        for (id in listOf("note-x", "note-y", "note-z")) BackendStandIn.likeNote(JsonObject().apply { addProperty("id", id) })
        for (id in listOf("note-p", "note-q")) {
            BackendStandIn.postNote(JsonObject().apply { addProperty("id", id); addProperty("title", "Mine $id") })
        }

        val picker = Robolectric.buildActivity(SelectNotePageActivity::class.java,
            SelectNotePageActivity.newIntent(app, null, "session-1", "", "", "")).setup().get()
        idleUntil("the collect tab lists the collected note") {
            picker.findViewById<RecyclerView>(R.id.select_note_collect_note_recycler)?.adapter?.itemCount == 1
        }

        val tabs = picker.findViewById<TabLayout>(R.id.select_note_tab_layout)!!
        val liked = tabs.getTabAt(1)!!
        assertEquals(picker.getString(R.string.search_dianDianSendNote_likeCount), liked.text.toString())
        (tabs.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        idleUntil("the liked tab lists the three liked notes") {
            picker.findViewById<RecyclerView>(R.id.select_note_like_note_recycler)
                ?.let { it.isShown && it.adapter?.itemCount == 3 } == true
        }

        // The "my notes" tab lists the notes the user posted, and a tap on one ticks it, turning the confirm button on.
        (tabs.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        val mine = picker.findViewById<RecyclerView>(R.id.select_note_my_note_recycler)!!
        idleUntil("the my-notes tab draws the two posted notes") {
            mine.isShown && laidOut(mine).flatMap { drawnTexts(it) } == listOf("Mine note-q", "Mine note-p")
        }
        val confirm = picker.findViewById<android.view.View>(R.id.select_note_bottom_confirm_btn)!!
        assertFalse(confirm.isEnabled)
        tapDrawn(mine, "Mine note-p")
        idleUntil("the ticked note turns the confirm button on") { confirm.isEnabled }

        picker.findViewById<android.view.View>(R.id.select_note_header_close_btn)!!.performClick()
        idleUntil("the close button closes the picker") { picker.isFinishing }
        assertEquals(null, shadowOf(picker).resultIntent)
    }
}

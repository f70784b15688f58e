package com.qualenex.diandian

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.lorvodex.dot_agent_page.selectnotepage.SelectNotePageActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
import org.json.JSONObject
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
import java.time.Duration

/**
 * The note picker opened again on the chat input's earlier pick (a note of the user's collected ones): its collect
 * tab lists the notes the stand-in holds as collected, the earlier pick is ticked again so the confirm button is on,
 * the "my notes" tab shows its empty state (the user posted none), and confirming hands that pick back and closes the
 * picker.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class SelectNoteJobTest {

    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(what, done())
    }

    @Test
    fun earlierPickIsTickedAgainAndReturnedOnConfirm() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // The start-up work the app defers (the DSL engine that draws the note cards among it) runs within 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        for (id in listOf("note-a", "note-b")) {
            BackendStandIn.collectNote(JsonObject().apply { addProperty("id", id); addProperty("title", "Title of $id") })
        }

        // The chat input's note attachment carries the picker's earlier result: note-b of the collected notes (tab 1).
        val earlierPick = """{"select_notes_infos":[{"tab_id":1,"selected_model":"normal","list":["note-b"]}]}"""
        val controller = Robolectric.buildActivity(SelectNotePageActivity::class.java,
            SelectNotePageActivity.newIntent(app, earlierPick, "session-1", "", "", "")).setup()
        val picker = controller.get()
        idleUntil("the collect tab lists the two collected notes") {
            picker.findViewById<RecyclerView>(R.id.select_note_collect_note_recycler)
                ?.let { it.visibility == View.VISIBLE && it.adapter?.itemCount == 2 } == true
        }

        val confirm = picker.findViewById<TextView>(R.id.select_note_bottom_confirm_btn)!!
        assertEquals(picker.getString(R.string.search_dianDianFaBiJi_confirmAction), confirm.text.toString())
        idleUntil("the earlier pick turns the confirm button on") { confirm.isEnabled }
        // The user posted no notes: the "my notes" tab shows its empty state.
        val tabs = picker.findViewById<TabLayout>(R.id.select_note_tab_layout)!!
        (tabs.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        idleUntil("the my-notes tab shows its empty state") {
            picker.findViewById<View>(R.id.select_note_my_note_empty)?.isShown == true
        }

        confirm.performClick()
        idleUntil("the picker closes") { picker.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val picked = JSONObject(shadowOf(picker).resultIntent.getStringExtra("result_key_selected")!!)
            .getJSONArray("select_notes_infos").getJSONObject(0)
        assertEquals(1, picked.getInt("tab_id"))
        assertEquals("note-b", picked.getJSONArray("list").getString(0))
        assertEquals(1, picked.getJSONArray("list").length())
    }
}

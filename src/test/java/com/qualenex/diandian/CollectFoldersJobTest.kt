package com.qualenex.diandian

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lorvodex.dot_agent_page.selectnotepage.SelectNotePageActivity
import com.qualenex.backend.standin.BackendStandIn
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
import org.robolectric.shadows.ShadowEnvironment
import java.time.Duration

/**
 * The note picker's collect tab counts the collected notes and their folders on its two filters, and its folder
 * filter switches the tab from the notes to the folders, one card for each folder the collected notes are in; a tap on
 * a folder card's count selects that folder whole, and the card counts its notes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class CollectFoldersJobTest {

    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(what, done())
    }

    @Test
    fun folderFilterListsTheFoldersOfTheCollectedNotes() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // The device's shared storage, which the DSL templates' downloader checks for space; the folder card's template is
        // synced for the signed-in user.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        signInByPhone()
        val app = RuntimeEnvironment.getApplication()
        // The start-up work the app defers (the DSL engine that draws note and folder cards among it) runs within 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        for ((id, board) in listOf("note-a" to "board-1", "note-b" to "board-2", "note-c" to "board-1")) {
            BackendStandIn.collectNote(JsonObject().apply { addProperty("id", id); addProperty("board_id", board) })
        }

        val picker = Robolectric.buildActivity(SelectNotePageActivity::class.java,
            SelectNotePageActivity.newIntent(app, null, "session-1", "", "", "")).setup().get()
        idleUntil("the collect tab lists the three collected notes") {
            picker.findViewById<RecyclerView>(R.id.select_note_collect_note_recycler)?.adapter?.itemCount == 3
        }
        val all = picker.findViewById<TextView>(R.id.select_note_sub_filter_all_btn)!!
        val folders = picker.findViewById<TextView>(R.id.select_note_sub_filter_folder_btn)!!
        idleUntil("the filters count the notes and their folders") {
            all.text.toString() == picker.getString(R.string.search_dianDianSendNoteAppend_totalCount) + " 3" &&
                folders.text.toString() == picker.getString(R.string.search_dianDianNoteAppend_albumInfo) + " 2"
        }

        folders.performClick()
        val folderList = picker.findViewById<RecyclerView>(R.id.select_note_collect_folder_recycler)!!
        idleUntil("the folder filter lists the two folders") { folderList.isShown && folderList.adapter?.itemCount == 2 }
        assertEquals(View.GONE, picker.findViewById<View>(R.id.select_note_collect_note_list_root)!!.visibility)

        // A tap on a folder card's count selects the whole folder: the card counts its two notes.
        val card = { laidOut(folderList).map { drawnTexts(it) }.firstOrNull { "board-1" in it } }
        idleUntil("each folder card draws its count and name") { card() == listOf("0", "board-1") }
        tapDrawn(laidOut(folderList).first { "board-1" in drawnTexts(it) }, "0")
        idleUntil("the folder selected whole counts its notes") { card() == listOf("2", "board-1") }
    }
}

/*
 * Checks FolderDetailPageActivity against notes collected on a BackendStandIn server. After app
 * start-up and 3 s of main-looper time for deferred start-up work, three notes are collected on
 * two boards, and the page is opened for board-1. Every step is awaited with idleUntil, which
 * fails with a message naming the step. The steps are two rows listed, the box unticked, the box
 * ticked after select-all, and the page finishing after confirm with RESULT_OK and
 * result_finish_parent set to true.
 */
package com.qualenex.diandian

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lorvodex.dot_agent_page.selectnotepage.folderdetail.FolderDetailPageActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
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
 * A folder of collected notes opened from the note picker (whose confirm is already on): the folder's page lists the
 * folder's notes only, its select-all box ticks, and its confirm closes it telling the picker to finish too.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class FolderDetailJobTest {

    /**
     * Polls every 50 ms for up to 20 s and then asserts with the given message, so a timeout
     * reports which step never happened.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(what, done())
    }

    @Test
    fun folderNotesAreListedAndSelectAllThenConfirmClosesIt() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // The start-up work the app defers (the DSL engine that draws note cards among it) runs within 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // note-a and note-c are on board-1 and note-b is on board-2, so a page opened for board-1
        // should list exactly 2 rows; note-b checks that other boards' notes are left out.
        for ((id, board) in listOf("note-a" to "board-1", "note-b" to "board-2", "note-c" to "board-1")) {
            BackendStandIn.collectNote(JsonObject().apply { addProperty("id", id); addProperty("board_id", board) })
        }

        val folder = Robolectric.buildActivity(FolderDetailPageActivity::class.java, FolderDetailPageActivity.createIntent(
            app, "board-1", "normal", emptyList(), true, "session-1", "", "")).setup().get()
        val list = folder.findViewById<RecyclerView>(R.id.folder_detail_recycler)!!
        idleUntil("the page lists the folder's two notes") { list.adapter?.itemCount == 2 }

        val box = folder.findViewById<ImageView>(R.id.folder_detail_checkbox_icon)!!
        // Drawables loaded from the same resource share one ConstantState, so comparing the
        // background's constantState with a freshly loaded drawable's tells which resource the box
        // shows without comparing pixels.
        fun boxShows(drawable: Int) = box.background?.constantState == ContextCompat.getDrawable(folder, drawable)!!.constantState
        idleUntil("the select-all box starts unticked") { boxShows(R.drawable.preview_note_check_box_unselected) }
        // The click goes to the select-all area around the icon, not to the icon view itself.
        folder.findViewById<View>(R.id.folder_detail_select_all_area)!!.performClick()
        idleUntil("select all ticks the box") { boxShows(R.drawable.select_note_ic_checkbox_all) }

        val confirm = folder.findViewById<TextView>(R.id.folder_detail_confirm_btn)!!
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        idleUntil("confirm closes the folder's page") { folder.isFinishing }
        // The page reports RESULT_OK and sets result_finish_parent to true, which the picker reads
        // to close as well.
        assertEquals(Activity.RESULT_OK, shadowOf(folder).resultCode)
        assertTrue(shadowOf(folder).resultIntent.getBooleanExtra("result_finish_parent", false))
    }
}

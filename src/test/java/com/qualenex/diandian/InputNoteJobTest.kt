package com.qualenex.diandian

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.View
import com.lorvodex.dot_agent_page.selectnotepage.SelectNotePageActivity
import com.lorvodex.dots.component.page.container.comm.DotsPageContainerRouter
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.page.container.RebekaDotsContainerActivity
import com.qualenex.diandian.nordador.page.container.RebekaDotsContainerHost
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
 * The ask bar's attachment panel (its plus button) offers the note entry, which opens the note picker; the picker's
 * pick (a collected note, handed back as the picker's confirm does) becomes a note attachment on the ask bar, whose
 * card the stand-in makes, and the album and camera entries turn off (a note and pictures exclude each other); the
 * note entry then opens the picker again on that pick. The card drawn (the stand-in's `input_note_card`, synced for the
 * signed-in user) takes the pick off the bar by its close control, turning the album entry on again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class InputNoteJobTest {

    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue(what, done())
    }

    @Test
    fun noteEntryOpensThePickerAndThePickIsAttached() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // The device's shared storage, which the DSL templates' downloader checks for space.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        signInByPhone()
        val app = RuntimeEnvironment.getApplication()
        // The start-up work the app defers (the DSL engine that draws note cards among it) runs within 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val route = Bundle().apply {
            putString("scene_type", "dots_map")
            putString("scene_params", """{"map_id":"m-7","map_mode":"normal","track_info":{"page_source":"dots_chat_map_component","page_type":"chat"}}""")
        }
        RebekaDotsContainerHost.instance.prepare()
        DotsPageContainerRouter.openRoute(app, route)
        val container = Robolectric.buildActivity(RebekaDotsContainerActivity::class.java,
            shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        container.findViewById<View>(R.id.dots_input_bar_plusBtnIV)!!.performClick()
        val noteEntry = container.findViewById<View>(R.id.dots_input_bar_noteEntry)!!
        val albumEntry = container.findViewById<View>(R.id.dots_input_bar_albumEntry)!!
        idleUntil("the plus button opens the attachment panel with its note entry") { noteEntry.isShown && albumEntry.isEnabled }

        noteEntry.performClick()
        idleUntil("the note entry opens the note picker") { shadowOf(container).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(container).peekNextStartedActivityForResult().intent
        assertEquals(SelectNotePageActivity::class.java.name, picker.component?.className)

        val pick = """{"select_notes_infos":[{"tab_id":1,"selected_model":"normal","list":["note-b"],"first_few_selected_list":["note-b"],"selected_count":1}]}"""
        shadowOf(container).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("result_key_selected", pick))
        val preview = container.findViewById<View>(R.id.dots_input_bar_attachmentPreviewContainer)!!
        idleUntil("the pick shows as a note attachment on the ask bar") { preview.visibility == View.VISIBLE && !albumEntry.isEnabled }
        assertFalse(container.findViewById<View>(R.id.dots_input_bar_cameraEntry)!!.isEnabled)

        // Picking again opens the picker on the pick the ask bar holds.
        shadowOf(container).nextStartedActivityForResult
        if (!noteEntry.isShown) container.findViewById<View>(R.id.dots_input_bar_plusBtnIV)!!.performClick()
        idleUntil("the note entry is shown again") { noteEntry.isShown }
        noteEntry.performClick()
        idleUntil("the note entry opens the note picker again") { shadowOf(container).peekNextStartedActivityForResult() != null }
        assertEquals(pick, shadowOf(container).peekNextStartedActivityForResult().intent.getStringExtra("extra_note_selected_json"))

        idleUntil("the note card is drawn with its close control") { "×" in drawnTexts(preview) }
        tapDrawn(preview, "×")
        idleUntil("the close control takes the pick off the bar") { preview.visibility != View.VISIBLE && albumEntry.isEnabled }
    }
}

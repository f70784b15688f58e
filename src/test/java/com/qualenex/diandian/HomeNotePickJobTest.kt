package com.qualenex.diandian

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.lorvodex.dot_agent_page.selectnotepage.SelectNotePageActivity
import com.lorvodex.dots.element.input.DotsDSLInputElement
import com.lorvodex.dots.element.input.DotsTextInputElement
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.xhsreactnative.ui.XhsReactActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.NordaDorPageActivity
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
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

/**
 * Notes asked about on the home chat: a user signed in with the XHS app, who granted the app the XHS behaviour record
 * (the grant the app's RN auth sheet asks for), taps the input bar's plus control and its panel's note entry, which
 * opens the note picker; its collect tab draws the two collected notes' titles (the stand-in's `select_note_card`),
 * a tap on each ticks it and turns the confirm button on, and the pick its confirm hands back becomes the stand-in's
 * note card, held on the bar (its send control shows with no text typed), and the question typed and sent goes out with the
 * notes, whose bubble (the stand-in's `dots_genre_bubble_multi_note` card: the notes' ids) is drawn above the
 * question's, the stand-in's answer quoting the question; a tap on a note's id there opens that note's page (the RN
 * note page the router's `xhsdiscover://item` link leads to).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class HomeNotePickJobTest {

    @Test
    fun pickedNotesOnTheInputBarGoOutWithTheQuestion() {
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        BackendStandIn.grantPermission("XHS_AUTH_BEHAVIOR_RECORD")
        // The device's shared storage, which the DSL templates' downloader checks for space.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // On Wi-Fi (Robolectric's default network has no type name, which the note page's router tracker reads).
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED).also { ReflectionHelpers.setField(it, "mTypeName", "WIFI") })
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByXhs()).setup().get()
        for (note in listOf("note-a" to "Tea farms of Anxi", "note-b" to "Boots for wet trails")) {
            BackendStandIn.collectNote(JsonObject().apply { addProperty("id", note.first); addProperty("title", note.second) })
        }

        val noteEntry = home.findViewById<View>(R.id.noteEntry)!!
        home.findViewById<View>(R.id.plusBtn)!!.performClick()
        idleUntil { noteEntry.isShown }
        assertTrue("the plus control opens the panel with its note entry", noteEntry.isShown)
        while (shadowOf(home).nextStartedActivityForResult != null) Unit // what the page started for itself
        noteEntry.performClick()
        idleUntil { shadowOf(home).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(SelectNotePageActivity::class.java.name, picker.component?.className)
        val notes = Robolectric.buildActivity(SelectNotePageActivity::class.java, picker).setup().get()
        val collected = notes.findViewById<RecyclerView>(R.id.select_note_collect_note_recycler)!!
        idleUntil { collected.adapter?.itemCount == 2 && laidOut(collected).flatMap { drawnTexts(it) }.size == 2 }
        assertEquals(listOf("Boots for wet trails", "Tea farms of Anxi"), laidOut(collected).flatMap { drawnTexts(it) })
        val confirm = notes.findViewById<View>(R.id.select_note_bottom_confirm_btn)!!
        assertFalse(confirm.isEnabled)
        for (title in listOf("Tea farms of Anxi", "Boots for wet trails")) tapDrawn(collected, title)
        idleUntil { confirm.isEnabled }
        assertTrue("the ticked notes turn the confirm button on", confirm.isEnabled)
        confirm.performClick()
        idleUntil { notes.isFinishing }
        shadowOf(home).receiveResult(picker, shadowOf(notes).resultCode, shadowOf(notes).resultIntent)
        val send = home.findViewById<View>(R.id.sendBtn)!!
        idleUntil { send.isShown }
        assertTrue("the note is held on the bar, which offers to send it", send.isShown)

        val question = "What is this note about?"
        home.findViewById<EditText>(R.id.contentEt)!!.setText(question)
        shadowOf(Looper.getMainLooper()).idle()
        val list = home.findViewById<RecyclerView>(R.id.messageRv)!!
        val items = { (list.adapter as MultiTypeAdapter).items }
        val answered = items().count { it is DotsAIMessage }
        send.performClick()
        idleUntil { items().any { it is DotsInputMessage } }
        val sent = items().filterIsInstance<DotsInputMessage>().single().inputElements
        assertEquals("dots_genre_bubble_multi_note", sent.filterIsInstance<DotsDSLInputElement>().single().templateName)
        assertEquals(question, sent.filterIsInstance<DotsTextInputElement>().single().text)
        val row = { laidOut(list).firstOrNull { items().getOrNull(list.getChildAdapterPosition(it)) is DotsInputMessage } }
        idleUntil { row()?.let { "note-a" in drawnTexts(it) } == true }
        assertEquals(listOf("note-a", "note-b", question), drawnTexts(row()!!))
        idleUntil { items().count { it is DotsAIMessage } > answered }
        assertTrue("the stand-in answers", items().count { it is DotsAIMessage } > answered)

        while (shadowOf(home).nextStartedActivity != null) Unit
        tapDrawn(row()!!, "note-b")
        val page = shadowOf(home).nextStartedActivity
        assertEquals("a tap on the note's bubble opens its page", XhsReactActivity::class.java.name, page?.component?.className)
        assertEquals("rebeka://rn/dots-rednote/text-note/note-b", page.getStringExtra("key_raw_url")?.substringBefore('?'))
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
    }
}

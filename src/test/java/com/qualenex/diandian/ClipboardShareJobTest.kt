package com.qualenex.diandian

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.dots.message.DotsAIMessage
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.dialog.ClipboardShareDialog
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
import org.robolectric.shadows.ShadowDialog

/**
 * The clipboard share prompt: a note's share text (its title and xhslink link) is on the clipboard when the signed-in
 * user's main page (NordaDorPageActivity) gets the window focus; the page's ClipboardShareManager reads it, has the
 * back end stand-in analyse the link (link/analysis) and prompts with the note's card (ClipboardShareDialog). A
 * question typed on the prompt and sent closes it and sends the card with the question into the chat, whose answer
 * comes back over the long link (AppStartTest.ShadowLongLink) into the message list.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class ClipboardShareJobTest {

    @Test
    fun aCopiedNoteLinkIsPromptedAndSentIntoTheChat() {
        // the answer's row holds a TextSelectionLayout, which reads its context's display: an activity's context has one
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val homeIntent = signInByPhone()

        // copied in another app: the note's share text
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", "Spring picnic spots by the river http://xhslink.com/a/Pq7rT2"))
        val controller = Robolectric.buildActivity(NordaDorPageActivity::class.java, homeIntent).setup()
        controller.windowFocusChanged(true)
        val home = controller.get()

        idleUntil { (ShadowDialog.getLatestDialog() as? ClipboardShareDialog)?.isShowing == true }
        val prompt = ShadowDialog.getLatestDialog() as? ClipboardShareDialog
        assertTrue("the clipboard share prompt shows", prompt?.isShowing == true)
        assertEquals("Spring picnic spots by the river", prompt!!.findViewById<TextView>(R.id.tv_title)!!.text.toString())

        val question = "Which spot has shade?"
        prompt.findViewById<EditText>(R.id.et_input)!!.setText(question)
        prompt.findViewById<View>(R.id.iv_send)!!.performClick()
        assertFalse(prompt.isShowing)

        val list = home.findViewById<RecyclerView>(R.id.messageRv)!!
        val answers = {
            (0 until list.childCount).map { list.getChildAt(it) }
                .filter { (list.adapter as MultiTypeAdapter).items.getOrNull(list.getChildAdapterPosition(it)) is DotsAIMessage }
                .map { texts(it).joinToString("") }
                .filter { it.isNotEmpty() }
        }
        idleUntil { answers().isNotEmpty() }
        assertTrue(answers().single().contains(question))
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
    }

    /** The texts of the TextViews under [view]. */
    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

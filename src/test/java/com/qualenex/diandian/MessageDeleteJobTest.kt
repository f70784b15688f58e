package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.HistoryChatActivity
import com.qualenex.diandian.model.MenuItem
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowToast

/**
 * Deleting an answer from a chat (HistoryChatActivity, as the drawer's history row opens it): the answer to a question
 * asked on the main page shows in the chat's history, complete (its text selectable); its menu (the answer's more icon)
 * offers Delete, and once confirmed (chat/message/delete with the answer's message id) the answer leaves the list, and
 * the chat opened again no longer holds it. On the main page, after a second question, the first question's bubble
 * deleted (its long-press menu's delete, then the selection bar's delete, confirmed: messages/delete for its round)
 * leaves the page with its answer, and the chat opened again holds only the second question.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class MessageDeleteJobTest {

    @Test
    fun anAnswerDeletedFromItsMenuAndARoundFromTheMainPageLeaveTheChat() {
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone())
            .setup().get()
        home.findViewById<EditText>(R.id.contentEt)!!.setText("Which bridges are oldest?")
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.sendBtn)!!.performClick()
        idleUntil { home.sessionId.isNotEmpty() && answered(home) }

        val app = shadowOf(RuntimeEnvironment.getApplication())
        val list = openChat(home)
        idleUntil { answer(list) != null }
        // the history's answer is complete (is_complete): its text can be selected
        assertTrue(answer(list)!!.findViewById<View>(R.id.text_selection_layout)!!.isEnabled)
        answer(list)!!.findViewById<View>(R.id.more_icon)!!.performClick()
        idleUntil { app.latestPopupWindow?.isShowing == true }
        val menu = app.latestPopupWindow.contentView
        layOut(menu)
        clickable(textView(menu, MenuItem.Delete.title!!)!!).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm)!!.performClick()

        idleUntil { answer(list) == null }
        assertNull(answer(list))
        val again = openChat(home)
        idleUntil { question(again) != null }
        assertNotNull(question(again))
        assertNull(answer(again))

        home.findViewById<EditText>(R.id.contentEt)!!.setText("Which bridges are newest?")
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.sendBtn)!!.performClick()
        idleUntil { answered(home, "newest") }
        val bubble = { rows(home.findViewById(R.id.messageRv)!!).firstNotNullOfOrNull { row ->
            row.findViewById<View>(R.id.fl_bubble_container)?.takeIf { "Which bridges are oldest?" in texts(row) } } }
        bubble()!!.performLongClick()
        idleUntil { app.latestPopupWindow?.isShowing == true }
        tapDrawn(app.latestPopupWindow.contentView, home.getString(R.string.action_delete))
        idleUntil { home.findViewById<View>(R.id.btn_selection_action)?.isShown == true }
        home.findViewById<View>(R.id.btn_selection_action)!!.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_confirm)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm)!!.performClick()
        idleUntil { bubble() == null && !answered(home, "oldest") }
        assertNull(bubble())
        assertFalse(answered(home, "oldest"))
        val emptied = openChat(home)
        idleUntil { rows(emptied).any { "Which bridges are newest?" in texts(it) } }
        assertNull(question(emptied))
        // Nor did a request of the start or the chat fail.
        assertFalse(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.net_error_400_499)))
    }

    /** Whether the main page shows the answer (the long link kept the question and answer for the session). */
    private fun answered(home: NordaDorPageActivity, question: String = ""): Boolean {
        val list = home.findViewById<RecyclerView>(R.id.messageRv) ?: return false
        return (0 until list.childCount).any { texts(list.getChildAt(it)).any { t -> "You asked:" in t && question in t } }
    }

    private fun openChat(home: NordaDorPageActivity): RecyclerView {
        while (shadowOf(home).nextStartedActivity != null) Unit
        HistoryChatActivity.start(home, home.sessionId, "", "Bridges")
        val chat = Robolectric.buildActivity(HistoryChatActivity::class.java, started(home, HistoryChatActivity::class.java))
            .setup().get()
        return chat.findViewById(R.id.rvChat)!!
    }

    /** The answer's row in the chat list (the row with a more icon), after layout. */
    private fun answer(list: RecyclerView): View? = rows(list).firstOrNull { it.findViewById<View>(R.id.more_icon) != null }

    /** The question's row in the chat list, after layout. */
    private fun question(list: RecyclerView): View? = rows(list).firstOrNull { "Which bridges are oldest?" in texts(it) }

    private fun rows(list: RecyclerView): List<View> {
        layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun textView(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }

    private fun clickable(view: View): View = if (view.hasOnClickListeners()) view else clickable(view.parent as View)

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
    }
}

package com.qualenex.diandian

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.NordaDorPageActivity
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
import org.robolectric.shadows.ShadowDialog

/**
 * The main page's drawer of past conversations: a question asked on the main page makes a chat; on the main page
 * opened again (a new chat) its top bar's sidebar button opens the drawer, which lists that chat (the back end's
 * veritas/conv/list) titled by the question; renamed from its row's long-press menu (conv/title), the row shows the
 * new title; tapping it closes the drawer and switches the page to that chat. On the chat's own page, deleted from
 * the row's menu and confirmed (conv/delete), the chat leaves the drawer, which closes (it was the current chat).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class ConversationDrawerJobTest {

    @Test
    fun theDrawerListsTheChatAskedRenamesSwitchesToAndDeletesIt() {
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val homeIntent = signInByPhone()
        val question = "Where is Wuyuan?"
        val asked = Robolectric.buildActivity(NordaDorPageActivity::class.java, homeIntent).setup().get()
        asked.findViewById<EditText>(R.id.contentEt)!!.setText(question)
        shadowOf(Looper.getMainLooper()).idle()
        asked.findViewById<View>(R.id.sendBtn)!!.performClick()
        idleUntil { asked.sessionId.isNotEmpty() && drawnTexts(asked.findViewById(R.id.messageRv)!!).any { "You asked:" in it } }
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, homeIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shown = home.window.decorView

        (home.findViewById<View>(R.id.backIcon)!!.parent as View).performClick()
        val list = home.findViewById<RecyclerView>(R.id.rv_topic_list)!!
        val rows = { (0 until list.childCount).map { list.getChildAt(it) } }
        // The list of the drawer holds the chat asked, titled by the question.
        idleUntil { rows().any { question in texts(it) } }
        val drawer = home.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawerLayout)!!
        idleUntil { drawer.isDrawerOpen(android.view.Gravity.START) }
        val renamed = "Wuyuan trip"
        menu(rows().first { question in texts(it) }, R.id.menu_edit)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etTitle)!!.setText(renamed)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm)!!.performClick()
        idleUntil { rows().any { renamed in texts(it) } }
        while (shadowOf(home).nextStartedActivity != null) Unit
        rows().first { renamed in texts(it) }.performClick()
        // Switching opens the main page anew on the chat chosen.
        val next = started(home, NordaDorPageActivity::class.java)
        assertEquals(asked.sessionId, next.getStringExtra("dots_session_id"))

        // On the chat's own page, its drawer lists it renamed; deleted, it leaves the list and the drawer closes.
        shown = asked.window.decorView
        (asked.findViewById<View>(R.id.backIcon)!!.parent as View).performClick()
        val own = asked.findViewById<RecyclerView>(R.id.rv_topic_list)!!
        val ownDrawer = asked.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawerLayout)!!
        val listed = { (0 until own.childCount).any { renamed in texts(own.getChildAt(it)) } }
        idleUntil { listed() && ownDrawer.isDrawerOpen(android.view.Gravity.START) }
        menu((0 until own.childCount).map { own.getChildAt(it) }.first { renamed in texts(it) }, R.id.menu_delete)
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_confirm)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm)!!.performClick()
        idleUntil { !listed() && !ownDrawer.isDrawerOpen(android.view.Gravity.START) }
    }

    /** Long-presses a drawer [row] and taps [item] of the menu it shows. */
    private fun menu(row: View, item: Int) {
        row.performLongClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        idleUntil { app.latestPopupWindow?.isShowing == true }
        app.latestPopupWindow.contentView.findViewById<View>(item)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The window shown, drawn each frame as the display does: the drawer slides in and out as it is drawn. */
    private var shown: View? = null
    private val frame by lazy { android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888) }

    private fun drawFrame() {
        shown?.draw(android.graphics.Canvas(frame))
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            drawFrame()
        }
        assertTrue(done())
    }

    private fun started(from: android.app.Activity, next: Class<*>): Intent {
        val end = System.currentTimeMillis() + 30_000
        while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            drawFrame()
        }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(next.name, intent?.component?.className)
        return intent
    }
}

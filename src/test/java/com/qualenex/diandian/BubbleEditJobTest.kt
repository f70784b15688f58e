/*
 * Runs the home chat under Robolectric with a connected Wi-Fi network and the back end pointed at
 * BackendStandIn, then sends a question and waits until a shown bubble in the message list carries
 * it. A long press opens a popup, and the test clicks the popup's one clickable view whose only
 * text is the localized edit label. It then waits until the tagged fragment's list adapter holds
 * that question as its only input message, and taps the overlay's root to close it. Each wait
 * re-runs a lambda that searches the views again, because rows and fragments can be replaced
 * between polls.
 */
package com.qualenex.diandian

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.getQueryText
import com.lorvodex.language.XYLanguageCenter
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

/**
 * A sent question edited again on the home chat: a long press on the question's bubble offers its menu, whose edit
 * item lays the bubble edit overlay (DotsBubbleEditFragment) over the chat with the question in it; a tap on the
 * overlay leaves the edit again and the overlay goes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class BubbleEditJobTest {

    @Test
    fun theQuestionsEditItemOpensTheEditOverlayWithTheQuestion() {
        // Set before the first activity is built, so that activity gets its own context rather
        // than the application's.
        System.setProperty("robolectric.createActivityContexts", "true")
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // ShadowNetworkInfo.newInstance takes no type name, so the "WIFI" name is written into the
        // private field afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED).also { ReflectionHelpers.setField(it, "mTypeName", "WIFI") })
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // The home page is built from the intent signInByPhone returns.
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone()).setup().get()

        val question = "Which trail suits a first hike?"
        home.findViewById<EditText>(R.id.contentEt)!!.setText(question)
        // Runs whatever the text change posted to the main looper before send is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.sendBtn)!!.performClick()
        val list = home.findViewById<RecyclerView>(R.id.messageRv)!!
        // Searches every attached row's whole subtree for a shown view with the bubble container
        // id whose TextViews include the exact question. It returns null until such a row has been
        // laid out.
        val bubble = { rows(list).flatMap { views(it) }.firstOrNull { it.id == com.lorvodex.rebeka.dots.R.id.fl_bubble_container &&
            it.isShown && texts(it).contains(question) } }
        idleUntil { bubble() != null }

        // latestPopupWindow is the popup most recently shown in the application, which is how the
        // bubble's menu is found.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // performLongClick returns true only when a long-click listener handled the press, so the
        // assertion fails if the bubble has none.
        assertTrue(bubble()!!.performLongClick())
        idleUntil { app.latestPopupWindow?.isShowing == true }
        // The label is resolved through XYLanguageCenter so it matches the language the app is
        // showing.
        val edit = XYLanguageCenter.getLocalizedString(com.lorvodex.rebeka.dots.R.string.action_edit)
        // single throws if no view, or more than one view, is clickable and has the edit label as
        // its only text.
        views(app.latestPopupWindow.contentView).single { it.isClickable && texts(it) == listOf(edit) }.performClick()

        // Gives null once the tagged fragment is removed or its view is gone, which the last wait
        // relies on.
        val overlay = { home.supportFragmentManager.findFragmentByTag("Dian-DotsBubbleEditFragment")?.view }
        // The overlay's list holds the question's message (the layouts of this tree give the list no height to draw it in).
        val edited = { (overlay()?.findViewById<RecyclerView>(R.id.rvBubbleEdit)?.adapter as? MultiTypeAdapter)?.items }
        // The comparison is with a one-element list, so two input messages, or a different query
        // text, keep the wait going until it fails. Other item types are ignored.
        idleUntil { edited()?.filterIsInstance<DotsInputMessage>()?.map { it.getQueryText() } == listOf(question) }

        overlay()!!.findViewById<View>(R.id.bubbleEditRoot)!!.performClick()
        idleUntil { overlay() == null }
    }

    /**
     * Only attached children are listed, so the result is empty before the list's first layout.
     */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * Depth-first, with each view listed before its descendants; a plain View gives a one-element
     * list.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * EditText and other TextView subclasses count too, so an input field's text would be
     * included.
     */
    private fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Polls for up to 30 seconds of wall-clock time. Each round sleeps 20 ms so background threads
     * can run, and advances the main looper's clock 20 ms so delayed posts fire.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        // A timeout fails the test here rather than returning silently.
        assertTrue(done())
    }
}

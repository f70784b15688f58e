package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.dots.message.DotsAIMessage
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The home chat against the back end stand-in: log in as LoginJobTest does, open the main page the login starts
 * (NordaDorPageActivity), type a question into the input bar (NordaDorInputElement's contentEt) and click its send
 * view, and see the answer come back over the long link (AppStartTest.ShadowLongLink hands it to the stand-in) into
 * the message list (NordaDorContentElement's messageRv): the answer is read from the TextViews of the list's rows that
 * show an AI message, after layout.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class ChatJobTest {

    @Test
    fun aQuestionSentOnTheMainPageGetsTheAnswerOverTheLongLink() {
        // the answer's row holds a TextSelectionLayout, which reads its context's display: an activity's context has one
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone())
            .setup().get()

        val question = "What does the long link carry?"
        home.findViewById<EditText>(R.id.contentEt)!!.setText(question)
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.sendBtn)!!.performClick()
        val list = home.findViewById<RecyclerView>(R.id.messageRv)!!
        val answers = {
            (0 until list.childCount).map { list.getChildAt(it) }
                .filter { (list.adapter as MultiTypeAdapter).items.getOrNull(list.getChildAdapterPosition(it)) is DotsAIMessage }
                .map { texts(it).joinToString("") }
                .filter { it.isNotEmpty() }
        }
        val end = System.currentTimeMillis() + 30_000
        while (answers().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        assertTrue(answers().single().contains(question))
    }

    /** The texts of the TextViews under [view]. */
    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

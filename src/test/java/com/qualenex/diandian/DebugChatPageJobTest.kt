package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.DebugActivity
import com.qualenex.diandian.activity.MainActivity2
import com.qualenex.diandian.model.ChatAnswerRichText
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

/**
 * The debug screen's MainActivity2 entry: a signed-in user opens the chat page (MainActivity2), types a question into
 * its input box and presses its send button; the question goes over the long link (AppStartTest.ShadowLongLink hands it
 * to the back end stand-in) and the stand-in's answer, quoting it, is drawn in the page's chat list (rvChat); asked a
 * second question, each answer row holds its own answer only, and both answers are complete.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class DebugChatPageJobTest {

    @Test
    fun theDebugScreensChatPageAnswersEachQuestion() {
        // the answer's row reads its context's display: an activity's context has one
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        signInByPhone()
        val app = RuntimeEnvironment.getApplication()
        MainService.startDebugActivity(app)
        val debug = Robolectric.buildActivity(DebugActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        debug.findViewById<View>(R.id.main_activity2_layout)!!.performClick()
        val page = Robolectric.buildActivity(MainActivity2::class.java, started(debug, MainActivity2::class.java)).setup().get()

        val list = page.binding.rvChat
        ask(page, "How tall is Mount Huang?")
        ask(page, "Best season to visit Guilin")
        // each answer row holds its own answer only, not an earlier one's, and is complete as the stand-in said
        assertEquals(listOf("You asked: How tall is Mount Huang?", "You asked: Best season to visit Guilin"), rows(list).filter { "You asked:" in it })
        assertTrue(page.currentChatViewModel.messageListState.value.filterIsInstance<ChatAnswerRichText>().all { it.isComplete })
    }

    /** Types [question] into the page's input box, presses send and idles until its answer row is drawn. */
    private fun ask(page: MainActivity2, question: String) {
        page.binding.bottomLayout.textLayout.editText.setText(question)
        page.binding.bottomLayout.textLayout.submitImage.performClick()
        val end = System.currentTimeMillis() + 30_000
        while (rows(page.binding.rvChat).none { it.contains("You asked: $question") } && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        }
    }

    /** The texts of the list's drawn rows, scrolled to its end, after layout. */
    private fun rows(list: RecyclerView): List<String> {
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2400)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString("") }
    }

    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.WebViewActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A research question on the home chat (NordaDorPageActivity): the back end's research agent answers over the long link
 * with its plan (an ai_planning message) and its report as a deep_report native card (DotsNativeCardElementPage),
 * which shows the report's title and summary; the card's "view report" button opens the report page in the web page
 * screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class DeepReportJobTest {

    @Test
    fun aResearchQuestionShowsThePlanAndTheReportCard() {
        // the answer's row holds a TextSelectionLayout, which reads its context's display: an activity's context has one
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone()).setup().get()

        val question = "Research the tea houses of Chengdu"
        home.findViewById<EditText>(R.id.contentEt)!!.setText(question)
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.sendBtn)!!.performClick()
        val list = home.findViewById<RecyclerView>(R.id.messageRv)!!
        val rows = { (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString("") } }
        val title = { home.findViewById<TextView>(R.id.tv_report_title)?.takeIf { it.isShown } }
        val end = System.currentTimeMillis() + 30_000
        while ((title() == null || rows().none { it.contains("Plan: research") }) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        assertTrue(rows().toString(), rows().any { it.contains("Plan: research \"$question\"") })
        assertEquals(question, title()!!.text.toString())
        assertEquals("A report on: $question", home.findViewById<TextView>(R.id.tv_report_summary)!!.text.toString())

        home.findViewById<View>(R.id.btn_view_report)!!.performClick()
        val page = started(home, WebViewActivity::class.java)
        assertTrue(page.getStringExtra("h5_url")!!.startsWith(BackendStandIn.start().trimEnd('/') + "/report/"))
        assertEquals(question, page.getStringExtra("title"))
    }

    /** The texts of the TextViews under [view]. */
    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

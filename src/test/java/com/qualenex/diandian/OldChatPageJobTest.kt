package com.qualenex.diandian

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.MainActivity
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The older chat page (MainActivity): a question typed and sent shows in its message list as the user's question and
 * the input box empties. Its view model only starts the reply state (handing the query to the long link is a send call
 * this tree has not), so no answer follows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class OldChatPageJobTest {

    @Test
    fun aSentQuestionShowsInTheList() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val page = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val input = page.findViewById<EditText>(R.id.etInput)!!
        input.setText("今天天气怎么样")
        page.findViewById<android.view.View>(R.id.ivSend)!!.performClick()
        val list = page.findViewById<RecyclerView>(R.id.recyclerview)!!
        val end = System.currentTimeMillis() + 20_000
        while (shown(list).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(1080, 1920)
            list.layout(0, 0, 1080, 1920)
        }
        assertEquals(listOf("今天天气怎么样"), shown(list))
        assertEquals("", input.text.toString())
    }

    /** The questions the list shows (its rows' query_text). */
    private fun shown(list: RecyclerView) = (0 until list.childCount)
        .mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.query_text)?.text?.toString() }
}

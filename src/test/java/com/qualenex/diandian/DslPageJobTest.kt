package com.qualenex.diandian

import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.DebugActivity
import com.qualenex.diandian.dsl.ui.DianDianDslActivity
import com.qualenex.diandian.guard.DslInitGuard
import com.lorvodex.android.xycanvas.XYCanvas
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment

/**
 * The DSL page as the debug screen's DSL ("Luke") tab opens it: its "search result card" row starts the page on the
 * template "diandian_test" with empty biz data. The stand-in holds that template (a Kitt card without JS), which the
 * DSL engine's initializer syncs for the signed-in user and downloads; the page draws it: its label and its empty title.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class DslPageJobTest {

    @Test
    fun theDebugScreensCardRowOpensTheDslPage() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        putKittCard("diandian_test")
        // The device's shared storage, which the downloader checks for space.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        signInByPhone()
        // The DSL engine, as the app's first DSL card or page sets it up: its initializer syncs the user's templates.
        DslInitGuard.ensureInitialized(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + 20_000
        while (!XYCanvas.get().getTemplateManager().isTemplateAvailable("diandian_test") && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        lukeRow(debug, debug.getString(com.lorvodex.dev.tools.R.string.luke_item_search_result_card_test)).performClick()
        val intent = shadowOf(debug).nextStartedActivity
        assertEquals(DianDianDslActivity::class.java.name, intent.component?.className)
        assertEquals("diandian_test", intent.getStringExtra("template_id"))

        val page = Robolectric.buildActivity(DianDianDslActivity::class.java, intent).setup().get()
        val container = page.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        while (container.childCount == 0 && System.currentTimeMillis() < end + 10_000) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("Chat", ""), drawnTexts(container))
    }

    /** Opens the Luke tab and finds the row titled [title] in its list. */
    private fun lukeRow(debug: DebugActivity, title: String): View {
        debug.binding.tabLayout.getTabAt(2)!!.select()
        val list = debug.findViewById<RecyclerView>(R.id.rv_luke)!!
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            list.layout(0, 0, list.measuredWidth, list.measuredHeight)
            for (i in 0 until list.childCount) {
                val child = list.getChildAt(i)
                if (child.findViewById<TextView>(R.id.tv_title)?.text == title) return child
            }
            Thread.sleep(50)
        }
        error("no \"$title\" row in the Luke tab")
    }
}

package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.DebugActivity
import com.qualenex.diandian.dsl.ui.DianDianDslActivity
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The DSL page as the debug screen's DSL ("Luke") tab opens it: its "search result card" row starts the page on the
 * template "diandian_test" with empty biz data; the page asks the DSL engine's template manager for it, which has it
 * neither downloaded (templates come from a sync of the signed-in user's templates, which lists none here) nor
 * preset, so the page shows the load failure as a toast and renders nothing.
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
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()

        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        lukeRow(debug, debug.getString(com.lorvodex.dev.tools.R.string.luke_item_search_result_card_test)).performClick()
        val intent = shadowOf(debug).nextStartedActivity
        assertEquals(DianDianDslActivity::class.java.name, intent.component?.className)
        assertEquals("diandian_test", intent.getStringExtra("template_id"))

        val page = Robolectric.buildActivity(DianDianDslActivity::class.java, intent).setup().get()
        // The template is neither synced (no sync has listed it) nor preset: the page tells the user and stays open, empty.
        val failure = "template not found: diandian_test"
        val end = System.currentTimeMillis() + 20_000
        while (ShadowToast.getTextOfLatestToast() != failure && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(failure, ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
        val container = page.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        assertEquals(0, container.childCount)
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

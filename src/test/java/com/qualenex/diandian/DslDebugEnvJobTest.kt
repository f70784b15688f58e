package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.android.xycanvas.debugger.DslDebugEnv
import com.lorvodex.android.xycanvas.debugger.DslPreviewDebugManager
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.DebugActivity
import com.qualenex.diandian.guard.DslInitGuard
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The debug screen's DSL ("Luke") tab, once the DSL engine is set up: the environment picked on its "Debug env" row is
 * shown on the row, switched to by the DSL preview debugger (which says so), and shown again when the screen is opened
 * anew.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class DslDebugEnvJobTest {

    @Test
    fun pickedEnvIsSwitchedToAndShownAgain() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        // The DSL engine, as the app's first DSL card or page sets it up (the preview debugger works on it).
        DslInitGuard.ensureInitialized(app)

        val first = Robolectric.buildActivity(DebugActivity::class.java).setup()
        val row = envRow(first.get())
        assertEquals("prod", row.findViewById<TextView>(R.id.tv_current)!!.text.toString())
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val choices = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("sit", choices.listView.adapter.getItem(1).toString())
        choices.listView.performItemClick(null, 1, 1L)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(first.get().getString(com.lorvodex.dev.tools.R.string.luke_env_switched, "sit"), ShadowToast.getTextOfLatestToast())
        assertEquals("sit", envRow(first.get()).findViewById<TextView>(R.id.tv_current)!!.text.toString())
        assertEquals(DslDebugEnv.SIT, DslPreviewDebugManager.currentEnv())
        first.pause().stop().destroy()

        val again = envRow(Robolectric.buildActivity(DebugActivity::class.java).setup().get())
        assertEquals("sit", again.findViewById<TextView>(R.id.tv_current)!!.text.toString())
    }

    /** Opens the Luke tab and finds the row titled "Debug env" in its list. */
    private fun envRow(debug: DebugActivity): View {
        debug.binding.tabLayout.getTabAt(2)!!.select()
        val title = debug.getString(com.lorvodex.dev.tools.R.string.luke_item_debug_env)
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

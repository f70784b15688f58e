/*
 * Builds DebugActivity, finds the Render recorder row through recorderRow, taps it and checks that
 * its switch goes from off to on. It then destroys that activity and builds a fresh one to see the
 * switch read back as on. The setting outlives the first activity, and the last check reads it
 * through DslRenderRecorder rather than through the screen. recorderRow selects the tab itself and
 * polls the laid-out list, so it works on any DebugActivity that has been set up.
 */
package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.android.xycanvas.kitt.monitor.DslRenderRecorder
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.DebugActivity
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertFalse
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
 * The debug screen's DSL ("Luke") tab as a developer uses it: a tap on the "Render recorder" row turns its switch on,
 * which is stored, read by the DSL engine's render recorder, and shown on again when the screen is opened anew.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class DslDebugSwitchJobTest {

    @Test
    fun renderRecorderSwitchIsStoredAndShownAgain() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()

        val first = Robolectric.buildActivity(DebugActivity::class.java).setup()
        val row = recorderRow(first.get())
        // The switch must start off, so the test relies on no value having been stored earlier.
        assertFalse(row.findViewById<CompoundButton>(R.id.switch_toggle)!!.isChecked)
        // The tap goes to the whole row, not to the switch view.
        row.performClick()
        assertTrue(row.findViewById<CompoundButton>(R.id.switch_toggle)!!.isChecked)
        // Taking the first activity through to its end makes the second one load the row from
        // storage, not from the first one's views.
        first.pause().stop().destroy()

        val again = recorderRow(Robolectric.buildActivity(DebugActivity::class.java).setup().get())
        assertTrue(again.findViewById<CompoundButton>(R.id.switch_toggle)!!.isChecked)
        assertTrue(DslRenderRecorder.enableRenderRecorder())
    }

    /** Opens the Luke tab and finds the row titled "Render recorder" in its list. */
    private fun recorderRow(debug: DebugActivity): View {
        debug.binding.tabLayout.getTabAt(2)!!.select()
        val title = debug.getString(com.lorvodex.dev.tools.R.string.luke_item_render_recorder)
        val list = debug.findViewById<RecyclerView>(R.id.rv_luke)!!
        val end = System.currentTimeMillis() + 5_000
        // Polls for up to 5 s. Each pass idles the main looper and measures at width 1080 with
        // unbounded height, so that all rows are laid out as children. It then matches each
        // child's tv_title text against the title by equals.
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
        // After 5 s without a match the test fails here.
        error("no \"$title\" row in the Luke tab")
    }
}

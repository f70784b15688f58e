package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import com.lorvodex.smarttracking.R
import com.lorvodex.smarttracking.config.TrackLogLevelActivity
import com.lorvodex.smarttracking.config.TrackSettingActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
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
 * The tracking settings screen (nothing in the app opens it, so it is started from its own entry after the app's
 * start): it lists the APM and the UBT rows (log switch, log level, test-link switch), off and at the reduced level
 * while nothing is stored; a tap on a level row opens the log-level screen, which shows the stored level checked, and
 * the level picked there and a switch turned on are what the screen shows when it opens again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class TrackSettingJobTest {

    @Test
    fun trackSettingScreenKeepsASwitchAndTheLevelPickedOnTheLevelScreen() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()

        val rows = open()
        val level = "日志详细程度 ：精简版（点击切换 + 实时生效）"
        val expected = listOf("APM埋点", "打印日志 （实时生效）", level, "上报到测试链路 （冷启生效）",
            "UBT埋点", "打印日志 （实时生效）", level, "上报到测试链路 （冷启生效）")
        assertEquals(expected, rows.map { it.text.toString() })
        rows.filterIsInstance<CompoundButton>().forEach { assertFalse(it.text.toString(), it.isChecked) }
        rows.filterIsInstance<CompoundButton>().first().performClick()

        rows.first { it.text.toString() == level }.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TrackLogLevelActivity::class.java.name, intent?.component?.className)
        val levels = Robolectric.buildActivity(TrackLogLevelActivity::class.java, intent).setup().get()
        assertTrue(levels.findViewById<RadioButton>(R.id.apm_reduced)!!.isChecked)
        levels.findViewById<RadioButton>(R.id.apm_detailed)!!.performClick()
        levels.finish()

        val again = open()
        assertTrue(again.filterIsInstance<CompoundButton>().first().isChecked)
        assertEquals("日志详细程度 ：详细版（点击切换 + 实时生效）", again[2].text.toString())
    }

    /** Opens the tracking settings screen and waits for its rows (built off the main thread). */
    private fun open(): List<TextView> {
        val screen = Robolectric.buildActivity(TrackSettingActivity::class.java).setup().get()
        val rows = screen.findViewById<ViewGroup>(R.id.mDynamicView)!!
        val end = System.currentTimeMillis() + 10_000
        while (rows.childCount < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return texts(rows)
    }

    /** The rows' texts in the order the user sees them (category titles and row labels). */
    private fun texts(view: View): List<TextView> =
        if (view is TextView) listOf(view)
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()
}

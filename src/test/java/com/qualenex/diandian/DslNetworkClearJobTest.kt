/*
 * Seeds one downloaded template folder, opens DebugActivity on its third tab and taps the Clear
 * network row that row finds. The tap shows an AlertDialog, and its positive button starts the
 * clearing. The test then polls the main looper until the done toast appears. Last, it checks that
 * the whole download_dir folder is gone, not just the template inside it.
 */
package com.qualenex.diandian

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.DebugActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The debug screen's DSL ("Luke") tab: its "Clear network" row asks for confirmation, then deletes the templates the
 * template sync downloaded and says they are cleared.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class DslNetworkClearJobTest {

    @Test
    fun clearNetworkRowDeletesTheDownloadedTemplates() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // A template as the template sync leaves it: a folder of its own under download_dir, with its package.json.
        val downloads = File(app.filesDir, "dsl_template/download_dir")
        // mkdirs also creates dsl_template and download_dir, so the folder the test later expects
        // gone exists beforehand.
        File(downloads, "weather_card").mkdirs()
        File(downloads, "weather_card/package.json").writeText("""{"package":{"name":"weather_card"}}""")

        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        debug.binding.tabLayout.getTabAt(2)!!.select()
        row(debug.findViewById(R.id.rv_luke)!!, debug.getString(com.lorvodex.dev.tools.R.string.luke_item_clear_network))
            .performClick()
        // Idling lets the confirmation dialog show before ShadowDialog is asked for the latest
        // one.
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val done = debug.getString(com.lorvodex.dev.tools.R.string.luke_clear_network_done)
        val end = System.currentTimeMillis() + 10_000
        // The done toast may come on a later looper turn, so this polls for up to 10 s, idling
        // every 50 ms; the assert below fails if the toast never comes.
        while (ShadowToast.getTextOfLatestToast() != done && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast())
        // download_dir itself must be gone, not only emptied.
        assertFalse(downloads.exists())
    }

    /** Waits for the row of [list] titled [title], laying the list out as a screen would. */
    private fun row(list: RecyclerView, title: String): View {
        val end = System.currentTimeMillis() + 10_000
        // Each pass idles the looper and lays the list out at width 1080 with unbounded height, so
        // every row is a child. It then compares each child's tv_title as a string, and after 10 s
        // it fails, naming the missing title.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            list.layout(0, 0, list.measuredWidth, list.measuredHeight)
            for (i in 0 until list.childCount) {
                val child = list.getChildAt(i)
                if (child.findViewById<TextView>(R.id.tv_title)?.text?.toString() == title) return child
            }
            Thread.sleep(50)
        }
        error("no \"$title\" row")
    }
}

/*
 * Drives the template list from the debug screen down to a confirmed delete. The test first writes
 * one template folder into app storage, with a package.json and a main.json. It opens the Luke
 * tab's template-list row, builds DslTemplateActivity from the intent that row started, and finds
 * the template's row by name. It then taps delete and confirms the AlertDialog. Last, it waits
 * until both the success toast and an empty adapter are seen, and checks that the folder is gone.
 */
package com.qualenex.diandian

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dev.luke.DslTemplateActivity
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
 * The DSL template list, opened from the debug screen's DSL ("Luke") tab: it lists the downloaded template under the
 * name and description of its package.json, and its delete button, confirmed, removes the template's folder, says so
 * and leaves the list empty.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class DslTemplateJobTest {

    @Test
    fun downloadedTemplateIsListedAndDeleted() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // A template as the template sync leaves it: a folder of its own under download_dir, with its package.json.
        val folder = File(app.filesDir, "dsl_template/download_dir/weather_card").apply { mkdirs() }
        // The name becomes the row title, and the description feeds the meta line checked below.
        File(folder, "package.json").writeText("""{"package":{"name":"weather_card","version":"3","description":"Weather card"}}""")
        // An empty main.json means the folder holds more than package.json, so the later check
        // shows the delete takes the whole folder.
        File(folder, "main.json").writeText("{}")

        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        // Tab index 2 is the Luke tab; its list rv_luke is only searched once that tab is
        // selected.
        debug.binding.tabLayout.getTabAt(2)!!.select()
        // Uses the default title view R.id.tv_title of the app's Luke rows.
        row(debug.findViewById(R.id.rv_luke)!!, debug.getString(com.lorvodex.dev.tools.R.string.luke_item_template_list))
            .performClick()
        val opened = shadowOf(debug).nextStartedActivity
        assertEquals(DslTemplateActivity::class.java.name, opened.component?.className)

        val list = Robolectric.buildActivity(DslTemplateActivity::class.java, opened).setup().get()
        val recycler = list.findViewById<RecyclerView>(com.lorvodex.dev.tools.R.id.recycler_view)!!
        // Template rows carry their name in the dev-tools tv_name, so that id is passed instead of
        // the default.
        val item = row(recycler, "weather_card", com.lorvodex.dev.tools.R.id.tv_name)
        // The meta text joins the package description and "Download" with " · ".
        assertEquals("Weather card · Download", item.findViewById<TextView>(com.lorvodex.dev.tools.R.id.tv_meta)!!.text.toString())

        item.findViewById<View>(com.lorvodex.dev.tools.R.id.btn_delete)!!.performClick()
        // Idles so the confirm dialog raised by the click is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val done = list.getString(com.lorvodex.dev.tools.R.string.luke_template_delete_success)
        val end = System.currentTimeMillis() + 10_000
        // The toast and the emptied list may land on different idles, so the loop waits for both,
        // for up to 10 s.
        while ((ShadowToast.getTextOfLatestToast() != done || recycler.adapter!!.itemCount > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast())
        assertFalse(folder.exists())
        assertEquals(0, recycler.adapter!!.itemCount)
    }

    /** Waits for the row of [list] whose [titleId] text is [title], laying the list out as a screen would. */
    private fun row(list: RecyclerView, title: String, titleId: Int = R.id.tv_title): View {
        // Retries for up to 10 s, since rows appear only after the adapter is filled on the main
        // looper.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // An exact width of 1080 and an unbounded height let the RecyclerView lay out every
            // row, not just a screenful.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            list.layout(0, 0, list.measuredWidth, list.measuredHeight)
            for (i in 0 until list.childCount) {
                val child = list.getChildAt(i)
                // The text is a CharSequence, so it is turned into a String before comparing; rows
                // without titleId give null and never match.
                if (child.findViewById<TextView>(titleId)?.text?.toString() == title) return child
            }
            Thread.sleep(50)
        }
        // No matching row within the time limit fails the test with the missing title.
        error("no \"$title\" row")
    }
}

/*
 * Opens the debug screen, selects its third tab and finds the Spark Star row in rv_luke by laying
 * the list out by hand. It then follows the intent that row starts into SparkStarTestActivity. The
 * status text is polled until it shows the failure. The config dialog goes through a blank save
 * and a valid save, with each toast checked. The page is then destroyed and built again from the
 * same intent, to show that the saved name and version outlive the activity. configDialog, waitFor
 * and row keep the main looper moving while the test waits.
 */
package com.qualenex.diandian

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.DebugActivity
import com.qualenex.diandian.activity.SparkStarTestActivity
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

/**
 * The Spark Star test page, opened from the debug screen's DSL ("Luke") tab: its render of the preset template, which
 * no sync has brought, ends in the failure status; its config dialog refuses a blank field, saves a new template, says
 * so and renders again, and the page opened anew shows the saved template in its dialog.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class SparkStarConfigJobTest {

    @Test
    fun sparkStarConfigIsSavedAndShownAgain() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()

        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        // getTabAt is zero-based, so index 2 is the third tab, the one holding rv_luke.
        debug.binding.tabLayout.getTabAt(2)!!.select()
        row(debug.findViewById(R.id.rv_luke)!!, debug.getString(com.lorvodex.dev.tools.R.string.luke_item_spark_star_test))
            .performClick()
        val opened = started(debug, SparkStarTestActivity::class.java)

        val page = Robolectric.buildActivity(SparkStarTestActivity::class.java, opened).setup()
        val status = page.get().findViewById<TextView>(R.id.tv_status)!!
        waitFor { status.text.toString().startsWith("渲染失败") }
        // The status must be exactly 渲染失败：-1 followed by a space. The wait above only checks the
        // prefix, so a different code is reported here.
        assertEquals("渲染失败：-1 ", status.text.toString())

        var dialog = configDialog(page.get())
        // A single space counts as blank: only the toast answers, and the same dialog is filled in
        // again below.
        dialog.findViewById<EditText>(R.id.et_template_name)!!.setText(" ")
        dialog.findViewById<View>(R.id.tv_update)!!.performClick()
        assertEquals("配置项不能为空", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.et_template_name)!!.setText("star_card")
        dialog.findViewById<EditText>(R.id.et_template_version)!!.setText("2.0.0")
        dialog.findViewById<View>(R.id.tv_update)!!.performClick()
        assertEquals("配置已更新", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
        // Saving renders again, and that render ends in the same failure status as the preset one.
        waitFor { status.text.toString().startsWith("渲染失败") }
        page.pause().stop().destroy()

        // The intent from the debug screen builds a fresh activity, so what its dialog shows can
        // only come from the saved config.
        val again = Robolectric.buildActivity(SparkStarTestActivity::class.java, opened).setup().get()
        dialog = configDialog(again)
        assertEquals("star_card", dialog.findViewById<EditText>(R.id.et_template_name)!!.text.toString())
        assertEquals("2.0.0", dialog.findViewById<EditText>(R.id.et_template_version)!!.text.toString())
    }

    private fun configDialog(page: SparkStarTestActivity): Dialog {
        page.findViewById<View>(R.id.btn_config)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // idle() runs the work the click posted first, so the latest dialog is the one this click
        // opened.
        return ShadowDialog.getLatestDialog()!!
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            // waitFor returns silently on its 10 s timeout, and the assert that follows reports
            // the miss.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Waits for the row of [list] titled [title], laying the list out as a screen would. */
    private fun row(list: RecyclerView, title: String): View {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The list is measured and laid out by hand, 1080 px wide with unspecified height, so
            // its rows exist as children to search.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            list.layout(0, 0, list.measuredWidth, list.measuredHeight)
            for (i in 0 until list.childCount) {
                val child = list.getChildAt(i)
                if (child.findViewById<TextView>(R.id.tv_title)?.text?.toString() == title) return child
            }
            Thread.sleep(50)
        }
        // error throws IllegalStateException, which fails the test when no row's tv_title matched
        // within 10 s.
        error("no \"$title\" row")
    }
}

/*
 * Seeds one template folder with a package.json, then walks three screens in turn:
 * DslTemplateActivity, DslTemplateDetailActivity and DslJsonEditActivity. Robolectric does not
 * launch the activities a screen starts, so each step takes the intent the current screen started
 * and builds the next activity from it. The editor's intent is kept and used again to open a
 * second editor, which must read the saved file rather than the first editor's text.
 */
package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dev.luke.DslJsonEditActivity
import com.lorvodex.dev.luke.DslTemplateActivity
import com.lorvodex.dev.luke.DslTemplateDetailActivity
import com.lorvodex.dev.tools.R
import com.qualenex.backend.standin.BackendStandIn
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * A downloaded DSL template tapped in the template list: its page lists the template's files, its edit button opens
 * the package.json in the JSON editor, and the text saved there is written back to the file and shown when the
 * editor is opened again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class DslJsonEditJobTest {

    @Test
    fun packageJsonEditedIsSavedAndShownAgain() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        val folder = File(app.filesDir, "dsl_template/download_dir/weather_card").apply { mkdirs() }
        // The text is 49 ASCII characters, so pkg.length() is 49 and the detail line must read
        // package.json  (49 B).
        val pkg = File(folder, "package.json").apply { writeText("""{"package":{"name":"weather_card","version":"3"}}""") }

        val list = Robolectric.buildActivity(DslTemplateActivity::class.java).setup().get()
        templateRow(list.findViewById(R.id.recycler_view)!!, "weather_card").performClick()
        // nextStartedActivity removes the intent it returns, so each click's intent is read once,
        // right after that click.
        val detailIntent = shadowOf(list).nextStartedActivity
        assertEquals(DslTemplateDetailActivity::class.java.name, detailIntent.component?.className)
        val detail = Robolectric.buildActivity(DslTemplateDetailActivity::class.java, detailIntent).setup().get()
        assertEquals("weather_card", detail.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        // The detail lists each file as its name, two spaces, then its size in bytes in
        // parentheses.
        assertEquals("package.json  (${pkg.length()} B)", detail.findViewById<TextView>(R.id.tv_content)!!.text.toString())

        detail.findViewById<View>(R.id.btn_edit)!!.performClick()
        val editIntent = shadowOf(detail).nextStartedActivity
        assertEquals(DslJsonEditActivity::class.java.name, editIntent.component?.className)
        val editor = Robolectric.buildActivity(DslJsonEditActivity::class.java, editIntent).setup().get()
        // The editor is titled with the file's name, not the template's.
        assertEquals("package.json", editor.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        val content = editor.findViewById<EditText>(R.id.et_content)!!
        assertEquals(pkg.readText(), content.text.toString())

        val edited = """{"package":{"name":"weather_card","version":"4"}}"""
        // setText replaces the whole text, which moves the version from 3 to 4.
        content.setText(edited)
        editor.findViewById<View>(R.id.btn_save)!!.performClick()
        // Idling the looper runs any work the save queued before the toast is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(editor.getString(R.string.luke_save_success), ShadowToast.getTextOfLatestToast())
        // The file must hold exactly the edited text, with nothing reformatted.
        assertEquals(edited, pkg.readText())

        // A new activity is built from the same intent, so its text can only come from the file
        // written above.
        val again = Robolectric.buildActivity(DslJsonEditActivity::class.java, editIntent).setup().get()
        assertEquals(edited, again.findViewById<EditText>(R.id.et_content)!!.text.toString())
    }

    /** Waits for the list row named [name], laying the list out as a screen would. */
    private fun templateRow(list: RecyclerView, name: String): View {
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, idling the looper and laying the list out at width 1080 with
        // unbounded height so that every row is a child. It matches each child's tv_name text as a
        // string; with no match by then, the test fails.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            list.layout(0, 0, list.measuredWidth, list.measuredHeight)
            for (i in 0 until list.childCount) {
                val child = list.getChildAt(i)
                if (child.findViewById<TextView>(R.id.tv_name)?.text?.toString() == name) return child
            }
            Thread.sleep(50)
        }
        error("no \"$name\" row")
    }
}

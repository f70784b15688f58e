package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.android.xycanvas.debugger.DslSwitchRegistry
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.DebugActivity
import com.qualenex.diandian.guard.DslInitGuard
import com.qualenex.diandian.preference.Settings
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
 * The debug screen's DSL ("Luke") tab, once the DSL engine is set up: its "Export dsl config" row writes the DSL
 * engine's experiment and config switches, each with the value the engine reads, to dsl_config.json in the app's
 * files, and says the export was triggered.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class DslConfigExportJobTest {

    @Test
    fun exportRowWritesTheDslSwitches() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        // The DSL engine, as the app's first DSL card or page sets it up (the export reads its context).
        DslInitGuard.ensureInitialized(app)
        val exported = File(app.getExternalFilesDir(null) ?: app.filesDir, "dsl_config.json")
        exported.delete()

        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        debug.binding.tabLayout.getTabAt(2)!!.select()
        row(debug.findViewById(R.id.rv_luke)!!, debug.getString(com.lorvodex.dev.tools.R.string.luke_item_export_dsl_config))
            .performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(debug.getString(com.lorvodex.dev.tools.R.string.luke_export_triggered), ShadowToast.getTextOfLatestToast())

        assertTrue(exported.exists())
        val config = JSONObject(exported.readText())
        val keys = (DslSwitchRegistry.experiments + DslSwitchRegistry.configs).map { it.key }.toSet()
        assertEquals(keys, config.keys().asSequence().toSet())
        assertEquals(DslExpUtils.getUnzipThreadCount().toString(), config.getString("dsl_unzip_thread_count"))
        assertEquals(DslExpUtils.enableMd5Check().toString(), config.getString("dsl_md5_check"))
    }

    /** Waits for the row of [list] titled [title], laying the list out as a screen would. */
    private fun row(list: RecyclerView, title: String): View {
        val end = System.currentTimeMillis() + 10_000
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

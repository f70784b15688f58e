/*
 * Drives one bridge call end to end. It starts BackendStandIn, points the app at it, runs the
 * app's startup and opens WebViewActivityV2 on a page. It then calls the page's XHSBridge
 * interface by reflection with an openDrCitesPanel request that carries two sources. It polls the
 * main looper until the CiteNoteListBottomSheet dialog shows, reads the title and lays the list
 * out one row at a time to read each row. Last, it clicks the first row and checks which URL is
 * handed on.
 */
package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.NoteWebViewActivity
import com.qualenex.diandian.dialog.CiteNoteListBottomSheet
import com.qualenex.diandian.preference.Settings
import com.qualenex.lib_webview.WebViewActivityV2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A web page asks the app's bridge (DotsHorizonBridge's openDrCitesPanel) for the panel of a research answer's
 * sources: the sheet counts the sources in its title and lists each one; a tap on a web source opens it in the note
 * page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class DrCitesPanelJobTest {

    @Test
    fun theSourcesPanelListsTheSourcesAndOpensOne() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            RuntimeEnvironment.getApplication(), "https://www.portal.example/activity/spring")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric's WebView runs no JavaScript: the page's bridge call is made as the WebView would make it.
        val bridge = shadowOf(webViews(page.window.decorView).single()).getJavascriptInterface("XHSBridge")!!
        val sources = """[{"type":"web","title":"A guide to tea houses","content":"Tea houses of Chengdu","from":"portal",""" +
            """"url":"https://www.portal.example/tea"},{"type":"xhs","title":"My tea trip","content":"Heming tea house",""" +
            """"from":"XHS","url":"https://www.portal.example/note/n1"}]"""
        // The sources go in as one JSON string under list, not as a JSON array, and msgId and
        // chatId go in beside them.
        val args = org.json.JSONObject().put("list", sources).put("msgId", "m1").put("chatId", "chat-1")
        // getJavascriptInterface hands back a plain Object, so its invoke method that takes one
        // String is found by reflection; the request names the bridge method, a callback id and
        // the args.
        bridge.javaClass.getMethod("invoke", String::class.java).invoke(bridge,
            org.json.JSONObject().put("method", "openDrCitesPanel").put("callback", "cb1").put("args", args).toString())

        var sheet: DialogFragment? = null
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, idling the main looper every 50 ms and looking the sheet up again
        // by its tag, since it is added and shown on later looper turns; on timeout sheet stays
        // null and the !! below throws.
        while (sheet?.dialog?.isShowing != true && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            sheet = page.supportFragmentManager.findFragmentByTag(CiteNoteListBottomSheet.TAG) as DialogFragment?
        }
        val dialog = sheet!!.dialog!!
        // Two sources went in, so the title carries the count 2.
        assertEquals("找到2个来源", dialog.findViewById<View>(R.id.toolbar_layout).findViewById<TextView>(R.id.tv_title).text)
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, list.adapter!!.itemCount)
        // The rows (a full list's height each) are laid out one at a time.
        val rows = (0 until 2).map { at ->
            list.scrollToPosition(at)
            // With an exact 2000 px height and rows as tall as the list, only the row just
            // scrolled to gets a view holder on each pass.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2000)
            list.findViewHolderForAdapterPosition(at)!!.itemView
        }
        // Each row's tv_desc is a type label followed by the title: type web gives 网页 and type xhs
        // gives 笔记.
        assertEquals(listOf("网页 A guide to tea houses", "笔记 My tea trip"), rows.map { it.findViewById<TextView>(R.id.tv_desc).text.toString() })

        rows[0].performClick()
        // The clicked web row must pass its url on as the h5_url extra of the NoteWebViewActivity
        // intent.
        assertEquals("https://www.portal.example/tea", started(page, NoteWebViewActivity::class.java).getStringExtra("h5_url"))
    }
}

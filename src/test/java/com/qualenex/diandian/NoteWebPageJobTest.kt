/*
 * Opens the note web page through MainService with a note address, then calls the WebView client's
 * shouldOverrideUrlLoading directly with hand-built requests. A false result means the WebView
 * keeps loading the link itself. A true result means the client took the link, either starting an
 * activity or starting nothing. Activities started by each call are read, and consumed, from the
 * page's shadow.
 */
package com.qualenex.diandian

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.qualenex.diandian.activity.NoteWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
 * The note web page as a source card, a note card or a link collect opens it (MainService.startNoteWebViewActivity):
 * it loads the note's address; in the page a web link stays in the page, an app link opens outside the app, an
 * auto-launch link is dropped; the close icon closes the page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class NoteWebPageJobTest {

    @Test
    fun noteLinkLoadsInTheNotePage() {
        val app = RuntimeEnvironment.getApplication()
        MainService.startNoteWebViewActivity(app, "https://www.note.example/explore/n1")
        val page = Robolectric.buildActivity(NoteWebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val web = page.findViewById<WebView>(R.id.web_view)!!
        assertEquals("https://www.note.example/explore/n1", shadowOf(web).lastLoadedUrl)

        val client = shadowOf(web).webViewClient
        // An https link on the note host returns false, and no intent is recorded.
        assertFalse(client.shouldOverrideUrlLoading(web, tap("https://www.note.example/explore/n2")))
        // A custom-scheme link returns true and starts an ACTION_VIEW intent for that exact Uri.
        // nextStartedActivity consumes that intent, so the null check below sees only what the
        // auto-launch link started.
        assertTrue(client.shouldOverrideUrlLoading(web, tap("notes://user/u1")))
        val outside = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals(Uri.parse("notes://user/u1"), outside.data)
        // The same scheme with launch_method=auto_launch_app in its query also returns true, but
        // no activity is started.
        assertTrue(client.shouldOverrideUrlLoading(web, tap("notes://note/n3?launch_method=auto_launch_app")))
        assertNull(shadowOf(page).nextStartedActivity)

        page.findViewById<View>(R.id.iv_close)!!.performClick()
        assertTrue(page.isFinishing)
    }

    /**
     * Builds a request that looks like a user's tap on a link: main frame, GET, not a redirect,
     * with a gesture and no headers. Only the Uri differs between calls.
     */
    private fun tap(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}

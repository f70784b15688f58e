/*
 * Drives the web page screen's WebViewClient by hand through a failed main-frame load, a retry tap
 * and a finished reload, and checks what the screen shows after each step. The client and URL come
 * from the Robolectric WebView the screen set up, so the failure is reported for the page it
 * actually loaded. The main looper is drained after each step so that posted view changes land
 * before the asserts.
 */
package com.qualenex.diandian

import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
import com.qualenex.lib_webview.WebViewActivityV2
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
 * The web page screen (WebViewActivityV2) whose page fails to load: its error page shows in place of the page, titled
 * as a server error; the error page's retry button reloads the page, which shows again once it has loaded.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WebPageErrorJobTest {

    @Test
    fun aFailedLoadShowsTheErrorPageAndRetryLoadsThePageAgain() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            RuntimeEnvironment.getApplication(), "https://www.portal.example/activity/spring")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val web = webViews(page.window.decorView).single()
        val client: WebViewClient = shadowOf(web).webViewClient
        // This is the address the WebView was actually told to load, not the one in the intent;
        // using it ties the error and the reload to that page.
        val url = shadowOf(web).lastLoadedUrl

        // The WebView reports its main page's failed load, as it does when the host can't be reached.
        client.onReceivedError(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            // Marks the failure as the main page's own load rather than one of its resources.
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription(): CharSequence = "net::ERR_NAME_NOT_RESOLVED"
        })
        shadowOf(Looper.getMainLooper()).idle()
        // isShown needs the view and every ancestor to be visible, so this checks that the error
        // layout is really on screen.
        assertTrue("the error page shows", page.findViewById<View>(R.id.error_page_layout)!!.isShown)
        assertFalse("the page is hidden", web.isShown)
        assertEquals("服务器出错", page.title.toString())

        page.findViewById<View>(R.id.rtv_retry)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The shadow counts WebView reload calls; the single tap must cause exactly one.
        assertEquals(1, shadowOf(web).reloadInvocations)
        assertFalse("the error page goes", page.findViewById<View>(R.id.error_page_layout)!!.isShown)

        // The test reports the reload's start and finish to the client itself, in the order a
        // WebView reports them, so the screen can show the page again.
        client.onPageStarted(web, url, null)
        client.onPageFinished(web, url)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the reloaded page shows", web.isShown)
    }
}

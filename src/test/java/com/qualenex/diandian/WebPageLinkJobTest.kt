/*
 * Feeds the web page screen's WebViewClient three tapped links and checks what it returns and
 * which activity, if any, it starts. A false return leaves the load to the WebView. A true return
 * means the client took the link, either starting another app's activity or dropping it. Started
 * activities are read from the application's shadow, which queues them until they are taken.
 */
package com.qualenex.diandian

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
import com.qualenex.lib_webview.WebViewActivityV2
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
 * Links tapped on the web page screen (WebViewActivityV2): a web link loads in the page, a link of another scheme is
 * handed to the app that opens it (as a browser hands links on), and one marked to launch an app by itself is dropped.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WebPageLinkJobTest {

    @Test
    fun webLinksStayOtherLinksGoToTheirAppAndAutoLaunchLinksAreDropped() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            app, "https://www.portal.example/activity/spring")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val web = webViews(page.window.decorView).single()
        val client = shadowOf(web).webViewClient
        // Empties the queue of activities started during setup, so each check below sees only what
        // its own link started.
        shadowOf(app).clearNextStartedActivities()

        assertFalse(client.shouldOverrideUrlLoading(web, tap("https://www.portal.example/activity/rules")))
        assertNull(shadowOf(app).nextStartedActivity)

        assertTrue(client.shouldOverrideUrlLoading(web, tap("tel:4008201234")))
        // nextStartedActivity takes the intent off the queue, so the last check sees only starts
        // made after this one.
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, dial.action)
        assertEquals(Uri.parse("tel:4008201234"), dial.data)
        // The intent carries the browsable category, as the intent a browser sends for a link
        // does.
        assertTrue(dial.hasCategory(Intent.CATEGORY_BROWSABLE))

        assertTrue(client.shouldOverrideUrlLoading(web, tap("market://details?id=com.example.maps&launch_method=auto_launch_app")))
        // The client returned true yet started nothing: the link is kept from the WebView and not
        // passed to any app.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    private fun tap(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        // Every request this helper builds reports a user gesture and is a main-frame GET with no
        // headers.
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}

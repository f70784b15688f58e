package com.qualenex.diandian

import android.net.Uri
import android.os.Looper
import android.webkit.WebView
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
 * The web page screen (WebViewActivityV2) opened with a URL: its WebView loads that page, with the app's parameters
 * (platform, theme) added to the query; the page's bridge call closeWindow closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WebPageV2JobTest {

    @Test
    fun theOpenedUrlIsLoadedAndThePageCanCloseIt() {
        val server = BackendStandIn.start()
        BackendStandIn.pointAppAt(server)
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val url = "https://www.portal.example/activity/spring?from=push"
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java,
            WebViewActivityV2.buildIntent(RuntimeEnvironment.getApplication(), url)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(page.isFinishing)
        val web = webViews(page.window.decorView).single()
        val loaded = Uri.parse(shadowOf(web).lastLoadedUrl)
        assertEquals("www.portal.example", loaded.host)
        assertEquals("/activity/spring", loaded.path)
        assertEquals("push", loaded.getQueryParameter("from"))
        assertEquals("Android", loaded.getQueryParameter("platform"))
        assertEquals("light", loaded.getQueryParameter("themeType"))

        // Robolectric's WebView runs no JavaScript, so the page's call to the bridge the screen mounted is made the
        // way the WebView would make it: its closeWindow closes the screen.
        val bridge = shadowOf(web).getJavascriptInterface("XHSBridge")!!
        bridge.javaClass.getMethod("invoke", String::class.java)
            .invoke(bridge, """{"method":"closeWindow","callback":"cb1","args":{}}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
    }
}

package com.qualenex.diandian

import android.os.Looper
import android.webkit.WebView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.WebViewActivity
import com.qualenex.diandian.preference.Settings
import com.qualenex.lib_webview.WebViewActivityV2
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

/**
 * A web page calls the app's own bridge (DotsHorizonBridge, which the app's start registers as the "main" custom
 * bridge that every web page mounts): its dotsToast shows the page's message as a toast, its openNewWebView
 * opens the web page screen on the address the page gives, and its previewGeneratedImages answers the page with a
 * failure when the picture can't be loaded.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WebBridgeJobTest {

    @Test
    fun thePagesBridgeCallsShowItsToastAndOpenItsPage() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            RuntimeEnvironment.getApplication(), "https://www.portal.example/activity/spring")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric's WebView runs no JavaScript: the page's bridge calls are made as the WebView would make them.
        val bridge = shadowOf(webViews(page.window.decorView).single()).getJavascriptInterface("XHSBridge")!!
        val invoke = bridge.javaClass.getMethod("invoke", String::class.java)

        invoke.invoke(bridge, """{"method":"dotsToast","callback":"cb1","args":{"message":"活动已报名"}}""")
        val end = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() != "活动已报名" && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("活动已报名", ShadowToast.getTextOfLatestToast())

        invoke.invoke(bridge, """{"method":"openNewWebView","callback":"cb2","args":{"url":"https://www.portal.example/rules"}}""")
        val next = started(page, WebViewActivity::class.java)
        assertEquals("https://www.portal.example/rules", next.getStringExtra("h5_url"))

        invoke.invoke(bridge, """{"method":"previewGeneratedImages","callback":"cb3","args":{"imageUrl":"https://img.portal.invalid/missing.png"}}""")
        val web = shadowOf(webViews(page.window.decorView).single())
        val until = System.currentTimeMillis() + 20_000
        while (web.lastEvaluatedJavascript?.contains("cb3(") != true && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(web.lastEvaluatedJavascript!!.contains("cb3("))
        assertTrue(web.lastEvaluatedJavascript!!.contains("\"result\":-1"))
    }
}

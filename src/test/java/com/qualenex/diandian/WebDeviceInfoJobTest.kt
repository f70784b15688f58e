/*
 * Has the web page screen's XHSBridge answer getDeviceInfo and checks three fields of the reply
 * script: bundle ID, app version and system name. The call goes in as the JSON a page's script
 * would pass to invoke. The test then polls the WebView's last evaluated script until it calls
 * cb1, and compares it against values read from the package manager at run time.
 */
package com.qualenex.diandian

import android.os.Looper
import android.webkit.WebView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
import com.qualenex.lib_webview.WebViewActivityV2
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
 * A web page (WebViewActivityV2) asks for the device's and app's details through its bridge's getDeviceInfo: the
 * answer names this app's package and version and the phone's system.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WebDeviceInfoJobTest {

    @Test
    fun thePageGetsTheDeviceAndAppDetails() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            app, "https://www.portal.example/feedback/device")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val web = webViews(page.window.decorView).single()
        // Robolectric's WebView runs no JavaScript: the page's bridge call is made as the WebView would make it.
        val bridge = shadowOf(web).getJavascriptInterface("XHSBridge")!!

        bridge.javaClass.getMethod("invoke", String::class.java)
            .invoke(bridge, """{"method":"getDeviceInfo","callback":"cb1","args":{}}""")
        val end = System.currentTimeMillis() + 10_000
        // Waits up to 10 s, draining the main looper every 50 ms. Only the latest evaluated script
        // is kept, and the reply may come after invoke returns.
        while (!shadowOf(web).lastEvaluatedJavascript.orEmpty().contains("cb1(") && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val answer = shadowOf(web).lastEvaluatedJavascript.orEmpty()
        // Read from the installed package with flag 0, so the check follows whatever versionName
        // the build sets.
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        // The substrings hold no spaces, so each check needs the reply's JSON written without
        // spaces after colons and with its string values quoted.
        assertTrue(answer, answer.contains("\"bundleId\":\"${app.packageName}\""))
        assertTrue(answer, answer.contains("\"appVersion\":\"$version\""))
        assertTrue(answer, answer.contains("\"systemName\":\"Android\""))
    }
}

/*
 * Asks the web page screen's XHSBridge the same isAppInstalled question twice, before and after
 * the package is registered with Robolectric's package manager. Each question is the JSON string a
 * page's script would pass to the bridge's invoke, and each carries its own callback name. answer
 * then waits for the reply that calls that name.
 */
package com.qualenex.diandian

import android.content.pm.PackageInfo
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
 * A web page (WebViewActivityV2) asks through its bridge's isAppInstalled whether an app is on the phone: not
 * before that app is installed, then yes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WebAppInstalledJobTest {

    @Test
    fun thePageLearnsWhetherTheAppIsInstalled() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            app, "https://www.portal.example/download/reader")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val web = webViews(page.window.decorView).single()
        // Robolectric's WebView runs no JavaScript: the page's bridge calls are made as the WebView would make them.
        val bridge = shadowOf(web).getJavascriptInterface("XHSBridge")!!
        // getJavascriptInterface returns a plain object, so invoke(String) is found by reflection
        // and reused for both questions.
        val invoke = bridge.javaClass.getMethod("invoke", String::class.java)
        // %s takes the callback name, cb1 and then cb2, so the second wait can't be met by the
        // first reply.
        val ask = """{"method":"isAppInstalled","callback":"%s","args":{"packageName":"com.example.reader"}}"""

        invoke.invoke(bridge, ask.format("cb1"))
        assertTrue(answer(web, "cb1"), answer(web, "cb1").contains("\"value\":false"))

        // The bridge's second lookup can find this package, while the first lookup ran before the
        // package was registered.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.reader" })
        invoke.invoke(bridge, ask.format("cb2"))
        assertTrue(answer(web, "cb2"), answer(web, "cb2").contains("\"value\":true"))
    }

    private fun answer(web: WebView, callback: String): String {
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, 50 ms apart, draining the main looper each round, for a script
        // that calls the callback. On timeout it returns the last script, and the caller's check
        // fails with that script as its message.
        while (!shadowOf(web).lastEvaluatedJavascript.orEmpty().contains("$callback(") && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return shadowOf(web).lastEvaluatedJavascript.orEmpty()
    }
}

/*
 * Signs a user in against the backend that BackendStandIn starts, opens the web page screen on a
 * member URL, and calls the page's JavaScript bridge by hand to check that its getSession answer
 * carries the token the account holds. The bridge is reached by reflection on whatever object the
 * WebView registered, and the reply is read from the last script the WebView was asked to
 * evaluate. That script is polled until it names the callback.
 */
package com.qualenex.diandian

import android.os.Looper
import android.webkit.WebView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.common.account.AccountManager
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
 * A signed-in user's web page (WebViewActivityV2) asks for the session through its bridge's getSession: the answer
 * is the token the sign-in gave.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WebSessionJobTest {

    @Test
    fun thePageGetsTheSignedInSession() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        signInByPhone()
        // Read after sign-in so the bridge answer can be matched against it. The non-empty check
        // keeps the final match from passing on an empty value.
        val token = AccountManager.getUserToken()
        assertTrue(token.isNotEmpty())
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            RuntimeEnvironment.getApplication(), "https://www.portal.example/member/center")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val web = webViews(page.window.decorView).single()
        // Robolectric's WebView runs no JavaScript: the page's bridge call is made as the WebView would make it.
        val bridge = shadowOf(web).getJavascriptInterface("XHSBridge")!!

        bridge.javaClass.getMethod("invoke", String::class.java)
            .invoke(bridge, """{"method":"getSession","callback":"cb1","args":{}}""")
        // The answer can land only after more main-looper work. The loop sleeps and drains the
        // looper until the evaluated script mentions cb1 or ten seconds pass, and on timeout the
        // assertion below fails with the last script as its message.
        val end = System.currentTimeMillis() + 10_000
        while (!shadowOf(web).lastEvaluatedJavascript.orEmpty().contains("cb1") && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val answer = shadowOf(web).lastEvaluatedJavascript.orEmpty()
        assertTrue(answer, answer.contains("cb1(") && answer.contains("\"value\":\"$token\""))
    }
}

/*
 * Signs a user in by phone, opens the web page screen and sends XHSBridge a logout call, as the
 * JSON a page's script would pass to invoke. The test then waits until both effects have happened:
 * the account is signed out and the cb1 reply has been evaluated. Either one may land first.
 */
package com.qualenex.diandian

import android.os.Looper
import android.webkit.WebView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.common.account.AccountManager
import com.qualenex.lib_webview.WebViewActivityV2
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
 * A signed-in user's web page (WebViewActivityV2) signs the user out through its bridge's logout call: the account
 * is cleared, and the page gets its answer.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WebLogoutJobTest {

    @Test
    fun thePagesLogoutSignsTheUserOut() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        signInByPhone()
        // Checked first, so the signed-out result below can only come from the logout call.
        assertTrue(AccountManager.isLogin())
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            RuntimeEnvironment.getApplication(), "https://www.portal.example/account/close")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric's WebView runs no JavaScript: the page's bridge call is made as the WebView would make it.
        val bridge = shadowOf(webViews(page.window.decorView).single()).getJavascriptInterface("XHSBridge")!!

        bridge.javaClass.getMethod("invoke", String::class.java)
            .invoke(bridge, """{"method":"logout","callback":"cb1","args":{}}""")
        val end = System.currentTimeMillis() + 10_000
        val web = shadowOf(webViews(page.window.decorView).single())
        // Keeps polling while either outcome is missing, for at most 10 s, draining the main
        // looper every 50 ms. On timeout, the asserts below report which outcome never came.
        while ((AccountManager.isLogin() || web.lastEvaluatedJavascript?.contains("cb1(") != true) &&
            System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertFalse("the user is signed out", AccountManager.isLogin())
        // Only the last evaluated script is kept, so this check needs the cb1 reply to be the
        // newest script.
        assertTrue("the page gets its answer", web.lastEvaluatedJavascript.orEmpty().contains("cb1("))
    }
}

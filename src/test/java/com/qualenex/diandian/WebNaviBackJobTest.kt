package com.qualenex.diandian

import android.os.Looper
import android.webkit.WebView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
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
import org.robolectric.util.ReflectionHelpers

/**
 * A web page takes over the back key with the bridge's setNaviBackCallback: back then stays on the page and tells
 * the page's script (XHSEvents.navBack); once the page gives it up with removeNaviBackCallback, back closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WebNaviBackJobTest {

    @Test
    fun backGoesToThePageWhileItHoldsTheBackKeyAndClosesTheScreenAfter() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            RuntimeEnvironment.getApplication(), "https://www.portal.example/survey/step1")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val web = webViews(page.window.decorView).single()
        // Robolectric's WebView runs no JavaScript: the page's bridge calls are made as the WebView would make them.
        val bridge = shadowOf(web).getJavascriptInterface("XHSBridge")!!
        val invoke = bridge.javaClass.getMethod("invoke", String::class.java)

        invoke.invoke(bridge, """{"method":"setNaviBackCallback","callback":"cb1","args":{}}""")
        // The bridge runs the call on its worker thread and answers nothing: it is done once the bridge holds the target.
        val end = System.currentTimeMillis() + 10_000
        while (ReflectionHelpers.getField<String?>(bridge, "backTarget") == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        page.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("the page keeps the back key", page.isFinishing)
        assertTrue(shadowOf(web).lastEvaluatedJavascript, shadowOf(web).lastEvaluatedJavascript.contains("XHSEvents.navBack()"))

        invoke.invoke(bridge, """{"method":"removeNaviBackCallback","callback":"cb2","args":{}}""")
        // Its answer to the page's callback cb2 tells the call is done.
        val done = System.currentTimeMillis() + 10_000
        while (shadowOf(web).lastEvaluatedJavascript?.contains("cb2(") != true && System.currentTimeMillis() < done) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        page.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("back closes the screen", page.isFinishing)
    }
}

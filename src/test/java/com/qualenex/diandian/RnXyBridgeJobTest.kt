package com.qualenex.diandian

import com.facebook.react.bridge.JavaOnlyMap
import com.qualenex.diandian.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * An RN page calls the app's own RN bridge (RebekaRNBridge, which the app's start registers as the "Rebeka" custom
 * bridge) through the XYRNBridge module of the app's RN package list (the panel bridge the app installs under that
 * name, handing other calls to the XY bridge), as the page's JS does with `XYRNBridge.invoke({method, args})`: its
 * showToast shows the page's message, and its openWebView opens the web page screen on the address the page gives.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class RnXyBridgeJobTest {

    @Test
    fun theRnPagesAppBridgeShowsItsToastAndOpensItsWebPage() {
        val page = rnPage()
        val bridge = rnModule(page, "XYRNBridge")

        rnCall(bridge, "invoke", JavaOnlyMap.of("method", "showToast", "callback", "cb1",
            "args", JavaOnlyMap.of("message", "已加入行程")), wait = false)
        val end = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() != "已加入行程" && System.currentTimeMillis() < end) rnIdle()
        assertEquals("已加入行程", ShadowToast.getTextOfLatestToast())

        rnCall(bridge, "invoke", JavaOnlyMap.of("method", "openWebView", "callback", "cb2",
            "args", JavaOnlyMap.of("url", "https://www.portal.example/trip/rules")), wait = false)
        val web = started(page, WebViewActivity::class.java)
        assertEquals("https://www.portal.example/trip/rules", web.getStringExtra("h5_url"))
    }
}

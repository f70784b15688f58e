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

/**
 * A page on the web page screen (WebViewActivityV2) closing its own window (the script's `window.close()`, which the
 * WebView hands to the screen's chrome client): the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WebWindowCloseJobTest {

    @Test
    fun thePageClosingItsWindowClosesTheScreen() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            RuntimeEnvironment.getApplication(), "https://www.portal.example/survey/done")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val web = webViews(page.window.decorView).single()
        assertFalse(page.isFinishing)

        // Robolectric's WebView runs no JavaScript: the page's window.close() reaches the chrome client as it would.
        shadowOf(web).webChromeClient.onCloseWindow(web)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the screen closes", page.isFinishing)
    }
}

/*
 * Drives the web page screen through pause and resume with its ActivityController, and checks the
 * WebView's last evaluated script after each. The shadow keeps only the latest script, so each
 * check must come straight after its lifecycle step and the main looper drain that lets posted
 * script run.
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
 * The web page screen (WebViewActivityV2) going out of sight and back: its page's bridge tells the page
 * (window.XHSEvents.viewDidDisappear, then viewDidAppear).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WebPagePauseJobTest {

    @Test
    fun theScreenLeavingAndComingBackTellsThePage() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        // Keeps the controller rather than the activity, so the test can call pause and resume on
        // it later.
        val screen = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            RuntimeEnvironment.getApplication(), "https://www.portal.example/video/live")).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val web = shadowOf(webViews(screen.get().window.decorView).single())

        screen.pause()
        shadowOf(Looper.getMainLooper()).idle()
        // Fails with the evaluated script as its message, or with null if nothing was evaluated.
        assertTrue(web.lastEvaluatedJavascript, web.lastEvaluatedJavascript.orEmpty().contains("XHSEvents.viewDidDisappear()"))

        // Resuming from the paused state is the step expected to make the bridge send
        // viewDidAppear.
        screen.resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(web.lastEvaluatedJavascript, web.lastEvaluatedJavascript.orEmpty().contains("XHSEvents.viewDidAppear()"))
    }
}

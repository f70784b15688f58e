/*
 * Has the web page screen's XHSBridge run openSystemSettings, then checks the activity the screen
 * started: the application details settings action, aimed at this app's own package URI. The call
 * is the JSON a page's script would pass to invoke. The test polls for the start because it may
 * come only after invoke returns.
 */
package com.qualenex.diandian

import android.os.Looper
import android.webkit.WebView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
import com.qualenex.lib_webview.WebViewActivityV2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A web page (WebViewActivityV2) sends the user to the app's system settings through its bridge's
 * openSystemSettings: the system's details screen of this app opens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WebAppSettingsJobTest {

    @Test
    fun thePageOpensTheAppsSystemSettings() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            RuntimeEnvironment.getApplication(), "https://www.portal.example/settings/push")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric's WebView runs no JavaScript: the page's bridge call is made as the WebView would make it.
        val bridge = shadowOf(webViews(page.window.decorView).single()).getJavascriptInterface("XHSBridge")!!

        // The bridge object is typed only as Any here, so invoke(String) is reached by reflection.
        bridge.javaClass.getMethod("invoke", String::class.java)
            .invoke(bridge, """{"method":"openSystemSettings","callback":"cb1","args":{}}""")
        val end = System.currentTimeMillis() + 10_000
        // Peeks rather than takes, so the started intent stays queued for the read below. After 10
        // s it gives up; next is then null and both asserts fail.
        while (shadowOf(page).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val next = shadowOf(page).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next?.action)
        // The data must be exactly package: followed by the app's package name, which is the form
        // the application details settings action takes.
        assertEquals("package:" + page.packageName, next?.data?.toString())
    }
}

package com.qualenex.diandian

import android.os.Looper
import com.lorvodex.xhs.xhsstorage.XhsKV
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
import org.robolectric.shadows.ShadowWebSettings

/**
 * The web page screen (WebViewActivityV2), making its WebView on the system's WebView, keeps that WebView's user
 * agent and the Chromium major version it names in the app's package store.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WebCoreVersionJobTest {

    @Test
    fun theSystemWebViewsChromiumVersionIsKept() {
        val agent = "Mozilla/5.0 (Linux; Android 15; Pixel 8 Build/AP4A; wv) AppleWebKit/537.36 (KHTML, like Gecko) " +
            "Version/4.0 Chrome/124.0.6367.82 Mobile Safari/537.36"
        ShadowWebSettings.setDefaultUserAgent(agent)
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            RuntimeEnvironment.getApplication(), "https://www.portal.example/activity/spring")).setup()
        shadowOf(Looper.getMainLooper()).idle()

        val store = XhsKV.getPackageKV("")
        assertEquals(agent, store.getString("sys_user_agent", ""))
        assertEquals(124, store.getInt("sys_chromium_main_version", 0))
    }
}

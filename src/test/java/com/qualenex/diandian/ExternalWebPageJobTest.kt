package com.qualenex.diandian

import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
import com.qualenex.lib_webview.ExternalWebViewActivityV2
import com.qualenex.lib_webview.WebViewActivityV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The external web page screen (ExternalWebViewActivityV2; nothing in the program starts it, so it is opened from its own
 * entry with the URL extra its base reads): it loads the outside page with the app's parameters, and mounts no app bridge
 * for that page to call.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ExternalWebPageJobTest {

    @Test
    fun outsidePageLoadsWithoutTheAppBridge() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        val url = "https://news.outside.example/story/42?ref=share"
        val intent = WebViewActivityV2.buildIntent(app, url).setClass(app, ExternalWebViewActivityV2::class.java)
        val page = Robolectric.buildActivity(ExternalWebViewActivityV2::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(page.isFinishing)
        val web = webViews(page.window.decorView).single()
        val loaded = Uri.parse(shadowOf(web).lastLoadedUrl)
        assertEquals("news.outside.example", loaded.host)
        assertEquals("/story/42", loaded.path)
        assertEquals("share", loaded.getQueryParameter("ref"))
        assertEquals("Android", loaded.getQueryParameter("platform"))
        // An outside page gets no bridge into the app (the in-app web page mounts XHSBridge).
        assertNull(shadowOf(web).getJavascriptInterface("XHSBridge"))
    }
}

/*
 * Runs the flow from the settings screen to the about page on Robolectric, with native graphics
 * and with shadows for native and logging parts of the app start. The test starts the backend from
 * BackendStandIn, points the app at it and initializes the application. It then opens the settings
 * screen and follows the started intent into the web page screen. Finally it drives that screen's
 * web view client and close button by hand.
 */
package com.qualenex.diandian

import android.view.View
import android.webkit.WebView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.SettingActivity
import com.qualenex.diandian.activity.WebViewActivity
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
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
 * The settings screen's "about" item opens the web page screen on the about page, which loads that address (no title
 * given, none shown); a failed load shows the offline state in place of the page, and the close icon closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class AboutPageJobTest {

    @Test
    fun aboutItemOpensTheAboutWebPage() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // The privacy setting is set before initOnCreate and before the settings screen is built.
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        settings.findViewById<View>(R.id.about_diandian)!!.performClick()
        // The click does not really start the screen; Robolectric records the intent, which the
        // test reads here and replays below.
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component?.className)

        // The recorded intent builds the web page screen, so what the settings item put in it
        // decides the address and the title.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, next).setup().get()
        val web = page.findViewById<WebView>(R.id.webView)!!
        assertEquals("https://www.app.example/aboutV3", shadowOf(web).lastLoadedUrl)
        // No title was passed, so the title text stays hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.titleText)!!.visibility)

        // -2 is WebViewClient's host lookup error; the test calls the deprecated four-argument
        // callback.
        @Suppress("DEPRECATION")
        shadowOf(web).webViewClient.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://www.app.example/aboutV3")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.offlineLayout)!!.visibility)
        // The offline layout takes the page's place: it is shown and the web view is hidden.
        assertEquals(View.GONE, web.visibility)

        page.findViewById<View>(R.id.closeImage)!!.performClick()
        // The close icon finishes the activity.
        assertTrue(page.isFinishing)
    }
}

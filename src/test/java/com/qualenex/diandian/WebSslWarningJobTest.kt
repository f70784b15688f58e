/*
 * Opens the web page screen with privacy consent set and the app initialised, then reports two
 * untrusted-certificate errors in a row to its WebViewClient and answers each through the dialog
 * the screen shows. A recording SslErrorHandler per error captures whether the client calls
 * proceed or cancel. The test checks that nothing is decided before the user answers, that the
 * negative button cancels and that the positive button proceeds. Each dialog is taken as the
 * latest one Robolectric saw, so each error must raise a fresh one.
 */
package com.qualenex.diandian

import android.content.DialogInterface
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.webkit.SslErrorHandler
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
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
import org.robolectric.shadows.ShadowDialog

/**
 * The web page screen (WebViewActivityV2) meeting a page whose certificate can't be trusted: it asks the user first,
 * and the page goes on loading only when the user picks "继续"; "取消" stops it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WebSslWarningJobTest {

    @Test
    fun anUntrustedCertificateAsksTheUserWhoseAnswerTheLoadFollows() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            RuntimeEnvironment.getApplication(), "https://www.portal.example/activity/spring")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val web = webViews(page.window.decorView).single()
        // The URL the screen loaded is reused as the failing URL of each reported error.
        val url = shadowOf(web).lastLoadedUrl

        // The WebView reports the page's untrusted certificate, with the handler that goes on or stops the load.
        fun sslError(): List<String> {
            val answers = mutableListOf<String>()
            // Each call gets its own handler and answers list, so the two rounds are checked
            // apart.
            val handler = object : SslErrorHandler() {
                override fun proceed() { answers += "proceed" }
                override fun cancel() { answers += "cancel" }
            }
            shadowOf(web).webViewClient.onReceivedSslError(web, handler,
                SslError(SslError.SSL_UNTRUSTED, SslCertificate("www.portal.example", "Unknown CA", "2026-01-01", "2027-01-01"), url))
            // Drains posted work so the dialog is showing before the caller looks for it. The
            // answers list stays empty until a button is clicked.
            shadowOf(Looper.getMainLooper()).idle()
            return answers
        }

        val stopped = sslError()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        // Nothing may be decided yet: the load waits on the user.
        assertEquals(listOf<String>(), stopped)
        assertEquals("取消", ask.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("cancel"), stopped)

        // The second error must bring up a new dialog, since getLatestDialog returns the most
        // recent one rather than the one answered above.
        val goneOn = sslError()
        val goOn = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("继续", goOn.text.toString())
        goOn.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("proceed"), goneOn)
    }
}

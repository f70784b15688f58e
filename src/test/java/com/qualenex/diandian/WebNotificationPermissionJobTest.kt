/*
 * Asks the web page screen's XHSBridge hasNotificationPermission twice, with Robolectric's
 * notification manager switched off for the first question and on for the second. Each question is
 * the JSON a page's script would pass to invoke, under its own callback name. answer waits for the
 * script that mentions that name. Each switch is made before its invoke, so the reply checked for
 * that callback comes after it.
 */
package com.qualenex.diandian

import android.app.NotificationManager
import android.content.Context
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
 * A web page (WebViewActivityV2) asks through its bridge's hasNotificationPermission whether the app may show
 * notifications: the answer is the app's notification setting, off and then on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class WebNotificationPermissionJobTest {

    @Test
    fun thePageLearnsWhetherNotificationsAreOn() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        // The shadow lets the test set what NotificationManager reports for whether notifications
        // are enabled.
        val notifications = shadowOf(RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val page = Robolectric.buildActivity(WebViewActivityV2::class.java, WebViewActivityV2.buildIntent(
            RuntimeEnvironment.getApplication(), "https://www.portal.example/settings/push")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val web = webViews(page.window.decorView).single()
        // Robolectric's WebView runs no JavaScript: the page's bridge calls are made as the WebView would make them.
        val bridge = shadowOf(web).getJavascriptInterface("XHSBridge")!!
        // The bridge is only an Any here, so its invoke(String) is reached by reflection and
        // reused for both questions.
        val invoke = bridge.javaClass.getMethod("invoke", String::class.java)

        notifications.setNotificationsEnabled(false)
        invoke.invoke(bridge, """{"method":"hasNotificationPermission","callback":"cb1","args":{}}""")
        // answer runs twice, first for the message and then for the check; once the reply is in,
        // the second call finds it at once.
        assertTrue(answer(web, "cb1"), answer(web, "cb1").contains("\"value\":false"))

        notifications.setNotificationsEnabled(true)
        invoke.invoke(bridge, """{"method":"hasNotificationPermission","callback":"cb2","args":{}}""")
        assertTrue(answer(web, "cb2"), answer(web, "cb2").contains("\"value\":true"))
    }

    private fun answer(web: WebView, callback: String): String {
        val end = System.currentTimeMillis() + 10_000
        // Matches the bare callback name anywhere in the latest evaluated script, waiting up to 10
        // s and draining the main looper every 50 ms. On timeout it returns the last script, so
        // the caller's check fails with that script as its message.
        while (!shadowOf(web).lastEvaluatedJavascript.orEmpty().contains(callback) && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return shadowOf(web).lastEvaluatedJavascript.orEmpty()
    }
}

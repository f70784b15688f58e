/*
 * Opens WebViewActivity on an https URL and calls its WebChromeClient's onJsPrompt directly with
 * the key_fetch_native_info prompt. The prompt is sent once for a page on the opening host and
 * once for a page on another host. Each answer is captured through the receiver handed to
 * JsPromptResult, which runs when the result is completed.
 */
package com.qualenex.diandian.activity

import android.content.Intent
import android.webkit.JsPromptResult
import android.webkit.WebView
import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.diandian.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    /** Asking for the native info, a page on the host the screen was opened on gets the device id; one elsewhere gets none. */
    @Test
    fun onlyThePagesOwnHostGetsTheDeviceId() {
        XYUtilsCenter.init(RuntimeEnvironment.getApplication())
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("h5_url", "https://www.app.example/aboutV3")
        val controller = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup()
        val page = controller.get()
        val web = page.findViewById<WebView>(R.id.webView)!!
        val chrome = shadowOf(web).webChromeClient

        // Returns the first recorded answer, or null if the client never completed the prompt; the
        // same-host case then fails at the !!.
        fun answerTo(pageUrl: String): String? {
            val answers = mutableListOf<String?>()
            val result = JsPromptResult { answers += (it as JsPromptResult).stringResult }
            chrome.onJsPrompt(web, pageUrl, "", "key_fetch_native_info", result)
            return answers.firstOrNull()
        }

        assertTrue(answerTo("https://www.app.example/help")!!.contains("deviceId"))
        // The other host gets an empty string rather than null, so the prompt is still completed,
        // just without data.
        assertEquals("", answerTo("https://www.other.example/page"))
        // Taking the activity through pause, stop and destroy tears the WebView down inside the
        // test.
        controller.pause().stop().destroy()
    }
}

/*
 * Calls WebViewCoreManager.downloadCore with a listener that records each failure, relying on the
 * Robolectric environment being off Wi-Fi, and expects the skip to come back through
 * onCoreDownloadFailed.
 */
package com.qualenex.lib_webview

import com.lorvodex.xywebview.webview.core.WebViewCoreDownloadListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WebViewCoreManagerTest {

    /** Off Wi-Fi a core download outside the MP scene is skipped, and its listener hears so. */
    @Test
    fun skippedDownloadOffWifiTellsTheListener() {
        val failures = mutableListOf<Throwable>()
        val target = File(RuntimeEnvironment.getApplication().cacheDir, "core.zip")
        WebViewCoreManager.downloadCore("https://cdn.app.example/core.zip", null, target, object : WebViewCoreDownloadListener {
            override fun onCoreDownloadSuccess(downloadFile: File) {}
            override fun onCoreDownloadFailed(throwable: Throwable) { failures += throwable }
        }, null)
        // Exactly one failure, seen with no looper run in between, means the skip is reported
        // before downloadCore returns.
        assertEquals(1, failures.size)
    }
}

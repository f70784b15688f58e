/*
 * Checks that asking the core to install when nothing has been downloaded reports failure to the
 * listener once and never reports success.
 */
package com.lorvodex.xywebview.webview.redcore

import android.app.Application
import com.lorvodex.xywebview.webview.core.WebViewCoreConfig
import com.lorvodex.xywebview.webview.core.WebViewCoreInstallListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An install asked for while no core file has been downloaded ends with a failure the caller hears. */
@RunWith(RobolectricTestRunner::class)
class RedWebViewCoreTest {

    @Test
    fun installWithoutDownloadedFileReportsFailure() {
        val app = RuntimeEnvironment.getApplication() as Application
        // The config's map carries a core version of 5 as JSON; the test downloads nothing before
        // installing.
        val config = WebViewCoreConfig("r1", "true", 1, mutableMapOf("config" to "{\"CORE_VERSION\":5}"))
        val core = RedWebViewCore(app, config)
        val results = mutableListOf<String>()

        core.installCore(object : WebViewCoreInstallListener {
            override fun onCoreInstalledFailed(throwable: Throwable?) {
                results += "failed"
            }

            override fun onCoreInstalled() {
                results += "installed"
            }
        })

        // Exactly one failed entry and no installed entry; the listener has already been called
        // when installCore returns, since nothing waits afterwards.
        assertEquals(listOf("failed"), results)
    }
}

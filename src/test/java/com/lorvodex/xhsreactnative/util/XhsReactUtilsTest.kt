/*
 * Checks that loading a font from a remote address calls its result callback exactly once when the
 * download finishes straight away. The test points the application singleton and the utility
 * center at the Robolectric application. It then installs a network delegate whose downloader
 * reports a temporary local file as finished, with no network use. This lets the font load run
 * through to its callback before the assertion reads the results.
 */
package com.lorvodex.xhsreactnative.util

import android.net.Uri
import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.download.download.utils.Downloader
import com.lorvodex.download.downloader.database.DownloadModel
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.download.downloader.request.DownloadTimeoutLevel
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.common.provider.IAppNetworkDelegate
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhsreactnative.XhsReactApplication
import java.io.File
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class XhsReactUtilsTest {
    @Test
    fun aDownloadedFontReportsItsResult() {
        // Sets the static currentApplication field by reflection, with a null receiver because the
        // field is static, so code that reads it gets the test application.
        XhsReactApplication::class.java.getDeclaredField("currentApplication").apply { isAccessible = true }
            .set(null, RuntimeEnvironment.getApplication())
        XYUtilsCenter.init(RuntimeEnvironment.getApplication())
        // An empty temporary .ttf file is the downloaded font, created before the delegate so the
        // downloader can hand out its path.
        val font = File.createTempFile("font", ".ttf")
        // Only getDownloader is usable here: the client is null and both service factories throw,
        // so the font path fails the test if it reaches them.
        AppProviderManager.getInstance().networkDelegate = object : IAppNetworkDelegate {
            override fun getOkHttpClient(): OkHttpClient? = null
            override fun <T> createService(service: Class<T>): T = throw UnsupportedOperationException()
            override fun <T> createNetworkService(service: Class<T>): T = throw UnsupportedOperationException()
            override fun getDownloader(): Downloader = object : Downloader {
                override fun download(url: String?, checkMd5: String?, downloadDir: String, callback: IXYDownloadCallback?,
                                      downloadCompletePath: String?, priority: DownloadPriority, disableHeaderMatch: Boolean): Boolean {
                    // Reports success at once, on the calling thread, with the temporary file's
                    // path, whatever URL, checksum or directory was asked for.
                    callback?.onFinished(font.absolutePath)
                    return true
                }
                // The longer overload drops its extra options and forwards to the short one, so
                // both calls end the same way.
                override fun download(url: String?, checkMd5: String?, downloadDir: String, callback: IXYDownloadCallback?,
                                      downloadCompletePath: String?, priority: DownloadPriority, disableHeaderMatch: Boolean, biz: String,
                                      timeoutLevel: DownloadTimeoutLevel, retryCount: Int, supportResume: Boolean, replaceHeader: String?): Boolean =
                    download(url, checkMd5, downloadDir, callback, downloadCompletePath, priority, disableHeaderMatch)
                override fun pause(url: String?) {}
                override fun resume(url: String?) {}
                override fun cancel(url: String?) {}
                override fun searchDownloadInfo(downloadUrl: String?): List<DownloadModel> = emptyList()
            }
        }
        // Collects each reported result; the Boolean is recorded but its value is not checked.
        val results = mutableListOf<Boolean>()
        XhsReactUtils.loadFontFromUri(Uri.parse("https://example.com/demo.ttf"), "demo", "ttf") { results.add(it) }
        // One entry means the callback fired once and before the assertion; zero or two entries
        // both fail.
        assertEquals(1, results.size)
    }
}

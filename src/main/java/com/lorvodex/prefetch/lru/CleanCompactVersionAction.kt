/*
 * Deletes the secondary cache hub's pull-SDK cache directory and its WebView resource directory.
 * Either one is skipped when the hub is null, the path is missing, or the path is not a directory.
 */
package com.lorvodex.prefetch.lru

import com.lorvodex.prefetch.external.XyPrefetchRuntime
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger

internal object CleanCompactVersionAction: () -> Unit {
    override fun invoke() {
        try {
            XyPrefetchRuntime.secondaryCacheHub?.getPullSdkCacheDir().also {
                if (it?.exists() == true && it.isDirectory) {
                    it.deleteRecursively()
                }
            }
            XyPrefetchRuntime.secondaryCacheHub?.getWebViewResourceDir().also {
                if (it?.exists() == true && it.isDirectory) {
                    it.deleteRecursively()
                }
            }
        } catch (throwable: Throwable) {
            // Any throwable is logged and swallowed; one thrown while deleting the first directory
            // skips the second.
            XyPrefetchLogger.log(
                XyPrefetchLogLevel.ERROR,
                "XyPrefetchGcHelper",
                "error when clean compact version",
                throwable
            )
        }
    }

}

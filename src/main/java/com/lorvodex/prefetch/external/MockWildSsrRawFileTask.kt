/*
 * Creates fileCount dummy 1 KB files in the raw data directory of the web SSR cache space and logs
 * each name, to simulate stray raw SSR files for testing.
 */
package com.lorvodex.prefetch.external

import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.KVSpaceEnum
import java.io.File
import java.io.FileOutputStream

internal class MockWildSsrRawFileTask : (() -> Unit) {

    var fileCount = 0

    override fun invoke() {
        val kvSpaceEnum = KVSpaceEnum.KV_WEB_SSR_SPACE
        // If no hub exists for the space, rawDataDir is null and File resolves each name against
        // the working directory instead.
        val rawDataDir = KVHub.getCacheHub(kvSpaceEnum)?.getRawDataDir(kvSpaceEnum)
        val mockBuffer = ByteArray(1024)
        for (i in 1..fileCount) {
            // Names join the current millis and the loop index, for example "<millis>-3".
            val newFile = File(rawDataDir, System.currentTimeMillis().toString() + "-$i")
            // Write failures are swallowed, and the debug log below still runs.
            runCatching {
                FileOutputStream(newFile).use { fileOutputStream ->
                    fileOutputStream.write(mockBuffer)
                    fileOutputStream.flush()
                }
            }
            XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "XyPrefetch", "create file: ${newFile.name} for test wild raw ssr file")
        }
    }

}

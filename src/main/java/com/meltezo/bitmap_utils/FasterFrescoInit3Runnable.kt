/*
 * Runs on the main thread after the delay: it clears LoadTimeManager records, then starts local
 * image caching.
 */
package com.meltezo.bitmap_utils

import com.meltezo.bitmap_utils.apm_report.LoadTimeManager

class FasterFrescoInit3Runnable : Runnable {
    override fun run() {
        LoadTimeManager.clearAll()
        LocalImageCache.startCaching()
    }
}

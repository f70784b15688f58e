/*
 * On first use, starts one shared HandlerThread and a Handler for its looper.
 */
package com.lorvodex.utils.thread

import android.os.Handler
import android.os.HandlerThread

object LightKits {
    val asyncThread = HandlerThread("AsyncHTing").also {
        it.start()
    }

    val asyncHandler = Handler(asyncThread.looper)
}

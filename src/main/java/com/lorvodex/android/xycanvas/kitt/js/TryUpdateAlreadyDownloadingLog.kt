/*
 * Gives the message for an update attempt that is skipped because a download is already in
 * progress. It holds no state, so INSTANCE can be shared.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class TryUpdateAlreadyDownloadingLog : () -> String {
    /**
     * When PatchProxy reports a supported result, that result is returned instead of the text
     * below.
     */
    override fun invoke(): String = PatchProxy.proxy0Para(this, TryUpdateAlreadyDownloadingLog::class.java, 78210).let { result ->
            if (result.isSupported) return@let result.result as String
            return@let "Update DSL JS SDK: already downloading"
        }
    companion object {
        @JvmField
        val INSTANCE: TryUpdateAlreadyDownloadingLog = TryUpdateAlreadyDownloadingLog()
    }
}

/*
 * Generate-URL callback for the long-image share, and it only records timing. A non-empty path is
 * logged as an "image" success, a null or empty one as a fail, with elapsed time measured from the
 * startTime passed in.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.robust.PatchProxy


class HistoryChatActivityHandleShareItemClick12(val messageIds: List<String>, val startTime: Long) : Function1<String?, Unit> {

    override fun invoke(p1: String?) {
        onImageReady(p1)
    }

    fun onImageReady(imagePath: String?) {
        if (PatchProxy.proxyVoid1Para(imagePath, this, HistoryChatActivityHandleShareItemClick12::class.java, 90913)) {
            return
        }
        if (!imagePath.isNullOrEmpty()) {
            UBATrackerUtils.shareImageTimeConsuming("image", "success", messageIds.size, System.currentTimeMillis() - startTime)
        } else {
            UBATrackerUtils.shareImageTimeConsuming("image", "fail", messageIds.size, System.currentTimeMillis() - startTime)
        }
    }
}

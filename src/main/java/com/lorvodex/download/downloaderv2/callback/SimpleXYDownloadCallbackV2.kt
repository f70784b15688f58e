/*
 * Gives IXYDownloadCallbackV2 implementers empty bodies, so subclasses override only the events
 * they need. onStart and onPause are not overridden here, so they fall back to the interface's
 * defaults, which call up to IXYDownloadCallback.
 */
package com.lorvodex.download.downloaderv2.callback

import com.lorvodex.download.downloaderv2.data.DownloadV2RequestTracker

open class SimpleXYDownloadCallbackV2 : IXYDownloadCallbackV2 {
    override fun onConnected(tracker: DownloadV2RequestTracker) {}

    override fun onTaskBegin(tracker: DownloadV2RequestTracker) {}
    override fun onTaskCancel(tracker: DownloadV2RequestTracker) {}
    override fun onTaskError(tracker: DownloadV2RequestTracker) {}
    override fun onTaskSuc(tracker: DownloadV2RequestTracker, localPath: String) {}

    override fun onProgress(progress: Int) {}

    override fun onProgress(soFarBytes: Long, totalBytes: Long) {}

    override fun onWait() {}
    
    /**
     * These deprecated overrides call the interface's empty defaults, so all three do nothing.
     */
    @Deprecated("Use onTaskSuc instead")
    override fun onFinished(filePath: String?) {
        super.onFinished(filePath)
    }
    
    @Deprecated("Use onTaskCancel instead")
    override fun onCancel() {
        super.onCancel()
    }
    
    @Deprecated("Use onTaskError instead")
    override fun onError(error: String?) {
        super.onError(error)
    }
}

/*
 * Wraps a caller's optional IXYDownloadCallbackV2. It writes each lifecycle event, tagged with the
 * request URL, to DefaultDownloadLog, then passes the event on unchanged. When the callback is
 * null, the ?. calls skip forwarding and only the log lines remain. Because it extends
 * SimpleXYDownloadCallbackV2, the deprecated onFinished, onCancel and onError use that class's
 * empty defaults and never reach the wrapped callback.
 */
package com.lorvodex.download.downloaderv2.callback

import com.lorvodex.download.downloaderv2.data.DownloadV2Request
import com.lorvodex.download.downloaderv2.data.DownloadV2RequestTracker
import com.lorvodex.download.downloaderv2.log.DefaultDownloadLog

/**
 * 下载回调V2包装类
 * 写 log 后转发给业务方的 IXYDownloadCallbackV2 回调
 */
class DownloadCallbackV2Wrapper(
    val request: DownloadV2Request,
    val callback: IXYDownloadCallbackV2?
) : SimpleXYDownloadCallbackV2() {

    override fun onWait() {
        DefaultDownloadLog.log(" onWait, ${this.request.url}")
        callback?.onWait()
    }

    override fun onConnected(tracker: DownloadV2RequestTracker) {
        DefaultDownloadLog.log(" onConnected, ${this.request.url} ")
        callback?.onConnected(tracker)
    }

    override fun onStart() {
        DefaultDownloadLog.log(" onStart, ${this.request.url}")
        callback?.onStart()
    }

    override fun onPause() {
        DefaultDownloadLog.log(" onPause, ${this.request.url}")
        callback?.onPause()
    }

    /**
     * Both progress overloads forward without logging, unlike the other events, so the log gets no
     * entry per progress update.
     */
    override fun onProgress(soFarBytes: Long, totalBytes: Long) {
        callback?.onProgress(soFarBytes, totalBytes)
    }

    override fun onProgress(progress: Int) {
        callback?.onProgress(progress)
    }

    override fun onTaskBegin(tracker: DownloadV2RequestTracker) {
        DefaultDownloadLog.log (" onTaskBegin : ${this.request.url}")
        callback?.onTaskBegin(tracker)
    }

    /**
     * Only the URL is logged here; localPath goes to the wrapped callback but not into the log
     * line.
     */
    override fun onTaskSuc(tracker: DownloadV2RequestTracker, localPath: String) {
        DefaultDownloadLog.log(" onTaskSuc, ${this.request.url}" )
        callback?.onTaskSuc(tracker, localPath)
    }

    override fun onTaskError(tracker: DownloadV2RequestTracker) {
        DefaultDownloadLog.log(" onTaskError, ${this.request.url}")
        callback?.onTaskError(tracker)
    }

    override fun onTaskCancel(tracker: DownloadV2RequestTracker) {
        DefaultDownloadLog.log(" onTaskCancel, ${this.request.url}")
        callback?.onTaskCancel(tracker)
    }
}

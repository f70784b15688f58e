/*
 * Describes one download: the constructor parameters carry the options, and init builds a tracker
 * and a callback wrapper that both hold this request. The lifecycle methods begin, failWith,
 * succeed, reportError and track update the tracker's state first, and those that notify then hand
 * the tracker to the wrapper. equals, hashCode and toString look only at the constructor options,
 * so the tracker, the bound DownloadRequest and the file never affect them. Instances are usually
 * made through newBuilder.
 */
package com.lorvodex.download.downloaderv2.data

import com.lorvodex.download.downloader.request.DownloadNetControl
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.download.downloader.request.DownloadRequest
import com.lorvodex.download.downloader.request.DownloadScene
import com.lorvodex.download.downloader.request.DownloadTimeoutLevel
import com.lorvodex.download.downloaderv2.callback.DownloadCallbackV2Wrapper
import com.lorvodex.download.downloaderv2.callback.IXYDownloadCallbackV2
import java.io.File

/**
 * Download 请求结构体
 */
class DownloadV2Request constructor(
    var url: String? = null,
    var fileMD5: String? = null,
    var downloadDir: String = "",
    var callback: IXYDownloadCallbackV2? = null,
    var downloadCompletePath: String = "",
    var priority: DownloadPriority = DownloadPriority.DOWNLOAD_NORMAL,
    var disableHeaderMatch: Boolean = false,
    var maxRetryCount: Int = 0,
    var callTimeout: Int = -1,
    var rateLimitOfRestrain: Long = DownloadV2Request.defaultRateLimit,
    var biz: String = "",
    var name: String = "",
    var timeoutLevel: DownloadTimeoutLevel = DownloadTimeoutLevel.DEFAULT_10,
    var supportResume: Boolean = true,
    var source: String = "",
    var netControl: DownloadNetControl = DownloadNetControl.IGNORE,
    var scene: DownloadScene = DownloadScene.COMMON,
    var weakNetworkBackoffStrategy: BackoffStrategy = BackoffStrategy.NONE,
    var nonMainThreadCallback: Boolean = false,
) {
    /**
     * Set only by bindRequest, and null until then.
     */
    var request: DownloadRequest? = null

    //下载文件路径
    var file: File? = null
    var tracker: DownloadV2RequestTracker
    var callbackWrapper: IXYDownloadCallbackV2

    /**
     * Runs after the constructor properties are assigned, so the tracker and wrapper receive a
     * request whose options are already filled in; the wrapper is given the callback value held at
     * construction.
     */
    init {
        this.tracker = DownloadV2RequestTracker(this)
        this.callbackWrapper = DownloadCallbackV2Wrapper(this, callback)
    }

    companion object {
        /**
         * Read as a default argument each time a request or builder is created, so changing it
         * affects only requests and builders made afterwards; it starts at the largest Long value.
         */
        var defaultRateLimit = Long.MAX_VALUE

        // 这个方法负责创建 RequestBuilder
        @JvmStatic
        fun newBuilder(): DownloadV2RequestBuilder {
            return DownloadV2RequestBuilder.newInstance()
        }
    }

    /**
     * Records the error state and code on the tracker but calls no callback, unlike failWith; a
     * null message is replaced by fixed placeholder text.
     */
    fun reportError(errCode: Int, errorMsg: String?) {
        val msg = errorMsg ?: "errorMsg is null "
        tracker.updateState(DownloadTrackState.TASK_ERROR)
        tracker.recordError(errCode, msg)
    }

    /**
     * The tracker is updated before it is handed to onTaskBegin.
     */
    fun begin() {
        tracker.updateState(DownloadTrackState.TASK_BEGIN)
        callbackWrapper.onTaskBegin(tracker)
    }

    /**
     * Records the enum's code and message, then notifies onTaskError; for example ERROR_EMPTY_URL
     * records -1 with "empty url".
     */
    fun failWith(errorType: DownloadErrorType) {
        tracker.updateState(DownloadTrackState.TASK_ERROR)
        tracker.recordError(errorType.errorCode, errorType.errorMsg)
        callbackWrapper.onTaskError(tracker)
    }

    fun succeed(
        sucFrom: DownloadSuc, path: String = "",
        retryCount: Int = 0,
        triggerCallback: Boolean = true,
        fileSize: Long = 0
    ) {
        tracker.updateState(DownloadTrackState.TASK_SUC)
        tracker.downloadSuc = sucFrom
        // 在 Success 状态下，记录重试次数，状态码，资源大小
        tracker.retryCount = retryCount
        // Success always records status 0, whatever status the tracker held before.
        tracker.status = 0
        tracker.resourceSize = fileSize
        // With triggerCallback false the success is still recorded on the tracker, but onTaskSuc
        // is skipped, and path is then not used at all.
        if (triggerCallback) {
            callbackWrapper.onTaskSuc(tracker, path)
        }

    }

    /**
     * Sets any state directly, with no error data and no callback.
     */
    fun track(state: DownloadTrackState) {
        tracker.updateState(state)
    }

    fun bindRequest(request: DownloadRequest) {
        this.request = request
    }

    /**
     * Lists every constructor option, including the callback, but not the tracker, bound request
     * or file.
     */
    override fun toString(): String {
        return "DownloadV2Request(url=$url, fileMD5=$fileMD5, downloadDir=$downloadDir, callback=$callback, downloadCompletePath=$downloadCompletePath, priority=$priority, disableHeaderMatch=$disableHeaderMatch, maxRetryCount=$maxRetryCount, callTimeout=$callTimeout, rateLimitOfRestrain=$rateLimitOfRestrain, biz=$biz, name=$name, timeoutLevel=$timeoutLevel, supportResume=$supportResume, source=$source, netControl=$netControl, scene=$scene, weakNetworkBackoffStrategy=$weakNetworkBackoffStrategy, nonMainThreadCallback=$nonMainThreadCallback)"
    }

    /**
     * Compares all 19 constructor options, with the callback compared through its own equals, so
     * two requests built from the same builder settings are equal even though each has its own
     * tracker.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadV2Request) return false
        return url == other.url
                && fileMD5 == other.fileMD5
                && downloadDir == other.downloadDir
                && callback == other.callback
                && downloadCompletePath == other.downloadCompletePath
                && priority == other.priority
                && disableHeaderMatch == other.disableHeaderMatch
                && maxRetryCount == other.maxRetryCount
                && callTimeout == other.callTimeout
                && rateLimitOfRestrain == other.rateLimitOfRestrain
                && biz == other.biz
                && name == other.name
                && timeoutLevel == other.timeoutLevel
                && supportResume == other.supportResume
                && source == other.source
                && netControl == other.netControl
                && scene == other.scene
                && weakNetworkBackoffStrategy == other.weakNetworkBackoffStrategy
                && nonMainThreadCallback == other.nonMainThreadCallback
    }

    /**
     * Mixes the same fields as equals, in the same order, with multiplier 31; null values add 0
     * and booleans add 1 or 0. With url and fileMD5 both null, result is still 0 when downloadDir
     * is reached. Every field is a var, so changing one after the request is used as a HashMap key
     * or HashSet element changes its hash, and the entry can no longer be found.
     */
    override fun hashCode(): Int {
        var result = url?.hashCode() ?: 0
        result = 31 * result + (fileMD5?.hashCode() ?: 0)
        result = 31 * result + downloadDir.hashCode()
        result = 31 * result + (callback?.hashCode() ?: 0)
        result = 31 * result + downloadCompletePath.hashCode()
        result = 31 * result + priority.hashCode()
        result = 31 * result + (if (disableHeaderMatch) 1 else 0)
        result = 31 * result + maxRetryCount
        result = 31 * result + callTimeout
        result = 31 * result + rateLimitOfRestrain.hashCode()
        result = 31 * result + biz.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + timeoutLevel.hashCode()
        result = 31 * result + (if (supportResume) 1 else 0)
        result = 31 * result + source.hashCode()
        result = 31 * result + netControl.hashCode()
        result = 31 * result + scene.hashCode()
        result = 31 * result + weakNetworkBackoffStrategy.hashCode()
        result = 31 * result + (if (nonMainThreadCallback) 1 else 0)
        return result
    }


    /**
     * Adds diff to the tracker's running limit duration; calls accumulate, so 200 then 300 adds
     * 500, and a negative diff lowers the total.
     */
    fun addElapsed(diff: Long) {
        tracker.metrics.limitDuration += diff
    }
}

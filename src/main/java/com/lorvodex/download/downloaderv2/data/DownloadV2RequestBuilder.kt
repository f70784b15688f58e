/*
 * Collects request options through chained setters, each returning this same builder, and build()
 * makes a new DownloadV2Request from the current values. Fields start with the same defaults as
 * the request constructor, and rateLimitOfRestrain copies DownloadV2Request.defaultRateLimit when
 * the builder is created. Each build() call yields a separate request with its own tracker and
 * callback wrapper, and those requests are equal under equals.
 */
package com.lorvodex.download.downloaderv2.data

import com.lorvodex.download.downloader.request.DownloadNetControl
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.download.downloader.request.DownloadScene
import com.lorvodex.download.downloader.request.DownloadTimeoutLevel
import com.lorvodex.download.downloaderv2.BizType
import com.lorvodex.download.downloaderv2.callback.IXYDownloadCallbackV2

class DownloadV2RequestBuilder {
    private var url: String? = null
    private var fileMD5: String? = null
    private var downloadDir: String = ""
    private var downloadCompletePath: String = ""
    private var callback: IXYDownloadCallbackV2? = null
    private var priority: DownloadPriority = DownloadPriority.DOWNLOAD_NORMAL
    /**
     * This field, callTimeout, rateLimitOfRestrain, supportResume, netControl, scene and
     * weakNetworkBackoffStrategy have no setter in this builder, so build() always passes their
     * initial values.
     */
    private var disableHeaderMatch: Boolean = false
    private var maxRetryCount: Int = 0
    private var callTimeout: Int = -1
    /**
     * Captured when the builder is made, so a later change to defaultRateLimit does not reach a
     * builder that already exists.
     */
    private var rateLimitOfRestrain: Long = DownloadV2Request.defaultRateLimit
    /**
     * Filled only by setBiz, which stores the BizType's bizName rather than free text.
     */
    private var biz: String = ""
    private var name: String = ""
    private var timeoutLevel: DownloadTimeoutLevel = DownloadTimeoutLevel.DEFAULT_10
    private var supportResume: Boolean = true
    private var source: String = ""
    private var netControl: DownloadNetControl = DownloadNetControl.IGNORE
    private var scene: DownloadScene = DownloadScene.COMMON
    private var weakNetworkBackoffStrategy: BackoffStrategy = BackoffStrategy.NONE
    private var nonMainThreadCallback: Boolean = false

    companion object {
        // 这个方法负责创建 RequestBuilder
        @JvmStatic
        fun newInstance(): DownloadV2RequestBuilder {
            // The same result as DownloadV2Request.newBuilder, which delegates here.
            return DownloadV2RequestBuilder()
        }
    }

    /**
     * Null is accepted and not checked here; build() passes it through unchanged.
     */
    fun setUrl(url: String?): DownloadV2RequestBuilder {
        this.url = url
        return this
    }

    fun setFileMD5(fileMD5: String?): DownloadV2RequestBuilder {
        this.fileMD5 = fileMD5
        return this
    }

    fun setDownloadDir(downloadDir: String): DownloadV2RequestBuilder {
        this.downloadDir = downloadDir
        return this
    }

    fun setCallback(callback: IXYDownloadCallbackV2?): DownloadV2RequestBuilder {
        this.callback = callback
        return this
    }

    fun setDownloadCompletePath(downloadCompletePath: String): DownloadV2RequestBuilder {
        this.downloadCompletePath = downloadCompletePath
        return this
    }

    fun setPriority(priority: DownloadPriority): DownloadV2RequestBuilder {
        this.priority = priority
        return this
    }

    /**
     * No range check, so any Int, including a negative one, reaches the request as given.
     */
    fun setMaxRetryCount(maxRetryCount: Int): DownloadV2RequestBuilder {
        this.maxRetryCount = maxRetryCount
        return this
    }

    fun setName(name: String): DownloadV2RequestBuilder {
        this.name = name
        return this
    }

    fun setTimeoutLevel(timeoutLevel: DownloadTimeoutLevel): DownloadV2RequestBuilder {
        this.timeoutLevel = timeoutLevel
        return this
    }

    fun setSource(source: String): DownloadV2RequestBuilder {
        this.source = source
        return this
    }

    /**
     * Only the bizName string is kept, so the request never holds the BizType itself.
     */
    fun setBiz(bizType: BizType): DownloadV2RequestBuilder {
        this.biz = bizType.bizName
        return this
    }

    fun setNonMainThreadCallback(nonMainThreadCallback: Boolean): DownloadV2RequestBuilder {
        this.nonMainThreadCallback = nonMainThreadCallback
        return this
    }

    fun build(): DownloadV2Request {

        // The arguments are positional and must stay in the constructor's parameter order; several
        // neighbouring parameters share the type String, such as biz, name and source, so a
        // reordering there would still compile but put values in the wrong fields. No option is
        // validated, so an empty or null url is passed on as is.
        return DownloadV2Request(
            url,
            fileMD5,
            downloadDir,
            callback,
            downloadCompletePath,
            priority,
            disableHeaderMatch,
            maxRetryCount,
            callTimeout,
            rateLimitOfRestrain,
            biz,
            name,
            timeoutLevel,
            supportResume,
            source,
            netControl,
            scene,
            weakNetworkBackoffStrategy,
            nonMainThreadCallback
        )
    }
}

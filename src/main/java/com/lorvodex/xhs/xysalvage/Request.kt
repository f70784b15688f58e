/*
 * Describes one salvage job and runs it as an ordered chain of interceptors. A Builder collects
 * the settings and three caller-supplied interceptor lists, and the init block arranges fixed and
 * supplied interceptors according to the job's Source. execute runs the whole chain on the calling
 * worker thread. executeAsync runs the part up to the CDN step at once and queues the rest on
 * XYSalvage's executor. Both wrap the run with reportStart and reportResult, which feed
 * XYSalvage.trackChain, and the request object itself is handed to every interceptor, so its
 * mutable fields carry state along the chain.
 */
package com.lorvodex.xhs.xysalvage

import androidx.annotation.WorkerThread

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.error.LaunchUploadFileEmptyException
import com.lorvodex.xhs.xysalvage.internal.AckUrlInterceptor
import com.lorvodex.xhs.xysalvage.internal.CdnURLInterceptor
import com.lorvodex.xhs.xysalvage.internal.LaunchInterceptor
import com.lorvodex.xhs.xysalvage.internal.LogDirInfoInterceptor
import com.lorvodex.xhs.xysalvage.internal.RealInterceptorChain
import com.lorvodex.xhs.xysalvage.internal.SaveSourceFileInterceptor
import com.lorvodex.xhs.xysalvage.internal.SendKvInterceptor
import com.lorvodex.xhs.xysalvage.internal.UploaderInterceptor
import com.lorvodex.xhs.xysalvage.internal.ZipFileInterceptor
import com.lorvodex.xhs.xysalvage.internal.ZipLogEndInterceptor
import com.lorvodex.xhs.xysalvage.internal.ZipLogInterceptor
import com.lorvodex.xhs.xysalvage.internal.listener.InterceptorEventDispatcher
import com.lorvodex.xhs.xysalvage.internal.model.CdnBucketConfig
import com.lorvodex.xhs.xysalvage.internal.model.LogDirModel
import com.lorvodex.xhs.xysalvage.listener.ChainInfo

import java.io.File

class Request(
    val source: Source,
    val tag: String,
    val token: String,

    val filePath: String,
    val strategy: XHSLog.SalvageStrategy,
    var appVersionCode: Int,
    var userId: String,
    var sessionId: String,

    val autoDeleteSrcFile: Boolean,

    val interceptors1st: List<AbsInterceptor>,
    val interceptors2nd: List<AbsInterceptor>,
    val interceptors3rd: List<AbsInterceptor>,

    val inCdnUrl: String,
    val cdnBucketConfig: CdnBucketConfig,

    val sendKvCallback: SendKvCallback
) {
    /**
     * Filled once by init from the Source and the three supplied lists. proceed and execute run
     * this list, but executeAsync builds its own lists instead.
     */
    internal val interceptors = mutableListOf<AbsInterceptor>()

    /**
     * Taken at construction, so every ChainInfo built for this request, start or end, carries the
     * same start time.
     */
    val startTime = System.currentTimeMillis()

    /***
     * just for interceptorListener
     */
    val eventDispatcher = InterceptorEventDispatcher()

    /**
     * These start empty and are public vars on the object passed to every interceptor, so any step
     * can set them for later steps to read.
     */
    var cdnURL: String = ""
    var uploadFiles: MutableList<File> = arrayListOf()
    var sendKvToken: String = ""

    var logDirModel = LogDirModel()

    /**
     * No-op callback for callers that need a Callback but ignore the outcome.
     */
    val defaultCallback = object : Callback {
        override fun onResponse(response: Response) {

        }

        override fun onFailure(e: Throwable?) {

        }
    }

    /**
     * Ends a run. A LAUNCH request schedules PayloadCacheRetryHelper.delayRetry(60L) whatever the
     * outcome, even when tracking is then skipped. A LaunchUploadFileEmptyException returns before
     * trackChain, so that case is never counted.
     */
    internal fun reportResult(response: Response?) {
        if (source == Source.LAUNCH) {
            PayloadCacheRetryHelper.delayRetry(60L)
        }
        if (XYSalvage.debug) {
            eventDispatcher.statisticsListener?.onEnd("total_cost", this)
        }

        if (response?.e is LaunchUploadFileEmptyException) {
            return
        }
        val apmTag = source.APMTag

        // A null response is reported like a failure: state "fail", process "", count 0, failCount
        // 0. For example, onError in EnqueueObserver passes null here.
        val state = if (response?.state == Response.State.OK) "success" else "fail"
        val process = response?.process ?: ""
        val count = response?.uploadCount ?: 0
        val failCount = response?.uploadFailCount ?: 0
        XYSalvage.trackChain(ChainInfo(apmTag, state, process, count, failCount, startTime))
    }

    /**
     * LAUNCH requests get no "start" record, but reportResult still tracks their end, so launch
     * runs produce one ChainInfo instead of two.
     */
    private fun reportStart() {
        if (XYSalvage.debug) {
            eventDispatcher.statisticsListener?.onStart("total_cost", this)
        }

        if (source != Source.LAUNCH) {
            XYSalvage.trackChain(ChainInfo(source.APMTag, "start", "", 0, 0, startTime))
        }
    }

    /**
     * Runs ZipLog, interceptors1st and CdnURL synchronously and returns that response to the
     * caller. Uploading through interceptors2nd and the UploaderInterceptor is queued on the
     * executor whatever state that first response has, and only that queued part calls
     * reportResult. interceptors3rd and the init-built list are not used here.
     */
    internal fun executeAsync(): Response {
        reportStart()
        val tempInterceptors = mutableListOf<AbsInterceptor>()
        tempInterceptors.add(ZipLogInterceptor())
        tempInterceptors.addAll(interceptors1st)
        tempInterceptors.add(CdnURLInterceptor())
        // Each chain starts at index 0 over its own temporary list, and both halves receive this
        // same Request, so fields set in the first half are visible to the second.
        val first = RealInterceptorChain(this, 0, tempInterceptors).proceed(this)

        // upload runs later on the executor, after the CDN url has been fetched
        XYSalvage.runOnExecutor {
            val tempInterceptors1 = mutableListOf<AbsInterceptor>()
            tempInterceptors1.addAll(interceptors2nd)
            tempInterceptors1.add(UploaderInterceptor(cdnBucketConfig))

            val response = RealInterceptorChain(this, 0, tempInterceptors1).proceed(this)

            this.reportResult(response)
        }
        return first
    }

    /**
     * Blocking version: runs the full init-built chain and reports start and end around it, so it
     * must not be called on the main thread.
     */
    @WorkerThread
    internal fun execute(): Response {
        reportStart()

        val response = proceed()

        reportResult(response)

        return response
    }


    /**
     * Runs the chain without any reporting. Callers such as execute and EnqueueObserver handle
     * reportStart or reportResult themselves.
     */
    fun proceed(): Response {
        return RealInterceptorChain(this, 0, interceptors).proceed(this)
    }

    override fun toString(): String {
        return "Request(source=$source, tag='$tag', token='$token', filePath='$filePath', autoDeleteSrcFile:$autoDeleteSrcFile, " +
                "strategy=$strategy, appVersionCode=$appVersionCode, userId='$userId', sessionId='$sessionId', isPush=${isPush()}, isLaunch=${isLaunch()}, cdnURL='$cdnURL', uploadFiles=$uploadFiles)"
    }

    fun isLaunch() = this.source == Source.LAUNCH
    /**
     * Three sources count as push: PUSH_FILE, PUSH_LOG and PUSH_CUSTOM. Each of them gets an
     * AckUrlInterceptor in init.
     */
    fun isPush() = this.source == Source.PUSH_FILE || this.source == Source.PUSH_LOG || this.source == Source.PUSH_CUSTOM

    /**
     * Callback slot held for the SEND_KV flow. The Builder's default does nothing.
     */
    interface SendKvCallback {
        fun onSuccess(token: String)
        fun onFailure(error: Exception)
    }

    /**
     * Outcome callback used by EnqueueObserver. onFailure may receive null when a BAD response
     * carries no exception.
     */
    interface Callback {
        fun onResponse(response : Response)
        fun onFailure(e: Throwable?)
    }

    enum class Source(val tag: String) {
        Crash("crash"),
        Business("business"),
        BusinessFile("businessFile"),
        PUSH_LOG("pushlog"),
        PUSH_FILE("pushfile"),
        LAUNCH("launch"),
        ZIP_LOG("ziplog"),
        SEND_KV("send_kv"),
        PUSH_CUSTOM("pushcustom");

        /**
         * Same string as tag, used as the tag name in ChainInfo tracking.
         */
        val APMTag
            get() = tag;
    }

    /**
     * Mutable builder keyed by Source. Fields without setters, such as the interceptor lists,
     * inCdnUrl, cdnBucketConfig and sendKvCallback, are assigned directly as vars.
     */
    class Builder(val source: Source) {
        /**
         * Defaults to the source tag, for example "pushlog" for PUSH_LOG, unless setTag overrides
         * it.
         */
        var tag: String = source.tag
        var token: String = ""

        var interceptors1st = mutableListOf<AbsInterceptor>()
        var interceptors2nd = mutableListOf<AbsInterceptor>()
        var interceptors3rd = mutableListOf<AbsInterceptor>()

        var filePath: String = ""
        var autoDeleteSrcFile = false
        var strategy: XHSLog.SalvageStrategy = XHSLog.SalvageStrategy()
        var appVersionCode : Int = 0
        var userId: String = ""
        var sessionId: String = ""

        var inCdnUrl: String = ""
        /**
         * Evaluated when the Builder is constructed, so XYSalvage.dependencies must already be set
         * up by then.
         */
        var cdnBucketConfig: CdnBucketConfig = XYSalvage.dependencies.defaultCdnBucketConfig()

        var sendKvCallback: SendKvCallback = object : SendKvCallback {
            override fun onSuccess(token: String) {
            }

            override fun onFailure(error: Exception) {
            }
        }

        fun setTag(tag: String) = apply {
            this.tag = tag
        }

        fun setToken(token: String) = apply {
            this.token = token
        }

        fun setUserId(userId: String) = apply {
            this.userId = userId
        }

        fun setSessionId(sessionId: String) = apply {
            this.sessionId = sessionId
        }

        fun setAppVersionCode(appVersionCode: Int) = apply {
            this.appVersionCode = appVersionCode
        }

        fun setStrategy(strategy: XHSLog.SalvageStrategy) = apply {
            this.strategy = strategy
        }

        /**
         * Calling with one argument resets autoDeleteSrcFile to false, even if it was set earlier.
         */
        fun setFilePath(path: String, autoDeleteSrcFile : Boolean = false) = apply {
            this.filePath = path
            this.autoDeleteSrcFile = autoDeleteSrcFile
        }

        /**
         * The lists are passed by reference. init copies their contents into interceptors, so
         * later edits to a builder list do not change proceed or execute. executeAsync, however,
         * reads interceptors1st and interceptors2nd at call time and sees such edits.
         */
        fun build(): Request {
            return Request(
                source,
                tag,
                token,
                filePath,
                strategy,
                appVersionCode,
                userId,
                sessionId,
                autoDeleteSrcFile,
                interceptors1st,
                interceptors2nd,
                interceptors3rd,
                inCdnUrl,
                cdnBucketConfig,
                sendKvCallback
            )
        }


    }


    companion object {

        /**
         * Entry points used by EnqueueObserver to run a request and report its result.
         */
        internal fun proceedRequest(request: Request): Response {
            return request.proceed()
        }

        internal fun finishWith(request: Request, response: Response?) {
            request.reportResult(response)
        }
    }

    /**
     * Lays out the chain for each Source. Caller lists are placed between fixed steps. For
     * example, PUSH_LOG with one custom interceptor in each list gives ZipLog, LogDirInfo, c1,
     * CdnURL, c2, AckUrl, c3, Uploader, eight in all. Crash ends at CdnURL with no uploader, and
     * ZIP_LOG and SEND_KV never reach a CDN step. This block must stay after the interceptors
     * declaration, because initializers run in declaration order.
     */
    init {
        when (source) {
            Source.Crash -> {
                this.interceptors.add(ZipLogInterceptor())
                this.interceptors.addAll(interceptors1st)
                this.interceptors.add(CdnURLInterceptor())
            }
            Source.Business -> {
                this.interceptors.add(ZipLogInterceptor())
                this.interceptors.addAll(interceptors1st)
                this.interceptors.add(CdnURLInterceptor())
                this.interceptors.addAll(interceptors2nd)
                this.interceptors.add(UploaderInterceptor(cdnBucketConfig))
            }
            Source.BusinessFile -> {
                this.interceptors.add(ZipFileInterceptor())
                this.interceptors.addAll(interceptors1st)
                this.interceptors.add(SaveSourceFileInterceptor())
                this.interceptors.add(CdnURLInterceptor())
                this.interceptors.addAll(interceptors2nd)
                this.interceptors.add(UploaderInterceptor(cdnBucketConfig))
            }
            Source.PUSH_LOG -> {
                this.interceptors.add(ZipLogInterceptor())
                this.interceptors.add(LogDirInfoInterceptor())
                this.interceptors.addAll(interceptors1st)
                this.interceptors.add(CdnURLInterceptor())
                this.interceptors.addAll(interceptors2nd)
                this.interceptors.add(AckUrlInterceptor())
                this.interceptors.addAll(interceptors3rd)
                this.interceptors.add(UploaderInterceptor(cdnBucketConfig))
            }
            Source.PUSH_FILE -> {
                this.interceptors.add(ZipFileInterceptor())
                this.interceptors.addAll(interceptors1st)
                this.interceptors.add(CdnURLInterceptor())
                this.interceptors.addAll(interceptors2nd)
                this.interceptors.add(AckUrlInterceptor())
                this.interceptors.addAll(interceptors3rd)
                this.interceptors.add(UploaderInterceptor(cdnBucketConfig))
            }
            Source.PUSH_CUSTOM -> {
                this.interceptors.add(ZipFileInterceptor())
                this.interceptors.addAll(interceptors1st)
                this.interceptors.add(SaveSourceFileInterceptor())
                this.interceptors.add(CdnURLInterceptor())
                this.interceptors.addAll(interceptors2nd)
                this.interceptors.add(AckUrlInterceptor())
                this.interceptors.addAll(interceptors3rd)
                this.interceptors.add(UploaderInterceptor(cdnBucketConfig))
            }
            Source.LAUNCH -> {
                this.interceptors.add(LaunchInterceptor())
                this.interceptors.add(LogDirInfoInterceptor())
                this.interceptors.add(UploaderInterceptor(cdnBucketConfig))
            }
            Source.ZIP_LOG -> {
                this.interceptors.add(ZipLogInterceptor())
                this.interceptors.add(ZipLogEndInterceptor())
            }

            Source.SEND_KV -> {
                this.interceptors.add(SendKvInterceptor())
            }
        }
    }

}

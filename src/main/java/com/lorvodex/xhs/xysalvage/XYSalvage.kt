/*
 * A process-wide singleton that configures the log salvage SDK once and then reacts to
 * "upload_log" long-link pushes. initialize stores the app, flags, executor, dependencies and
 * callbacks, then sets up the cache, an optional disk-cache size limit and the HTTP layer, and
 * subscribes to pushes on the executor. Each push is parsed as JSON, cached under its token,
 * acknowledged to the report-state service and handed to a strategy Context. Errors reach
 * Dependencies.onError through reportError, and uploadRemainingFiles starts a LAUNCH Request only
 * once configuration is done.
 */
package com.lorvodex.xhs.xysalvage

import android.app.Application
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.autoDispose
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.config.ServerConfig
import com.lorvodex.xhs.xysalvage.error.NotUploadException
import com.lorvodex.xhs.xysalvage.error.XYSalvageException
import com.lorvodex.xhs.xysalvage.internal.ZipLogInterceptor
import com.lorvodex.xhs.xysalvage.internal.helper.CacheManager
import com.lorvodex.xhs.xysalvage.internal.model.CdnBucketConfig
import com.lorvodex.xhs.xysalvage.internal.net.AsyncSenderCallback
import com.lorvodex.xhs.xysalvage.internal.net.HttpManager
import com.lorvodex.xhs.xysalvage.internal.net.state.ReportResult
import com.lorvodex.xhs.xysalvage.internal.strategy.Context
import com.lorvodex.xhs.xysalvage.listener.ChainInfo
import com.lorvodex.xhs.xysalvage.listener.FileInfo
import com.lorvodex.xhs.xysalvage.listener.InstructListener
import com.lorvodex.xhs.xysalvage.listener.TrackerCallback
import com.lorvodex.xynetcore.client.PushCallback
import com.lorvodex.xynetcore.client.XyLonglink
import com.elvatix.diskcache.DiskCacheManager
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.OkHttpClient
import org.json.JSONObject

internal object XYSalvage {

    /**
     * Guards initialize with compareAndSet, so of several callers, even concurrent ones, only the
     * first does the setup.
     */
    private val initialized: AtomicBoolean = AtomicBoolean(false)

    /**
     * Separate from initialized, which flips before any field is assigned; this becomes true only
     * after all assignments, and is volatile so other threads see it.
     */
    @Volatile
    private var configured: Boolean = false

    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    lateinit var app: Application
        private set
    var debug: Boolean = false
        private set
    var onSit: Boolean = false
        private set
    val sdkVersion: String = "0.0.35"
    /**
     * Until initialize, this is the placeholder with empty ids and version code -1.
     */
    var dependencies: Dependencies = Dependencies.getDefault()
        private set
    var listener: InstructListener = InstructListener.default
        private set
    var callback: TrackerCallback = TrackerCallback.default
        private set
    var executor: Executor = XYThreadPools.thirdPool
        private set
    /**
     * Captured when the object is first loaded, not when initialize runs.
     */
    val startTime = System.currentTimeMillis()

    fun initialize(app: Application,
                   debug: Boolean,
                   onSit: Boolean,
                   executor: Executor,
                   dependencies :Dependencies,
                   listener: InstructListener =  InstructListener.default,
                   callback: TrackerCallback = TrackerCallback.default) {
        // Later calls return without changing anything, even if they pass different arguments.
        if (!initialized.compareAndSet(false, true)) {
            return
        }

        XHSLog.debugAppLog("XYSalvage","XYSalvage init, SDKVersion:$sdkVersion")

        this.app = app
        this.debug = debug
        this.onSit = onSit
        this.executor = executor
        this.dependencies = dependencies
        this.listener = listener
        this.callback = callback
        configured = true

        CacheManager.init(this.app)
        // The upload log directory gets a size cap only when the server config enables auto
        // clearing.
        if (dependencies.serverConfig().autoClearUploadLogDir) {
            DiskCacheManager.addDiskCacheEntry(
                    ZipLogInterceptor.uploadLogDir.absolutePath,
                    dependencies.serverConfig().uploadLogDirMaxSize
            )
        }

        HttpManager.init(onSit, dependencies.okhttpClient(), dependencies.referer())

        // Subscribes on the given executor with an unbound scope, so no lifecycle disposes it; an
        // error ends the stream after handlePushError runs.
        XyLonglink.subscribePush("upload_log")
                .subscribeOn(Schedulers.from(executor))
                .autoDispose(ScopeProvider.UNBOUND)
                .subscribe({ pushData ->
                    this.handlePushData(dependencies, pushData)
                }, {
                    this.handlePushError(dependencies, it)
                })
    }

    private fun handlePushData(dependencies: Dependencies, pushData: PushCallback.PushData) {
        XHSLog.debugAppLog("XYSalvage","Received upload_log: ${pushData.payload}")
        val payLoad: JSONObject
        try {
            payLoad = JSONObject(pushData.payload)
        } catch (e: Exception) {
            reportError(e, "Json Parse Error:${dependencies.userId()}")
            XHSLog.errorAppLog("XYSalvage","Json Parse upload_log Exception: ${e.message}")
            return
        }

        // A missing token becomes an empty string, and the payload is still cached and
        // acknowledged under it.
        val token = payLoad.optString("token", "")
        CacheManager.savePayload(token, payLoad.toString())

        // If no report-state service is available, the ack is skipped; either way the ack is
        // asynchronous and dispatch does not wait for it.
        HttpManager.getReportStateService()?.sendAckCommand(
                this.dependencies.appId(),
                sdkVersion,
                token,
                "",
                this.dependencies.deviceId(),
                object : AsyncSenderCallback<ReportResult> {
                    override fun onResponse(result: ReportResult) {
                        XHSLog.debugAppLog("XYSalvage","ack command success:$result")
                    }

                    override fun onFailure(error: Exception) {
                        XHSLog.debugAppLog("XYSalvage","ack command error:$error")
                    }
                })

        Context().dispatch(payLoad)
    }

    private fun handlePushError(dependencies: Dependencies, throwable: Throwable) {
        reportError(throwable, "Handle Push Data Error:${dependencies.userId()}")
        XHSLog.errorAppLog("XYSalvage","Handle Push Data Error: ${throwable}")
    }

    /**
     * NotUploadException is only logged at debug level and never forwarded to onError; every other
     * error is wrapped with msg.
     */
    fun reportError(e: Throwable, msg: String = "") {
        if (e is NotUploadException) {
            XHSLog.debugAppLog("XYSalvage",e.message)
            return
        }
        dependencies.onError(XYSalvageException(msg, e))
    }

    internal fun uploadRemainingFiles() {
        // Does nothing until initialize has assigned its fields, so the placeholder Dependencies
        // values never reach a Request.
        if (!configured) {
            return
        }
        XHSLog.debugAppLog("XYSalvage","Ready to upload remain files ...")
        // Uses the dependency values current at call time, with LAUNCH as the source.
        Request.Builder(Request.Source.LAUNCH)
                .setAppVersionCode(dependencies.appVersionCode())
                .setSessionId(dependencies.sessionId())
                .setUserId(dependencies.userId())
                .build().execute()
    }

    @JvmStatic
    internal fun trackChain(chainInfo: ChainInfo) {
        callback.onChainInfo(chainInfo)
    }

    @JvmStatic
    internal fun trackFile(fileInfo: FileInfo) {
        callback.onFileInfo(fileInfo)
    }

    private fun runAction(action: () -> Unit) = action()

    /**
     * Before initialize, this uses XYThreadPools.thirdPool (the default pool).
     */
    fun runOnExecutor(action: () -> Unit) {
        // The executor is read on each call, so after initialize the supplied executor is used.
        executor.execute { runAction(action) }
    }

    @JvmStatic
    fun isInitialized(): Boolean {
        return initialized.get()
    }


    /**
     * Hooks supplied by the host: the five identifiers are required, and the rest have defaults
     * that can be overridden.
     */
    abstract class Dependencies {
        /**
         * appId
         */
        abstract fun appId(): String

        /**
         *  appVersionCode
         */
        abstract fun appVersionCode(): Int

        /**
         *  sessionId
         */
        abstract fun sessionId(): String

        /**
         *  userId
         */
        abstract fun userId(): String

        /**
         *  deviceId
         */
        abstract fun deviceId(): String


        /**
         * 自定义一些服务端控制的动态参数
         */
        open fun serverConfig(): ServerConfig {
            return ServerConfig()
        }

        /**
         * 配置一些自定仪基本对象
         */

        open fun okhttpClient(): OkHttpClient? {
            return null
        }

        /**
         * 配置一些自定仪基本对象
         */

        open fun referer(): String {
            return ""
        }

        /**
         * 回调错误
         */
        open fun onError(err: Throwable) {
            XHSLog.debugAppLog("XYSalvage",err.message)
        }

        /**
         * 回执URL前缀
         */
        open fun crashFeedbackBaseUrl(): String {
            return ""
        }

        /**
         * CDN默认配置
         */
        open fun defaultCdnBucketConfig(): CdnBucketConfig {
            return CdnBucketConfig.getDefault()
        }

        companion object {
            /**
             * The placeholder used before initialize; getDefault returns this same instance each
             * time.
             */
            private val DEFAULT = object : Dependencies() {
                override fun appId(): String = ""
                override fun appVersionCode(): Int = -1
                override fun sessionId(): String = ""
                override fun userId(): String = ""
                override fun deviceId(): String = ""
            }

            fun getDefault(): Dependencies {
                return DEFAULT
            }
        }
    }
}

/*
 * Starts uploads for one business and file type in two ways. uploadFile adds a prioritised
 * RobusterTask to the shared RobusterQueue, which a Dispatcher drains. The
 * uploadFileAsyncWithRetry overloads instead build a RobusterDispatcher for each fileId, keep it
 * by soft reference in a shared map, and start it at once. Streamed data (header size, buffers,
 * finish) and cancel first look for that dispatcher and otherwise go to the queue. In both ways a
 * non-empty fileId gets the remotely configured path as a prefix when that path is non-empty.
 */
package com.lorvodex.uploader.api

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.robuster.core.logger.Logger
import com.lorvodex.uploader.api.dispatcher.Dispatcher
import com.lorvodex.uploader.api.internal.RemoteConfig
import com.lorvodex.uploader.api.internal.UploadFlowImplV2
import com.lorvodex.uploader.api.quque.RobusterQueue
import com.lorvodex.uploader.api.quque.RobusterTask
import com.lorvodex.uploader.api.quque.UploadTaskFilter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.PhoneUtils
import io.reactivex.functions.Consumer
import java.io.File
import java.io.IOException
import java.lang.ref.SoftReference
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

class RobusterClient(@BusinessTypeDef val business: Int,
                     @FileTypeDef val type: String,
                     val env: Env = Env.PROD) : IRobusterClient {

    companion object {
        /**
         * Shared by all clients and keyed by the prefixed fileId. Because the values are soft
         * references, the garbage collector may clear a dispatcher under memory pressure, and
         * later lookups then fall back to the queue.
         */
        private val dispatcherMap = ConcurrentHashMap<String, SoftReference<RobusterDispatcher>>()

        val robusterQueue = RobusterQueue()

        init {
            // Runs once, when the companion is first used, over the queue's waiting and running
            // task collections.
            Dispatcher(robusterQueue.waitingTasks, robusterQueue.runningTasks).start()
        }

        /**
         * Cancels matching queued tasks, then each still-reachable direct dispatcher whose params
         * pass the filter and carry a fileId. Cleared references are skipped, and no map entry is
         * removed.
         */
        fun cancelUploadTasks(filter: UploadTaskFilter) {
            RobusterClient.robusterQueue.cancelUploadTasks(filter)

            dispatcherMap.entries.forEach {
                val dispatcherRef = it.value
                val dispatcher: RobusterDispatcher? = dispatcherRef.get()
                if (dispatcher != null && filter.apply(dispatcher.params) && dispatcher.params.fileId != null) {
                    dispatcher.cancel(dispatcher.params.fileId!!)
                }
            }
        }
    }

    /***
     * 计算任务优先级
     */
    private fun calculateTaskPriority(): UploaderPriority =
            when {
                // Checked first, so "other" is LOW for every business.
                type == "other" -> UploaderPriority.LOW
                // For example, business 0 with "video" gives HIGH, but business 1 with "video"
                // gives NORMAL.
                business == 0 &&
                        type in arrayOf("video", "notes", "pre_post", "ec_video", "ec_image",
                                "livephoto", "live_video") -> {
                    UploaderPriority.HIGH
                }
                else -> UploaderPriority.NORMAL
            }

    override fun checkTokenValid(successCallback: ((result: List<MixedToken>) -> Unit)?,
                                 failCallback: (() -> Unit)?) {
        // Always builds PROD params, whatever env this client was created with.
        val params = RobusterParams(business, type = type, env = Env.PROD)
        val flow = UploadFlowImplV2(params)
        // When this returns a non-null list and successCallback is set, the list is passed on and
        // no request is made.
        val tokenList = flow.fetchAndVerifyTokens()

        // 没有可用的 token 或没有成功回调时，重新请求 token
        tokenList?.let { successCallback?.invoke(it) } ?: run {
            val sim = PhoneUtils.getSimOperator()

            // Runs on the LightExecutor io scheduler, and the UNBOUND scope ties the subscription
            // to no lifecycle.
            flow.requestTokens(sim, params.type, params.business, params.env.ordinal, true, false, 3, 14)
                    .subscribeOn(LightExecutor.io())
                    .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                    .subscribe(
                            Consumer<List<MixedToken>> { t ->
                                if (t.isEmpty()) {
                                    // An empty token list counts as a failure.
                                    failCallback?.invoke()
                                } else {
                                    // toList hands the caller a new list, not the one emitted.
                                    successCallback?.invoke(t.toList())
                                }
                            },
                            Consumer<Throwable> { t ->
                                Logger.exceptionWithMessage("requestTokens, failed", t)
                                failCallback?.invoke()
                            }
                    )
        }
    }

    override fun uploadFile(uploadable: Uploadable,
                            businessType: String,
                            resultListener: UploaderResultListener): String? {

        // 队列任务以原始 fileId 登记，上传参数与返回值使用加上 path 前缀的 fileId
        val path = RemoteConfig.getPath(business, type)
        val fileId = uploadable.fileId
        // For example, path "a" and fileId "f" give "a/f" on a "/" separator platform. If either
        // is empty, fileId is used unchanged, even when it is null.
        val finalFileId = if (!fileId.isNullOrEmpty() && path.isNotEmpty()) {
            path + File.separator + fileId
        } else {
            fileId
        }

        Logger.infoWithTag("Flow", "uploadFileAsyncWithRetry $finalFileId")

        val params = RobusterParams(
                business,
                uploadable.filePath,
                uploadable.fileBytes,
                uploadable.uri,
                type,
                env,
                finalFileId,
                businessType,
                uploadable.createUploadConfig(),
                uploadable.isMultiUpload,
                uploadable.useBreakPointContinue,
                calculateTaskPriority()
        )

        // Wraps the caller's listener so the queue entry is released after success or failure. The
        // caller is notified first, and finish gets the raw fileId, the same key the task was
        // added with.
        val listener = object : UploaderResultListener {
            override fun onSuccess(result: UploaderResult?) {
                resultListener.onSuccess(result)
                robusterQueue.finish(fileId)
            }

            override fun onFailed(errCode: String?, errMsg: String?) {
                resultListener.onFailed(errCode, errMsg)
                robusterQueue.finish(fileId)
            }

            override fun onMultiUploaderInit(isSuccess: Boolean) {
                resultListener.onMultiUploaderInit(isSuccess)
            }

            override fun onProgress(percent: Double) {
                resultListener.onProgress(percent)
            }

            override fun onStart() {
                resultListener.onStart()
            }

            override fun onTokenAccessed(mixedToken: MixedToken?) {
                resultListener.onTokenAccessed(mixedToken)
            }
        }

        // Returns without waiting: the upload runs when the Dispatcher takes the task from the
        // queue.
        robusterQueue.add(RobusterTask(fileId, params, listener))

        return finalFileId
    }

    @Deprecated(
            message = "兼容老用法"
    )
    override fun uploadFileAsyncWithRetry(path: String?,
                                          fileId: String?,
                                          resultListener: UploaderResultListener,
                                          businessType: String,
                                          fileBytes: ByteArray?,
                                          uploadConfig: UploadConfig?): String? {

        // Same path prefixing as uploadFile, but this overload takes the raw id and bytes
        // directly.
        var fId = fileId
        val path2 = RemoteConfig.getPath(business, type)
        if (!fId.isNullOrEmpty() && path2.isNotEmpty()) {
            fId = path2 + File.separator + fId
        }

        Logger.infoWithTag("Flow", "uploadFileAsyncWithRetry $fId")

        val params = RobusterParams(
                business = business,
                filePath = path,
                fileBytes = fileBytes,
                type = type,
                env = env,
                fileId = fId,
                business_type = businessType,
                uploadConfig = uploadConfig
        )

        // Requires a non-null fileId, since !! throws NullPointerException otherwise. A new
        // dispatcher replaces any earlier one stored under the same id.
        dispatcherMap[fId!!] = SoftReference(RobusterDispatcher(params, resultListener))

        // Started straight away, without the queue, so calculateTaskPriority has no effect on this
        // path.
        dispatcherMap[fId]?.get()?.start()

        return fId
    }

    override fun uploadFileAsyncWithRetry(uploadable: Uploadable,
                                          businessType: String,
                                          resultListener: UploaderResultListener): String? {
        val path = RemoteConfig.getPath(business, type)
        var fileId = uploadable.fileId
        if (!fileId.isNullOrEmpty() && path.isNotEmpty()) {
            fileId = path + File.separator + fileId
        }

        Logger.infoWithTag("Flow", "uploadFileAsyncWithRetry $fileId")

        // No priority argument is passed, unlike uploadFile.
        val params = RobusterParams(
                business,
                uploadable.filePath,
                uploadable.fileBytes,
                uploadable.uri,
                type,
                env,
                fileId,
                businessType,
                uploadable.createUploadConfig(),
                uploadable.isMultiUpload,
                uploadable.useBreakPointContinue,
        )

        // Needs a non-null fileId for the same !! reason, and also replaces any dispatcher already
        // stored under that id.
        dispatcherMap[fileId!!] = SoftReference(RobusterDispatcher(params, resultListener))

        dispatcherMap[fileId]?.get()?.start()

        return fileId
    }

    @Throws(IOException::class)
    override fun notifyHeaderSize(fileId: String?, size: Int) {
        // Sent to the direct dispatcher while its soft reference still holds it. With no entry, or
        // a cleared one, the elvis sends the call to the queue instead.
        val dispatcherSoftRef = dispatcherMap[fileId]
        dispatcherSoftRef?.get()?.notifyHeaderSize(fileId, size)
                ?: robusterQueue.notifyHeaderSize(fileId, size)
    }

    @Throws(IOException::class)
    override fun offerBuffer(fileId: String?, buffer: ByteBuffer?, offset: Long) {
        val dispatcherSoftRef = dispatcherMap[fileId]

        // Takes the same route as notifyHeaderSize: a live dispatcher gets the buffer, otherwise
        // the queue does.
        dispatcherSoftRef?.get()?.offerBuffer(fileId, buffer, offset)
                ?: robusterQueue.offerBuffer(fileId, buffer, offset)
    }

    @Throws(IOException::class)
    override fun offerFinish(fileId: String?) {
        val dispatcherSoftRef = dispatcherMap[fileId]

        // The end-of-data signal takes the same route, so it reaches whichever side received the
        // buffers.
        dispatcherSoftRef?.get()?.offerFinish(fileId)
                ?: robusterQueue.offerFinish(fileId)
    }

    /**
     * 取消 fileId 对应的传输请求
     */
    override fun cancel(fileId: String?) {
        // A null fileId does nothing.
        if (fileId != null) {
            // Cancels any live direct dispatcher, then also cancels in the queue, since the id may
            // have been used on either path.
            dispatcherMap[fileId]?.get()?.cancel(fileId)

            robusterQueue.cancel(fileId)

            // finish is the same call the wrapped listener makes on success or failure, so the
            // queue handles a cancelled task as a completed one.
            robusterQueue.finish(fileId)
        }
    }
}

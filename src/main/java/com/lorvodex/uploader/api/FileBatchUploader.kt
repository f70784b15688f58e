/*
 * Uploads a group of files through RobusterClient and reports each file's outcome, plus overall
 * progress and completion, to a BatchUploadListener. Legacy BatchParams are first turned into
 * Uploadable items and then take the same serial path as BatchParamsV2. In that path, uploadInner
 * starts one file, and one shared callback object starts the next file from onSuccess or onFailed
 * until every index is used, then calls onComplete. The parallel path starts every file at once,
 * tracks progress per fileId in a ProgressHelper, and keeps the batch in batchUploadTasks under a
 * generated id until it completes. internalParams holds the most recently started batch of either
 * kind, and that is the batch cancel() acts on.
 */
package com.lorvodex.uploader.api

import com.lorvodex.platform.ClientErrorCode
import com.lorvodex.robuster.core.logger.Logger
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 文件批量上传工具
 */
class FileBatchUploader(private val robusterClient: RobusterClient) {
    /**
     * Parallel batches keyed by the id that batchUploadFileParallel returns; an entry is added
     * when the batch starts and removed when it completes or when cancel(id) is called with that
     * id.
     */
    private var batchUploadTasks = ConcurrentHashMap<String, BatchParamsV2>()
    /**
     * Overwritten by every serial or parallel start, so cancel() reaches only the latest batch,
     * not earlier ones still running.
     */
    private var internalParams: BatchParamsV2? = null

    @Deprecated("")
    fun batchUploadFile(batchParams: BatchParams, resultListener: BatchUploadListener) {
        Logger.warn("batchUploadFile ${batchParams}.")
        // 检查参数
        if (!batchParams.verifyParam()) {
            Logger.error("batchUploadFile error some batchParams is wrong.")
            // Validation failure reports FILE_ID_ERROR's numeric code as a string and uploads
            // nothing.
            resultListener.onFailed(
                ClientErrorCode.FILE_ID_ERROR.code.toString(),
                "verify BatchParam failed"
            )
            return
        }

        // Ids are generated only when the list is empty; a partly filled list is kept, and any
        // index past its end gets a null fileId through getOrNull.
        if (batchParams.fileNameList.isEmpty()) {
            batchParams.fileNameList += UploadIdRequester.generate(batchParams.fileNum())
        }

        // 上传任务参数填充
        val task = ArrayList<Uploadable>()
        // getOrNull lets the lists differ in length; for example, 3 paths and 2 content types give
        // the third item a null content type.
        repeat(batchParams.fileNum()) {
            val uploadable = Uploadable.Builder()
                .fileId(batchParams.fileNameList.getOrNull(it))
                .filePath(batchParams.pathList.getOrNull(it))
                .contentType(batchParams.contentTypes.getOrNull(it))
                .fileBytes(batchParams.fileBytesList.getOrNull(it))
                .build()

            if (uploadable == null) {
                Logger.error("batchUploadFile error, create upload task failed, have you give me corrent uri? $batchParams")
                resultListener.onFailed(
                    ClientErrorCode.FILE_ID_ERROR.code.toString(),
                    "verify BatchParam failed."
                )
                // repeat is inline, so this return leaves batchUploadFile itself; a null from
                // build() aborts the whole batch before any upload starts.
                return
            }
            task.add(uploadable)
        }


        // The legacy entry point always uploads serially.
        uploadInner(
            BatchParamsV2.Builder().addUploadables(task).build(),
            resultListener
        )
    }

    /**
     * 批量上传
     */
    fun batchUploadFile(
        batchParams: BatchParamsV2,
        resultListener: BatchUploadListener,
    ) {
        // 检查参数
        if (!batchParams.verifyParam()) {
            resultListener.onFailed(
                ClientErrorCode.FILE_ID_ERROR.code.toString(),
                "verify BatchParam failed"
            )
            return
        }
        uploadInner(batchParams, resultListener)
    }

    /**
     * 并行上传
     */
    fun batchUploadFileParallel(
        batchParams: BatchParamsV2,
        resultListener: BatchUploadListener,
    ): String? {
        // 检查参数
        if (!batchParams.verifyParam()) {
            resultListener.onFailed(
                ClientErrorCode.FILE_ID_ERROR.code.toString(),
                "verify BatchParam failed"
            )
            return null
        }
        // The returned id is the key to pass to cancel(batchUploaderId); null is returned only
        // when validation fails.
        return parallelUploader(batchParams, resultListener)
    }

    /**
     * 取消上传
     */
    fun cancel() {
        internalParams?.uploadables?.forEach {
            // Items without a fileId are skipped because the client cancels by fileId.
            it.fileId?.run { robusterClient.cancel(this) }
        }
    }

    /**
     * 取消上传
     */
    fun cancel(batchUploaderId: String?) {
        // The latest batch is always cancelled first, whatever id is given; the batch registered
        // under the id is cancelled after it.
        cancel()

        batchUploaderId?.run {
            batchUploadTasks[this]?.uploadables?.forEach {
                it.fileId?.run { robusterClient.cancel(this) }
            }
        }

        batchUploaderId?.run { batchUploadTasks.remove(batchUploaderId) }
    }

    /**
     * 串行上传：上一个文件结束后再上传下一个
     */
    private fun uploadInner(
        params: BatchParamsV2,
        resultListener: BatchUploadListener,
    ) {
        // The anonymous listener below is passed again to every later upload, so itemIndex, item,
        // target, success and failed are shared state across the whole chain of callbacks.
        internalParams = params
        val success = ArrayList<BatchResult>()
        val failed = ArrayList<BatchResult>()

        var itemIndex = 0
        var item = params.uploadables.getOrNull(itemIndex)

        var target = BatchResult(
            fileId = item?.fileId,
            fileBytes = item?.fileBytes,
            path = item?.filePath,
            uploadSource = ""
        )

        // The listener receives the item-level onStart(target) before the request, and the
        // no-argument onStart() when the client reports that it started.
        resultListener.onStart(target)

        robusterClient.uploadFileAsyncWithRetry(
            target.path,
            target.fileId,
            object : UploaderResultListener {
                override fun onStart() {
                    resultListener.onStart()
                }

                override fun onSuccess(result: UploaderResult?) {
                    // 上传成功任务列表
                    target = BatchResult(
                        fileId = result?.fileId,
                        path = item?.filePath,
                        fileBytes = item?.fileBytes,
                        uploadSource = result?.cloudType,
                        bizCode = result?.bizCode ?: -1,
                        scene = result?.scene ?: "unknown",
                        cloutId = result?.masterCloudId ?: -1,
                        region = result?.region ?: "unknown",
                        bucket = result?.bucket ?: "unknown",
                        previewUrl = result?.previewUrl ?: "",
                        staticUrl = result?.staticUrl ?: "",
                        videoId = result?.videoId ?: "",
                        cloudCode = result?.cloudCode ?: CloudType.QCLOUD.ordinal,
                        accessUrl = result?.accessUrl ?: "",
                        originFileId = item?.fileId ?: ""
                    )
                    // fileId here is the one the server returns, while originFileId keeps the
                    // requested id, so callers can match results to inputs.
                    resultListener.onSuccess(target)
                    success.add(target)

                    // 判断是否需要继续上传
                    itemIndex++
                    item = params.uploadables.getOrNull(itemIndex)
                    // With 3 files, the third success raises itemIndex to 3, so onComplete fires
                    // instead of another upload.
                    if (itemIndex >= params.fileNum()) {
                        resultListener.onComplete(success, failed)
                        return
                    }

                    // 准备下一个文件
                    target = BatchResult(
                        fileId = item?.fileId,
                        path = item?.filePath,
                        fileBytes = item?.fileBytes,
                        uploadSource = "",
                        originFileId = item?.fileId ?: ""
                    )

                    resultListener.onStart(target)

                    // Passing this reuses the same callback object, which is how the chain
                    // continues one file at a time.
                    robusterClient.uploadFileAsyncWithRetry(
                        path = target.path,
                        fileId = target.fileId,
                        resultListener = this,
                        fileBytes = target.fileBytes,
                        uploadConfig = createConfig(item)
                    )
                }

                override fun onTokenAccessed(mixedToken: MixedToken?) {
                    resultListener.onTokenAccessed(mixedToken)
                }

                override fun onFailed(errCode: String, errMsg: String?) {
                    // The result's fileId falls back to filePath when the item has no fileId, so
                    // the failure can still be identified.
                    target = BatchResult(
                        fileId = if (item?.fileId.isNullOrEmpty()) item?.filePath else item?.fileId,
                        path = item?.filePath,
                        fileBytes = item?.fileBytes,
                        uploadSource = "",
                        originFileId = item?.fileId ?: ""
                    )
                    resultListener.onFailed(errCode, errMsg, target)
                    failed.add(target)

                    // A failure does not stop the batch; the next item is still uploaded, and it
                    // ends up in success or failed on its own.
                    itemIndex++
                    if (itemIndex >= params.fileNum()) {
                        resultListener.onComplete(success, failed)
                        return
                    }
                    item = params.uploadables.getOrNull(itemIndex)
                    robusterClient.uploadFileAsyncWithRetry(
                        path = item?.filePath,
                        fileId = item?.fileId,
                        resultListener = this,
                        fileBytes = item?.fileBytes,
                        uploadConfig = createConfig(item)
                    )
                }

                override fun onProgress(percent: Double) {
                    // percent is treated as a fraction of the current file; for example, 4 files,
                    // itemIndex 1 and percent 0.5 give (1 + 0.5) / 4 = 0.375.
                    val realPercent = (itemIndex + percent) / params.fileNum()
                    resultListener.onProgress(realPercent)
                }
            },
            fileBytes = target.fileBytes,
            uploadConfig = createConfig(item)
        )
    }

    private fun parallelUploader(params: BatchParamsV2, listener: BatchUploadListener): String {
        // The id is generated before any upload starts, so it is already registered when the first
        // callback arrives.
        val batchUploaderId = UploadIdRequester.generateOne()
        internalParams = params

        // Copy-on-write lists and an AtomicBoolean are used because the callbacks of different
        // files may arrive concurrently.
        val success = CopyOnWriteArrayList<BatchResult>()
        val failed = CopyOnWriteArrayList<BatchResult>()
        val completed = AtomicBoolean(false)
        val progressHelper = ProgressHelper()
        // Progress entries are keyed by fileId, so items that share a fileId share one entry.
        progressHelper.resetByBatchParamsV2(params)

        batchUploadTasks[batchUploaderId] = params

        params.uploadables.forEach {
            val fileId = it.fileId
            val filePath = it.filePath
            val bytes = it.fileBytes
            val baseBatchResult = BatchResult(
                fileId = fileId,
                fileBytes = bytes,
                path = filePath,
                uploadSource = ""
            )
            // onStart(target) is reported for each item as its upload is started, one item after
            // another in list order.
            listener.onStart(baseBatchResult)

            robusterClient.uploadFile(it,
                resultListener = object : UploaderResultListener {
                    override fun onStart() {
                        listener.onStart()
                    }

                    override fun onSuccess(
                        result: UploaderResult?,
                    ) {
                        val target = BatchResult(
                            fileId = result?.fileId,
                            path = it.filePath,
                            fileBytes = it.fileBytes,
                            uploadSource = result?.cloudType,
                            bizCode = result?.bizCode ?: -1,
                            scene = result?.scene ?: "unknown",
                            cloutId = result?.masterCloudId ?: -1,
                            region = result?.region ?: "unknown",
                            bucket = result?.bucket ?: "unknown",
                            previewUrl = result?.previewUrl ?: "",
                            staticUrl = result?.staticUrl ?: "",
                            videoId = result?.videoId ?: "",
                            cloudCode = result?.cloudCode ?: CloudType.QCLOUD.ordinal,
                            accessUrl = result?.accessUrl ?: "",
                            originFileId = it.fileId ?: ""
                        )
                        // The file is marked 1.0 before the success is recorded, so the reported
                        // total already counts this file.
                        progressHelper.put(it.fileId, 1.0)
                        listener.onProgress(progressHelper.totalProgress())
                        // 上传成功任务列表
                        success.add(target)
                        listener.onSuccess(target)
                        progressHelper.put(it.fileId, 1.0)
                        // compareAndSet makes onComplete fire only once, even if the last success
                        // and failure finish together; for example, with 3 items, 2 successes and
                        // 1 failure reach 3 >= 3.
                        if (failed.size + success.size >= params.uploadables.size && completed.compareAndSet(false, true)) {
                            listener.onComplete(success, failed)
                            batchUploadTasks.remove(batchUploaderId)
                        }
                    }

                    override fun onProgress(percent: Double) {
                        progressHelper.put(it.fileId, percent)
                        listener.onProgress(progressHelper.totalProgress())
                    }

                    override fun onTokenAccessed(mixedToken: MixedToken?) {
                        listener.onTokenAccessed(mixedToken)
                    }

                    override fun onFailed(errCode: String, errMsg: String?) {
                        val target = BatchResult(
                            fileId = it.fileId,
                            path = it.filePath,
                            fileBytes = it.fileBytes,
                            uploadSource = "",
                            originFileId = it.fileId ?: ""
                        )

                        // A failed file's progress is reset to 0.0, so the reported total can go
                        // down after a failure.
                        progressHelper.put(it.fileId, 0.0)
                        listener.onProgress(progressHelper.totalProgress())
                        failed.add(target)

                        listener.onFailed(errCode, errMsg, target)
                        if (failed.size + success.size >= params.uploadables.size && completed.compareAndSet(false, true)) {
                            listener.onComplete(success, failed)
                            batchUploadTasks.remove(batchUploaderId)
                        }
                    }
                }
            )
        }

        // The id is returned while the uploads are still running; completion arrives later through
        // the listener.
        return batchUploaderId
    }

    private fun createConfig(uploadable: Uploadable?): UploadConfig? {
        // A null item gives a null config rather than throwing.
        return uploadable?.createUploadConfig()
    }
}

/**
 * Clears entries left by an earlier batch so a reused helper doesn't count old files, then puts a
 * 0.0 entry for each item's fileId.
 */
internal fun ProgressHelper.resetByBatchParamsV2(batchParams: BatchParamsV2) {
    this.values.clear()
    batchParams.uploadables.forEach {
        this.values.put(it.fileId, 0.0)
    }
}

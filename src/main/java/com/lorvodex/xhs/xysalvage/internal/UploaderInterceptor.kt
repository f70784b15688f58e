/*
 * Validates the zip logs attached to a request, uploads the accepted ones in a single batch to a
 * CDN bucket, and acknowledges each success to a backend service chosen by the file's source.
 * uploadRequest filters the files: it deletes any file that is not a valid zip log or whose name
 * does not parse to a valid token, then hands the rest to uploadFiles. uploadFiles blocks on a
 * latch until the batch listener reports completion. Successful uploads are tracked, then
 * acknowledged through ackCompleted or ackKv, whose callbacks delete the local file only on a zero
 * status. The uploadCount and failedCount fields carry the last batch's numbers into the responses
 * built by proceed and buildErrorResponse.
 */
package com.lorvodex.xhs.xysalvage.internal

import com.lorvodex.uploader.api.BatchParams
import com.lorvodex.uploader.api.BatchResult
import com.lorvodex.uploader.api.BatchUploadListener
import com.lorvodex.uploader.api.FileBatchUploader
import com.lorvodex.uploader.api.MixedToken
import com.lorvodex.uploader.api.RobusterClient
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.AbsInterceptor
import com.lorvodex.xhs.xysalvage.Request
import com.lorvodex.xhs.xysalvage.Response
import com.lorvodex.xhs.xysalvage.XYSalvage
import com.lorvodex.xhs.xysalvage.error.UploadFailedException
import com.lorvodex.xhs.xysalvage.internal.helper.CacheManager
import com.lorvodex.xhs.xysalvage.internal.model.CdnBucketConfig
import com.lorvodex.xhs.xysalvage.internal.model.LogDirModel
import com.lorvodex.xhs.xysalvage.internal.net.AsyncSenderCallback
import com.lorvodex.xhs.xysalvage.internal.net.HttpManager
import com.lorvodex.xhs.xysalvage.internal.net.kv.FileKeyValueResult
import com.lorvodex.xhs.xysalvage.internal.net.state.ReportResult
import com.lorvodex.xhs.xysalvage.isValidZipLog
import com.lorvodex.xhs.xysalvage.listener.FileInfo
import java.io.File
import java.util.concurrent.CountDownLatch

class UploaderInterceptor(private val cdnBucketConfig: CdnBucketConfig) : AbsInterceptor() {
    override fun getInterceptorName(): String = "UploaderInterceptor"
    /**
     * Set to the number of accepted files at the start of each batch. As an instance field it
     * keeps the last batch's value between requests.
     */
    private var uploadCount: Int = 0
    /**
     * Number of failed uploads in the last batch, written in onComplete. A nonzero value makes
     * uploadFiles throw.
     */
    private var failedCount: Int = 0

    /**
     * Reports BAD with whatever counts the last batch left. An error thrown during file
     * validation, before uploadFiles runs, therefore carries the previous batch's counts or zero.
     */
    override fun buildErrorResponse(
        e: java.lang.Exception,
        request: Request
    ): Response = Response.Builder().setState(Response.State.BAD)
        .setProcess(getInterceptorName())
        .setThrowable(e)
        .setUrl(request.cdnURL)
        .setUploadCount(uploadCount)
        .setUploadFailCount(failedCount)
        .build()

    override fun uploadRequest(request: Request) {
        // Throws IllegalArgumentException when the request carries no files.
        require(request.uploadFiles.isNotEmpty()) { "${getInterceptorName()} uploadFiles is Empty" }
        val filePathList = mutableListOf<String>()
        val fileIdList = mutableListOf<String>()
        // Keyed by storage path, so the batch callbacks find a file's token through
        // result.originFileId.
        val sourceTokenList = mutableMapOf<String, SourceToken>()
        request.uploadFiles.forEach { file ->
            val sourceToken = ZipLogInterceptor.parseToken(file.name)
            if (file.isValidZipLog() && sourceToken.isValid) {
                XHSLog.debugAppLog(getInterceptorName(), "${file.name} will upload")
                val filePath = file.absolutePath
                // A push-source file named a.zip keeps the id a.zip, while any other source gets
                // xhslog_crash/a.zip.
                val fileId = buildStoragePath(file.name, sourceToken.source)
                filePathList.add(filePath)
                fileIdList.add(fileId)
                sourceTokenList[fileId] = sourceToken
            } else {
                // The invalid file is deleted first, so the exception message below describes the
                // file after deletion.
                XHSLog.infoAppLog(getInterceptorName(), "delete illegal file, file:$file")
                FileUtils.deleteFile(file)
                // Launch requests skip invalid files and go on. Any other request stops at the
                // first invalid file, and files accepted before it are not uploaded because
                // uploadFiles is never reached.
                if (!request.isLaunch()) {
                    throw IllegalArgumentException(
                        "${getInterceptorName()} UploadFile is exists[${file.exists()}], UploadFile length is Zero[${
                            file.length() == 0L
                        }], UploadFile is File[${file.isFile}], UploadFile sourceToken isValid[${sourceToken.isValid}], UploadFile is ZipFile[${file.name.endsWith(
                            ".zip"
                        )}]"
                    )
                }
            }
        }
        // At launch this can run with empty lists if every file was rejected.
        uploadFiles(request, filePathList, fileIdList, sourceTokenList)
    }

    /**
     * A cancelled chain ends here with an OK response holding the current counts and the request's
     * cdnURL. Otherwise the request passes to the next interceptor.
     */
    override fun proceed(chain: Chain): Response =
        if (chain.isCancelled()) Response.Builder().setState(Response.State.OK)
            .setProcess(getInterceptorName())
            .setUrl(chain.request().cdnURL)
            .setUploadCount(uploadCount)
            .setUploadFailCount(failedCount)
            .build() else chain.proceed(chain.request())

    /**
     * Runs the base error handling first, then files a failure report for this request.
     */
    override fun onError(e: Throwable, request: Request) {
        super.onError(e, request)
        reportFailure(e, request, "文件上传失败")
    }

    /**
     * Acknowledges a finished push upload to the report-state service with the token, CDN url,
     * device id and the log directory's start time and count. If the service getter returns null,
     * nothing is sent and the local file stays.
     */
    private fun ackCompleted(
        filePath: String?,
        token: String,
        cdnUrl: String,
        logDirInfo: LogDirModel
    ) {
        XHSLog.debugAppLog(getInterceptorName(), "ackCompleted $filePath,$token")
        HttpManager.getReportStateService()?.reportAckCompleted(
            XYSalvage.dependencies.appId(),
            XYSalvage.sdkVersion,
            token,
            cdnUrl,
            XYSalvage.dependencies.deviceId(),
            logDirInfo.logStartTime,
            logDirInfo.logCount,
            object : AsyncSenderCallback<ReportResult> {
                override fun onResponse(result: ReportResult) {
                    XHSLog.debugAppLog(getInterceptorName(), "ack Completed success:$result")
                    // Only a zero result drops the cached payload for this token and deletes the
                    // uploaded file. Any other result leaves both in place.
                    if (result.result == 0) {
                        CacheManager.deletePayload(token)
                        XHSLog.infoAppLog(
                            getInterceptorName(),
                            "delete upload success file(PUSH), file:$filePath"
                        )
                        filePath?.let { FileUtils.deleteFilePath(it) }
                    } else {
                        XHSLog.debugAppLog(getInterceptorName(), "ackCompleted failed $filePath,$token")
                    }
                }

                // A transport failure is only logged and reported, so the file is kept.
                override fun onFailure(error: Exception) {
                    XHSLog.debugAppLog(getInterceptorName(), "ack Completed error:$error")
                    XYSalvage.reportError(error)
                }
            }
        )
    }

    /**
     * Posts the token and CDN url of a crash or business upload to the file key-value service.
     * Unlike ackCompleted, it never touches the cached payload.
     */
    private fun ackKv(
        filePath: String?,
        token: String,
        cdnUrl: String,
    ) {
        XHSLog.debugAppLog(getInterceptorName(), "ackKv $filePath, $token, $cdnUrl")
        HttpManager.getFileKeyValueService()?.postFileKeyValue(
            XYSalvage.dependencies.appId(),
            XYSalvage.sdkVersion,
            token,
            cdnUrl,
            object : AsyncSenderCallback<FileKeyValueResult> {
                override fun onResponse(result: FileKeyValueResult) {
                    XHSLog.debugAppLog(getInterceptorName(), "ackKv success:$result")
                    // A zero status deletes the uploaded file; other statuses keep it.
                    if (result.status == 0) {
                        XHSLog.infoAppLog(
                            getInterceptorName(),
                            "ackKv, delete upload success file, file:$filePath"
                        )
                        filePath?.let { FileUtils.deleteFilePath(it) }
                    } else {
                        XHSLog.debugAppLog(getInterceptorName(), "ackKv failed $filePath,$token")
                    }
                }

                override fun onFailure(error: Exception) {
                    XHSLog.debugAppLog(getInterceptorName(), "ackKv error:$error")
                    // Wraps the error so it is reported under its own type, with a fixed message
                    // when the cause has none.
                    XYSalvage.reportError(AckKvException(error.message ?: "ack kv fail", error))
                }
            },
        )
    }

    class AckKvException(msg: String, exception: Throwable) : Exception(msg, exception)

    /**
     * Records a per-file tracking event. fileSize is in KiB by integer division, so a 2047-byte
     * file reports 1. A missing token gives an empty tag.
     */
    private fun reportFileInfo(
        state: String,
        request: Request,
        filePath: String,
        sourceToken: SourceToken?
    ) {
        val type = request.source.APMTag
        val fileSize = File(filePath).length().toInt() / 1024
        val fileType = request.startTime
        val tag = sourceToken?.tag ?: ""
        XYSalvage.trackFile(FileInfo(type, state, fileSize, fileType, tag))
    }

    /**
     * Push-log, push-file and push-custom files keep their bare name as storage id. Every other
     * source, crash and business included, goes under the xhslog_crash/ prefix.
     */
    private fun buildStoragePath(filename: String, source: String): String =
        if (source == Request.Source.PUSH_LOG.tag || source == Request.Source.PUSH_FILE.tag
            || source == Request.Source.PUSH_CUSTOM.tag
        ) filename else "xhslog_crash/" + filename


    /**
     * Checks the same three push tags as buildStoragePath and decides which successes get
     * ackCompleted.
     */
    private fun isPushSource(source: String) =
        source == Request.Source.PUSH_LOG.tag ||
                source == Request.Source.PUSH_FILE.tag ||
                source == Request.Source.PUSH_CUSTOM.tag

    /**
     * Runs one batch upload synchronously: the calling thread stays blocked until the listener's
     * onComplete runs. It then reports the collected errors and throws when any file failed.
     */
    private fun uploadFiles(
        request: Request,
        filePathList: MutableList<String>,
        fileIdList: MutableList<String>,
        sourceTokenList: MutableMap<String, SourceToken>
    ) {
        XHSLog.debugAppLog(getInterceptorName(), "uploadFiles, filePathList:$filePathList")
        XHSLog.debugAppLog(getInterceptorName(), "uploadFiles, fileIdList:$fileIdList")
        XHSLog.debugAppLog(getInterceptorName(), "uploadFiles, sourceTokenList:$sourceTokenList")
        uploadCount = filePathList.size
        // Counted down only in onComplete; the await below has no timeout.
        val countDown = CountDownLatch(1)
        val exceptionList = mutableListOf<Throwable>()
        FileBatchUploader(createRobusterClient()).batchUploadFile(
            BatchParams(filePathList, mutableListOf(), fileIdList), object : BatchUploadListener {
                override fun onStart() {
                    super.onStart()
                }

                override fun onProgress(percent: Double) {

                }

                // Each success is tracked, then either acknowledged according to its source or
                // deleted at once when no acknowledgment applies.
                override fun onSuccess(result: BatchResult) {
                    result.path?.let {
                        XHSLog.debugAppLog(getInterceptorName(), "success upload $it")
                        reportFileInfo("success", request, it, sourceTokenList[result.originFileId])
                    }
                    XHSLog.debugAppLog(getInterceptorName(), "success upload, fileId: ${result.fileId}")
                    XHSLog.debugAppLog(
                        getInterceptorName(),
                        "success upload, originFileId: ${result.originFileId}"
                    )
                    XHSLog.debugAppLog(getInterceptorName(), "success upload, accessUrl: ${result.accessUrl}")
                    // Overwritten by every success, so with several files the request keeps the
                    // url of whichever file succeeded last.
                    request.cdnURL = result.accessUrl
                    val sourceToken = sourceTokenList[result.originFileId]
                    if (sourceToken != null) {
                        XHSLog.debugAppLog(getInterceptorName(), "success upload file sourceToken:$sourceToken")
                        // A blank token skips both acknowledgments and falls through to immediate
                        // deletion.
                        if (isPushSource(sourceToken.source) && sourceToken.token.isNotBlank()) {
                            ackCompleted(result.path, sourceToken.token, result.accessUrl, request.logDirModel)
                        } else if (isCrashOrBusinessSource(sourceToken.source) && sourceToken.token.isNotBlank()) {
                            ackKv(result.path, sourceToken.token, result.accessUrl)
                        } else {
                            XHSLog.infoAppLog(getInterceptorName(), "delete upload success file, file:${result.path}")
                            result.path?.let { FileUtils.deleteFilePath(it) }
                        }
                        // Runs for every success with a known token, before either acknowledgment
                        // has answered.
                        SaveSourceFileInterceptor.deleteOrgBusinessFile(sourceToken.token)
                    }
                }

                override fun onStart(result: BatchResult) {
                    result.path?.let {
                        XHSLog.debugAppLog(getInterceptorName(), "Start upload $it")
                    }
                }

                override fun onTokenAccessed(token: MixedToken?) {
                    super.onTokenAccessed(token)
                }

                // Failures are only collected and tracked here. The count from onComplete decides
                // whether the request fails.
                override fun onFailed(
                    errCode: String,
                    errMsg: String?, result: BatchResult?
                ) {
                    exceptionList.add(IllegalArgumentException("${getInterceptorName()} upload file Failed,errCode($errCode),errMsg($errMsg)"))
                    result?.path?.let {
                        XHSLog.debugAppLog(getInterceptorName(), "failed upload $it")
                        reportFileInfo("fail", request, it, sourceTokenList[result.originFileId])
                    }
                }

                override fun onComplete(
                    successPathList: List<BatchResult>,
                    failedPathList: List<BatchResult>
                ) {
                    XHSLog.debugAppLog(
                        getInterceptorName(),
                        "upload completed successCount:${successPathList.size},failedCount:${failedPathList.size}"
                    )
                    // Written before countDown, so the value is in place when await returns and
                    // the check below reads it.
                    failedCount = failedPathList.size
                    countDown.countDown()
                }
            }
        )
        countDown.await()
        // Collected errors are reported even when the batch ends with no failures counted.
        if (exceptionList.isNotEmpty()) {
            exceptionList.forEach {
                XYSalvage.reportError(it)
            }
        }
        // One failed file fails the whole request, even when other files uploaded and were
        // acknowledged.
        if (failedCount != 0) {
            throw UploadFailedException("${getInterceptorName()} onFailed")
        }
    }

    /**
     * A new client is created for every batch.
     */
    private fun createRobusterClient() = RobusterClient(
        cdnBucketConfig.business,
        cdnBucketConfig.type,
    )

    private fun isCrashOrBusinessSource(source: String) =
        source == Request.Source.Crash.tag || source == Request.Source.Business.tag
}

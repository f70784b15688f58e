/*
 * Wraps the batch uploader so callers can send one or many local files using plain Kotlin lambdas
 * instead of a listener object. Each call builds a fresh FileBatchUploader around a RobusterClient
 * and turns every path into an Uploadable whose content type comes from guessContentType. It then
 * starts the batch, logging each listener event and forwarding it to the matching lambda. No state
 * is shared between calls, and every callback defaults to a no-op, so callers pass only the events
 * they care about.
 */
package com.qualenex.common.upload

import android.util.Log
import android.webkit.MimeTypeMap
import com.lorvodex.uploader.api.BatchParamsV2
import com.lorvodex.uploader.api.BatchResult
import com.lorvodex.uploader.api.BatchUploadListener
import com.lorvodex.uploader.api.FileBatchUploader
import com.lorvodex.uploader.api.RobusterClient
import com.lorvodex.uploader.api.Uploadable

object UploadHelper {
    /**
     * Shared by every Log.i call in both upload methods, so both single-file and multi-file
     * traffic can be filtered under one tag.
     */
    const val TAG = "dian-UploadHelper"

    /** 默认的上传 fileType。 */
    private const val USER_AVATAR_FILE_TYPE = "xproject"

    /** RobusterClient 使用的业务 ID。 */
    private const val UPLOAD_BDID_FOR_PAYMENT_PROOF = 29

    /**
     * Sends exactly one Uploadable and always uses the default fileType; use startUploadFiles to
     * choose another fileType.
     */
    fun startUploadFile(
        filePath: String,
        onComplete: (successPathList: List<BatchResult>, failedPathList: List<BatchResult>) -> Unit = { _, _ -> },
        onFailed: (errCode: String, errMsg: String?) -> Unit = { _, _ -> },
        onProgress: (Double) -> Unit = {},
        onStart: (BatchResult) -> Unit = {},
        onSuccess: (BatchResult) -> Unit = {}
    ) {
        Log.i(TAG, "startUploadFile, filePath=$filePath ")
        val batchUploader = FileBatchUploader(
            RobusterClient(
                UPLOAD_BDID_FOR_PAYMENT_PROOF,
                USER_AVATAR_FILE_TYPE
            )
        )
        val uploadable = Uploadable.Builder()
            .connectionTimeout(3000)
            .socketTimeout(10000)
            .filePath(filePath)
            .contentType(guessContentType(filePath))
            .build()
        val uploadParams = BatchParamsV2.Builder()
            .addUploadable(uploadable)
            .build()

        // The listener only logs and forwards; onFailed drops its BatchResult argument, so callers
        // receive just the error code and message.
        batchUploader.batchUploadFile(uploadParams, object : BatchUploadListener {
            override fun onComplete(successPathList: List<BatchResult>, failedPathList: List<BatchResult>) {
                Log.i(TAG, "startUploadFileList onComplete, successPathList=$successPathList, failedPathList=$failedPathList")
                onComplete.invoke(successPathList, failedPathList)
            }

            override fun onFailed(errCode: String, errMsg: String?, result: BatchResult?) {
                Log.i(TAG, "startUploadFileList onFailed, errCode=$errCode, errMsg=$errMsg, result=$result")
                onFailed.invoke(errCode, errMsg)
            }

            override fun onProgress(percent: Double) {
                Log.i(TAG, "startUploadFileList onProgress, percent=$percent")
                onProgress.invoke(percent)
            }

            override fun onStart(result: BatchResult) {
                Log.i(TAG, "startUploadFileList onStart, result=$result")
                onStart.invoke(result)
            }

            override fun onSuccess(result: BatchResult) {
                Log.i(TAG, "startUploadFileList onSuccess, result=$result")
                onSuccess.invoke(result)
            }
        })
    }

    /**
     * Sends all paths in a single batch under the given fileType, which defaults to the same value
     * startUploadFile uses.
     */
    fun startUploadFiles(
        filePaths: List<String>,
        fileType: String = USER_AVATAR_FILE_TYPE,
        onComplete: (successPathList: List<BatchResult>, failedPathList: List<BatchResult>) -> Unit = { _, _ -> },
        onFailed: (errCode: String, errMsg: String?) -> Unit = { _, _ -> },
        onProgress: (Double) -> Unit = {},
        onStart: (BatchResult) -> Unit = {},
        onSuccess: (BatchResult) -> Unit = {},
    ) {
        Log.i(TAG, "startUploadFiles, count=${filePaths.size}, fileType=$fileType")
        // An empty list never reaches the uploader: onComplete runs at once on the calling thread
        // with two empty lists, and no other callback fires.
        if (filePaths.isEmpty()) {
            onComplete(emptyList(), emptyList())
            return
        }
        val batchUploader = FileBatchUploader(
            RobusterClient(UPLOAD_BDID_FOR_PAYMENT_PROOF, fileType)
        )
        val uploadParamsBuilder = BatchParamsV2.Builder()
        // Paths are added in list order, each with the same timeouts as the single-file method and
        // its own guessed content type.
        filePaths.forEach { path ->
            uploadParamsBuilder.addUploadable(
                Uploadable.Builder()
                    .connectionTimeout(3000)
                    .socketTimeout(10000)
                    .filePath(path)
                    .contentType(guessContentType(path))
                    .build()
            )
        }
        batchUploader.batchUploadFile(uploadParamsBuilder.build(), object : BatchUploadListener {
            override fun onComplete(successPathList: List<BatchResult>, failedPathList: List<BatchResult>) {
                Log.i(TAG, "startUploadFiles onComplete, success=${successPathList.size}, failed=${failedPathList.size}")
                onComplete.invoke(successPathList, failedPathList)
            }

            override fun onFailed(errCode: String, errMsg: String?, result: BatchResult?) {
                Log.i(TAG, "startUploadFiles onFailed, errCode=$errCode, errMsg=$errMsg")
                onFailed.invoke(errCode, errMsg)
            }

            // Progress, start and success events are forwarded without logging here, unlike in
            // startUploadFile.
            override fun onProgress(percent: Double) {
                onProgress.invoke(percent)
            }

            override fun onStart(result: BatchResult) {
                onStart.invoke(result)
            }

            override fun onSuccess(result: BatchResult) {
                onSuccess.invoke(result)
            }
        })
    }

    /**
     * Takes the text after the last dot and lowercases it, so "clip.MOV" gives "mov"; a path with
     * no dot gives an empty extension. The split ignores path separators, so "/a/v1.2/file" gives
     * "2/file". That extension matches no branch of the fallback and ends as
     * application/octet-stream unless MimeTypeMap recognises it.
     */
    private fun guessContentType(path: String): String {
        val ext = path.substringAfterLast('.', "").lowercase()
        // 系统 MimeTypeMap 无法识别时再按常见扩展名兜底
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: when (ext) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "webp" -> "image/webp"
            "gif" -> "image/gif"
            "mp4" -> "video/mp4"
            "mov" -> "video/quicktime"
            else -> "application/octet-stream"
        }
    }
}

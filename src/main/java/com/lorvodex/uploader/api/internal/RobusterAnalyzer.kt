/*
 * Reports the start, failure and success of an upload to
 * RobusterConfiguration.uploaderTrackDelegate, deriving the file length from the token's path or,
 * failing that, its bytes. analyzeUploadStart stores startTime, and analyzeUploadSuccess subtracts
 * it, so the two must be called on the same instance and in that order. Start reporting runs on a
 * background executor after hashing the file, while failure and success report on the calling
 * thread and also log. Failure reports pack the file id, CDN IP, error text and per-host DNS flags
 * into one text through generateFailedMessage.
 */
package com.lorvodex.uploader.api.internal

import com.lorvodex.robuster.core.http.HttpTaskMetrics
import com.lorvodex.robuster.core.logger.Logger
import com.lorvodex.uploader.api.CloudType
import com.lorvodex.uploader.api.MixedToken
import com.lorvodex.uploader.api.RobusterConfiguration
import com.lorvodex.utils.async.LightExecutor
import java.io.File

class RobusterAnalyzer {

    /**
     * 记录上传开始时间
     */
    var startTime: Long = 0

    /**
     * 上传开始统计
     * trackStart
     */
    fun analyzeUploadStart(token: MixedToken?, fileType: String, tokenRank: Int, business: Int, businessType: String, taskId: String) {
        // Set on the calling thread before the task is queued, so success duration also covers the
        // hashing; a later start call on the same instance overwrites it.
        startTime = System.currentTimeMillis()
        // A non-null path wins even if the file is missing, where File.length() gives 0; a token
        // without path or bytes, or a null token, also yields 0.
        val fileLength: Long = when {
            token?.filePath != null -> File(token.filePath).length()
            token != null -> token.fileBytes?.size?.toLong() ?: 0
            else -> 0
        }
        // The length is computed before submitting so the task only captures a number; the f label
        // lets the empty-path branch leave the lambda early.
        LightExecutor.submitNamedFunctionShortIo("Uploader-analyzeUploadStart") f@{
            val filePath: String? = token?.filePath
            val uploaderTrackDelegate =
                RobusterConfiguration.uploaderTrackDelegate
            val address = token?.address
            val fileLengthText = fileLength.toString()
            val fileId = token?.fileId
            val chunkSize = token?.chunkSize
            val cloudStorageType = (token?.storageType ?: -1).toString()
            // Stays "ERROR" if hashing throws or MD5Util.getFileMD5 returns null.
            var md5 = "ERROR"
            try {
                if (!filePath.isNullOrEmpty()) {
                    md5 = MD5Util.getFileMD5(filePath) ?: md5
                } else {
                    md5 = "文件Path为空"
                    // Returning inside try still runs the finally block, so trackStart is sent
                    // with the empty-path marker as its hash.
                    return@f
                }
            } catch (ignore: Throwable) {
            } finally {
                // The finally block ensures exactly one trackStart per call, whether hashing
                // succeeded, threw or was skipped.
                uploaderTrackDelegate
                    .trackStart(
                        address,
                        fileLengthText,
                        fileType,
                        tokenRank,
                        fileId,
                        chunkSize,
                        business,
                        businessType,
                        taskId,
                        cloudStorageType,
                        md5
                    )
            }
        }
    }

    /**
     * 上传失败
     * trackFailed
     */
    fun analyzeUploadFailed(
        token: MixedToken?,
        fileType: String,
        errCode: String?,
        errMsg: String?,
        retryCount: Int,
        dnsCache: Map<String, Boolean>,
        business: Int,
        businessType: String,
        taskId: String
    ) {
        // Only QCLOUD tokens read the shared HttpTaskMetrics.cdnIp; cloudType is an int, hence the
        // ordinal comparison, and a null IP becomes "".
        val cdnIp: String = if (token?.cloudType == CloudType.QCLOUD.ordinal) {
            HttpTaskMetrics.cdnIp ?: ""
        } else {
            ""
        }
        val failedMessage = generateFailedMessage(token?.fileId, cdnIp, errMsg, dnsCache)
        val length: Long = when {
            token?.filePath != null -> File(token.filePath).length()
            token != null -> token.fileBytes?.size?.toLong() ?: 0
            else -> 0
        }
        // A null errCode is sent as the text "null", and a null token gives -1 for both cloud and
        // storage type.
        RobusterConfiguration.uploaderTrackDelegate
            .trackFailed(
                token?.address,
                fileType,
                errCode.toString(),
                failedMessage,
                length.toString(),
                token?.fileId,
                retryCount,
                business,
                businessType,
                token?.cloudType ?: -1,
                taskId,
                (token?.storageType ?: -1).toString()
            )
        Logger.infoWithTag(TAG, "uploadFailed address=" + token?.address + ",fileType=" + fileType + errCode.toString() + " ," + failedMessage)
    }

    /**
     * 上传成功
     * trackSuccess
     */
    fun analyzeUploadSuccess(
        token: MixedToken?,
        fileType: String,
        tokenRank: Int,
        business: Int,
        businessType: String,
        taskId: String
    ) {

        val fileLength: Long = when {
            token?.filePath != null -> File(token.filePath).length()
            token != null -> token.fileBytes?.size?.toLong() ?: 0
            else -> 0
        }
        // If analyzeUploadStart never ran on this instance, startTime is 0 and the duration equals
        // the current epoch milliseconds.
        val duration = System.currentTimeMillis() - startTime
        RobusterConfiguration.uploaderTrackDelegate
            .trackSuccess(
                token?.address,
                fileLength.toString(),
                fileType,
                tokenRank,
                duration,
                token?.fileId,
                token?.chunkSize,
                business,
                businessType,
                taskId,
                (token?.storageType ?: -1).toString()
            )
        Logger.infoWithTag(TAG, "analyzeUploadSuccess address=" + token?.address + ",fileType=" + fileType)
    }

    /**
     * Example: fileId "a1", cdnIp "", match "timeout" and {"h.com": true} give
     * "file_id:a1\ncdn_ip:\nerr_msg:timeout\nh.com useDns:true\n"; a null fileId or match is
     * written as "null".
     */
    private fun generateFailedMessage(fileId: String?, cdnIp: String, match: String?, dnsCache: Map<String, Boolean>): String {
        val builder = StringBuffer()
        builder.append("file_id:").append(fileId).append("\n")
        builder.append("cdn_ip:").append(cdnIp).append("\n")
        builder.append("err_msg:").append(match).append("\n")
        val entryList = dnsCache.entries.iterator()
        while (entryList.hasNext()) {
            val next = entryList.next()
            builder.append(next.key).append(" useDns:" + next.value)
                .append("\n")
        }
        return builder.toString()
    }

    companion object {
        const val TAG = "Analyzer"
    }
}

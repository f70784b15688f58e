/*
 * Streams encoded data into a local file and uploads it in 1 MiB parts as the file grows, using
 * only QCLOUD or ROS tokens. internalUpload picks a token, recreates the output file and registers
 * this object as the uploader's multi-part listener. offerBuffer then writes bytes and queues each
 * full part from part 2 on, and offerFinish queues part 1 and the last part. Part callbacks keep
 * their tags in shared concurrent maps, report progress once the final part is queued, and call
 * completeMultiUpload when no part is pending.
 */
package com.lorvodex.uploader.api.internal

import android.net.Uri
import android.text.TextUtils
import com.lorvodex.platform.ClientErrorCode
import com.lorvodex.robuster.core.logger.Logger
import com.lorvodex.uploader.api.CloudType
import com.lorvodex.uploader.api.IMultiUploadListener
import com.lorvodex.uploader.api.IMultiUploader
import com.lorvodex.uploader.api.MixedToken
import com.lorvodex.uploader.api.MultiUploadParam
import com.lorvodex.uploader.api.RobusterParams
import com.lorvodex.uploader.api.RobusterUploader
import com.lorvodex.uploader.api.UploadableFile
import com.lorvodex.uploader.api.UploaderResult
import com.lorvodex.uploader.api.UploaderResultListener
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

class MultiUploadFlow(uploaderParams: RobusterParams) : UploadFlowImplV2(uploaderParams), IMultiUploadListener, IMultiUploader {
    companion object {
        private const val TAG = "UploadFlowMulti"
        /**
         * Bytes reserved at the start of the output file before any buffer is written;
         * notifyHeaderSize can move the write position afterwards.
         */
        private const val H264_MP4_HEADER = 48L
        /**
         * Fixed 1 MiB part size; part n covers bytes (n-1)*PART_SIZE up to n*PART_SIZE.
         */
        private const val PART_SIZE = 1024 * 1024L
    }

    private var outputFileRaf: RandomAccessFile? = null
    /**
     * Next part to queue while streaming. It starts at 2 because part 1, which holds the header
     * region, is queued only in offerFinish.
     */
    @Volatile
    private var currentPartNum = 2
    private var outputFileTmp: File? = null
    private var filePath: String? = null
    private var outerListener: UploaderResultListener? = null

    /**
     * Set once the last part is queued; until then onPartSuccess only records tags.
     */
    @Volatile
    private var isFinalPart: Boolean = false
    /**
     * Count of parts pending when the final part was queued; used as the progress denominator.
     */
    private var leftPartSize: Int = 0
    /**
     * Parts queued but not yet acknowledged, keyed and valued by part number.
     */
    private val partTaskMap = ConcurrentHashMap<Int, Int>()
    private val multiUploadTags = ConcurrentHashMap<Int, String>()

    /**
     * Queues one part for asynchronous upload and marks it pending; does nothing before
     * internalUpload has set the file. A final part takes the rest of the file: with length 3.4
     * MiB and part 4, offset is 3 MiB and len is 0.4 MiB.
     */
    private fun notifyPartUpload(partNum: Int, isFinal: Boolean) {
        if(outputFileTmp != null) {
            partTaskMap[partNum] = partNum

            val partSize = PART_SIZE
            val offset = partSize * (partNum - 1)
            var len: Long = partSize

            if (isFinal) {
                isFinalPart = true
                // Counted after this part was added, so it includes it: pending parts 1, 3 and 4
                // give 3.
                leftPartSize = partTaskMap.size
                len = outputFileTmp!!.length() - offset
            }
            Logger.infoWithTag(TAG, "notifyPartUpload partNum=$partNum offset=$offset len=$len")
            val uploadParam = MultiUploadParam(outputFileTmp!!.absolutePath, partNum, offset, len)
            uploader?.putPartAsync(uploadParam)
        }

    }
    /**
     * Keeps only QCLOUD and ROS tokens from the base result; a null list stays null.
     */
    override fun fetchAndVerifyTokens(): List<MixedToken>? {
        return super.fetchAndVerifyTokens()?.filter { it.cloudType == CloudType.QCLOUD.ordinal || it.cloudType == CloudType.ROS.ordinal }?.toList()
    }
    @Throws(IOException::class)
    override fun internalUpload(resultListener: UploaderResultListener, tokenList: List<MixedToken>) {
        outerListener = resultListener

        val tokenType = tokenList.filter { it.cloudType == CloudType.QCLOUD.ordinal || it.cloudType == CloudType.ROS.ordinal }

        // No usable token type fails with MIX_TOKEN_ERROR, sent both to the listener and to the
        // base failure hook.
        if(tokenType.isEmpty()) {
            ClientErrorCode.MIX_TOKEN_ERROR.let {
                resultListener.onFailed(it.name, it.errorMsg)
                notifyUploadFailed(it.name, it.errorMsg)
            }
            return
        }

        currentAvailableToken = super.selectAvailableToken(tokenType)
        Logger.infoWithTag(TAG, "internalUpload tokenType=${currentAvailableToken?.cloudType} currentToken=${currentAvailableToken?.token}")

        // A token without a fileId is unusable; unlike the token-type failure, this path does not
        // call notifyUploadFailed.
        if(currentAvailableToken == null || TextUtils.isEmpty(currentAvailableToken?.fileId)) {
            ClientErrorCode.UNAVAILABLE_TOKEN_ERROR.let {
                resultListener.onFailed(it.name, it.errorMsg)
            }
            return
        }

        // A cancel caused by a timeout is reported as TIMEOUT, any other cancel as USER_CANCELLED.
        if (mCanceled.get()) {
            if (mTimeout.get()) {
                Logger.infoWithTag(TAG, "timeout")
                ClientErrorCode.TIMEOUT.let { resultListener.onFailed(it.name, it.errorMsg) }
            } else {
                Logger.infoWithTag(TAG, "cancel")
                ClientErrorCode.USER_CANCELLED.let { resultListener.onFailed(it.name, it.errorMsg) }
            }
            return
        }

        notifyUploadStart()
        val file = UploadableFile()
        file.path = uploaderParams.filePath
        file.bytes = uploaderParams.fileBytes
        file.uri = uploaderParams.uri?:Uri.EMPTY

        // Checked after notifyUploadStart, so a missing path fails after the start has been
        // signalled.
        if (uploaderParams.filePath == null) {
            outerListener?.onFailed("file path can not be null or empty", "")
            return
        }

        filePath = uploaderParams.filePath

        // The uploader is only stored here; parts start once offerBuffer crosses a part boundary
        // or offerFinish runs.
        val uploader = RobusterUploader(currentAvailableToken, file, uploaderParams.uploadConfig, true, uploaderParams.useBreakPointContinue)
        val outputFile = File(uploaderParams.filePath)
        // An "rw" RandomAccessFile does not truncate an existing file, so old bytes would inflate
        // length() and the part boundaries.
        if(outputFile.isFile && outputFile.exists()) {
            outputFile.delete()
        }

        outputFileTmp = outputFile
        outputFileRaf = RandomAccessFile(outputFile, "rw")
        // Leave room for the header at the start of the file
        outputFileRaf!!.seek(H264_MP4_HEADER)

        uploader.setMultiUploadListener(this)
        this.uploader = uploader
    }


    /**
     * Writes the buffer at offset, or at the current position when offset is negative, then queues
     * at most one full part per call, and only after a write with offset <= 0. With currentPartNum
     * 2 and length 2.5 MiB, part 2 (1 MiB to 2 MiB) is queued and currentPartNum becomes 3.
     */
    @Throws(IOException::class)
    override fun offerBuffer(fileId: String?, byteBuffer: ByteBuffer?, offset: Long) {
        if (byteBuffer == null) {
            outerListener?.onFailed("buffer is null", "")
            try {
                outputFileRaf?.close()
            } catch (e: Exception) {
                Logger.exceptionWithMessage("UploadFlowMulti close fail", e)
            }
            return
        }
        try {
            outputFileRaf?.apply {
                if (offset >= 0) {
                    seek(offset)
                }
                val bytes = ByteArray(byteBuffer.limit())
                byteBuffer.get(bytes)
                write(bytes)
                if (length() > currentPartNum * PART_SIZE && offset <= 0) {
                    notifyPartUpload(currentPartNum++, false)
                }
            }
        } catch (e: Exception) {
            Logger.exceptionWithMessage(TAG, e)
            outputFileRaf?.close()
            outerListener?.onFailed(e.message ?: "offerBuffer", e.toString())
        }
    }

    /**
     * Under 1 MiB, part 1 is itself the final part and covers the whole length, for example 0.6
     * MiB. Otherwise part 1 is a full 1 MiB and part currentPartNum takes the remainder.
     */
    @Throws(IOException::class)
    override fun offerFinish(fileId: String?) {
        try {
            outputFileRaf?.apply {
                val forceComplete = length() < PART_SIZE
                notifyPartUpload(1, forceComplete)
                if(!forceComplete) {
                    notifyPartUpload(currentPartNum, true)
                }
                close()
            }
        } catch (e: Exception) {
            Logger.exceptionWithMessage(TAG, e)
            outputFileRaf?.close()
            outerListener?.onFailed(e.message ?: "offerFinish", e.toString())
        }
    }

    /**
     * Any single part failure fails the whole upload and deletes the local file.
     */
    override fun onFailed(partNum: Int, errCode: String?, errMsg: String?) {
        Logger.infoWithTag(TAG, "internalUpload onFailed $partNum $errCode $errMsg token=${currentAvailableToken?.token}")
        outerListener?.onFailed(errCode, errMsg)
        notifyUploadFailed(errCode?:"", errMsg?:"")
        deleteTmpFile()
    }

    override fun onInitFailed(errCode: String, errMsg: String) {
        Logger.infoWithTag(TAG, "onInitFailed $errCode $errMsg")
        outerListener?.onMultiUploaderInit(false)
        notifyUploadFailed(errCode, errMsg)
    }

    override fun onInitSuccess() {
        Logger.infoWithTag(TAG, "onInitSuccess")
        outerListener?.onMultiUploaderInit(true)
    }

    /**
     * With leftPartSize 4 and 3 parts still pending, progress is 0.25. Once none are pending, all
     * collected tags complete the upload.
     */
    override fun onPartSuccess(partNum: Int, tag: String) {
        partTaskMap.remove(partNum)
        multiUploadTags[partNum] = tag
        if(isFinalPart) {
            if(leftPartSize > 0) {
                outerListener?.onProgress((leftPartSize.toDouble() - partTaskMap.size) / leftPartSize.toDouble())
            }
            if(partTaskMap.isEmpty()) {
                uploader?.completeMultiUpload(multiUploadTags)
            }
        }
    }

    /**
     * The next buffer written without an offset lands right after a header of this length.
     */
    @Throws(IOException::class)
    override fun notifyHeaderSize(fileId: String?, size: Int) {
        outputFileRaf?.seek(size.toLong())
    }

    override fun onSuccess(result: UploaderResult?) {
        Logger.infoWithTag(TAG, "internalUpload onSuccess $result")
        notifyUploadSuccess()
        result?.apply {
            // Length of the local file, header region included; 0 when no file was set.
            contentLength = outputFileTmp?.length() ?: 0L
        }
        result?.apply {
            multiUploadFilePath = filePath
        }
        outerListener?.onSuccess(result)
    }

    /**
     * filePath names the output file itself, so this deletes the written data.
     */
    private fun deleteTmpFile() {
        if(filePath != null) {
            val tmpFile = File(filePath!!)
            if (tmpFile.isFile && tmpFile.exists()) {
                tmpFile.delete()
            }
        }
    }

    override fun needCheckUploadParams(): Boolean {
        return false
    }

}

/*
 * Runs a single upload. Subclasses supply how tokens are fetched, checked and chosen, and this
 * base class fixes the order of steps. processUploadFlow checks that there is something to upload,
 * takes cached tokens from fetchAndVerifyTokens or else blocks on requestTokens, and then calls
 * internalUpload. internalUpload selects and checks a token, starts a RobusterUploader
 * asynchronously and forwards its progress and result to the caller's listener. cancel may run on
 * another thread at any point, so the volatile fields and atomic flags carry that state, and
 * internalUpload checks the flag both before and after the uploader starts.
 */
package com.lorvodex.uploader.api.internal

import android.net.Uri
import com.lorvodex.platform.ClientErrorCode
import com.lorvodex.robuster.core.logger.Logger
import com.lorvodex.uploader.api.MixedToken
import com.lorvodex.uploader.api.RobusterParams
import com.lorvodex.uploader.api.RobusterUploader
import com.lorvodex.uploader.api.UploadableFile
import com.lorvodex.uploader.api.UploaderResult
import com.lorvodex.uploader.api.UploaderResultListener
import com.lorvodex.utils.core.PhoneUtils
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One upload: finds a usable token (the cached permits, else fresh ones from the server), picks
 * one for the file, and hands the file to the uploader of that token's cloud. processUploadFlow
 * returns once the upload is under way; the listener hears the token, progress and the result.
 */
abstract class UploaderFlow(val uploaderParams: RobusterParams) {

    companion object {
        private const val TAG = "Flow"
    }

    /**
     * Set on each internalUpload, even to null, so the notify methods log and mark the token
     * chosen for this run.
     */
    @Volatile
    var currentAvailableToken: MixedToken? = null

    /**
     * Null until internalUpload creates the uploader; kept so cancel can reach an upload that is
     * already running.
     */
    @Volatile
    var uploader: RobusterUploader? = null

    val mCanceled = AtomicBoolean(false)

    /**
     * Read here only when mCanceled is set, to report TIMEOUT instead of USER_CANCELLED.
     */
    val mTimeout = AtomicBoolean(false)

    abstract fun requestTokens(
        operator: String,
        type: String,
        business: Int,
        env: Int,
        mixed: Boolean,
        dynamic: Boolean,
        version: Int,
        fileCount: Int
    ): Observable<List<MixedToken>>

    /**
     * Returning null, not an empty list, is what makes processUploadFlow ask the server for fresh
     * tokens.
     */
    abstract fun fetchAndVerifyTokens(): List<MixedToken>?

    abstract fun selectAvailableToken(tokenList: List<MixedToken>): MixedToken?

    abstract fun verifyToken(tokenList: List<MixedToken>): Boolean

    abstract fun verifyUploadPolicy(mixToken: MixedToken): Boolean

    open fun notifyUploadStart() {
        Logger.infoWithTag(TAG, "upload start fileId=${currentAvailableToken?.fileId}")
    }

    open fun notifyUploadSuccess() {
        Logger.infoWithTag(TAG, "upload success fileId=${currentAvailableToken?.fileId}")
    }

    open fun notifyUploadFailed(errCode: String, errMessage: String) {
        // A token that failed is not picked again by this flow's selection.
        currentAvailableToken?.hasFailed = true
        Logger.infoWithTag(TAG, "upload failed fileId=${currentAvailableToken?.fileId} $errCode $errMessage")
    }

    /**
     * Multipart flows get their data later through offerBuffer, so they have no file to check.
     */
    open fun needCheckUploadParams(): Boolean = true

    /**
     * For example, business 0 with type "video" gives "key_token_video_0".
     */
    fun getTokenKey(business: Int, type: String): String {
        return "key_token_" + type + "_" + business
    }

    /**
     * Stored under the key for this flow's own business and type.
     */
    fun persistToken(tokenJson: String) {
        KVImpl.putString(getTokenKey(uploaderParams.business, uploaderParams.type), tokenJson)
    }

    fun processUploadFlow(resultListener: UploaderResultListener) {
        // The check fails only when all three sources are absent, and an empty path counts as
        // absent. BAD_REQUEST is sent with its numeric code as text.
        if (needCheckUploadParams() && uploaderParams.filePath.isNullOrEmpty()
            && uploaderParams.fileBytes == null && uploaderParams.uri == null) {
            ClientErrorCode.BAD_REQUEST.let { resultListener.onFailed(it.code.toString(), it.errorMsg) }
            return
        }
        val tokenList = try {
            // blockingFirst holds the calling thread until the first list arrives; a request that
            // completes without emitting gives an empty list.
            fetchAndVerifyTokens() ?: requestTokens(
                PhoneUtils.getSimOperator(), uploaderParams.type, uploaderParams.business,
                uploaderParams.env.ordinal, true, false, 3, 14
            ).blockingFirst(emptyList())
        } catch (e: Exception) {
            Logger.exceptionWithMessage("requestTokens, failed", e)
            // A failed request becomes an empty list, so the caller's listener hears the failure
            // from internalUpload's token checks.
            emptyList()
        }
        try {
            internalUpload(resultListener, tokenList)
        } catch (e: Exception) {
            Logger.exceptionWithMessage("internalUpload, failed", e)
            // Like BAD_REQUEST, this sends the numeric code, whereas internalUpload sends enum
            // names; notifyUploadFailed also marks the current token as failed.
            ClientErrorCode.INTERNAL_ERROR.let {
                resultListener.onFailed(it.code.toString(), e.message ?: it.errorMsg)
                notifyUploadFailed(it.code.toString(), e.message ?: it.errorMsg)
            }
        }
    }

    open fun internalUpload(resultListener: UploaderResultListener, tokenList: List<MixedToken>) {
        val token = selectAvailableToken(tokenList)
        // Assigned before validation, so a rejected token is still the one the notify methods see.
        currentAvailableToken = token
        // This path does not call notifyUploadFailed, so the rejected token keeps hasFailed
        // unchanged.
        if (token == null || token.fileId.isNullOrEmpty() || !verifyUploadPolicy(token)) {
            ClientErrorCode.UNAVAILABLE_TOKEN_ERROR.let { resultListener.onFailed(it.name, it.errorMsg) }
            return
        }
        // A cancel that lands before this point stops the flow before any uploader is created.
        if (mCanceled.get()) {
            val error = if (mTimeout.get()) ClientErrorCode.TIMEOUT else ClientErrorCode.USER_CANCELLED
            resultListener.onFailed(error.name, error.errorMsg)
            return
        }
        resultListener.onTokenAccessed(token)
        notifyUploadStart()
        val file = UploadableFile()
        file.path = uploaderParams.filePath
        file.bytes = uploaderParams.fileBytes
        file.uri = uploaderParams.uri ?: Uri.EMPTY
        val uploader = RobusterUploader(token, file, uploaderParams.uploadConfig, false, uploaderParams.useBreakPointContinue)
        // Stored before putAsync, so a cancel from here on can reach the running uploader.
        this.uploader = uploader
        uploader.setProgressListener { percent -> resultListener.onProgress(percent) }
        uploader.putAsync(object : UploaderResultListener {
            override fun onSuccess(result: UploaderResult?) {
                // The flow's own bookkeeping runs before the caller's listener hears the result.
                notifyUploadSuccess()
                resultListener.onSuccess(result)
            }

            override fun onFailed(errCode: String?, errMsg: String?) {
                // Null codes become empty strings for the flow's log, while the listener receives
                // them unchanged.
                notifyUploadFailed(errCode ?: "", errMsg ?: "")
                resultListener.onFailed(errCode, errMsg)
            }
        })
        // Covers a cancel that ran after the first check but before this.uploader was set, when
        // cancel found no uploader to stop.
        if (mCanceled.get()) {
            uploader.cancel()
        }
    }

    open fun cancel() {
        // The flag is set before the uploader is read, so either this call sees the uploader or
        // internalUpload's later check sees the flag.
        mCanceled.set(true)
        uploader?.cancel()
    }
}

/*
 * Uploads a local uri in the background and reports the outcome through a per-call Callback. Each
 * upload copies the uri's content to a cache file on the IO dispatcher, wraps that path in an
 * Uploadable and hands it to a lazily created RobusterClient that retries. The remote id the
 * client returns is cached per uri so cancel and release can stop the upload, and the SDK listener
 * drops that entry once the upload succeeds or fails. Path, build and SDK failures reach the
 * callback as DotsImageUploadException subtypes.
 */
package com.lorvodex.dots.upload

import android.content.Context
import android.net.Uri
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.uploader.api.RobusterClient
import com.lorvodex.uploader.api.Uploadable
import com.lorvodex.uploader.api.UploaderResult
import com.lorvodex.uploader.api.UploaderResultListener
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DotsImageUploader(
    private val context: Context,
    private val scope: CoroutineScope,
    robustRetryCount: Int = 15,
    fileType: String = "image",
    private val businessType: String = "dots_agent_image"
) {
    interface Callback {
        fun onSuccess(localUri: String, fileId: String, accessUrl: String)
        fun onFailed(localUri: String, exception: DotsImageUploadException)
        fun onProgress(localUri: String, progress: Double) {}
    }

    /**
     * Built on first access, so an uploader that never uploads never creates a client, and retry
     * count and file type are fixed at that moment.
     */
    private val robusterClientLazy: Lazy<RobusterClient> = lazy {
        RobusterClient(robustRetryCount, fileType)
    }

    private val robusterClient: RobusterClient by robusterClientLazy

    /**
     * Maps each local uri to the remote id of its running upload; uploading the same uri again
     * overwrites the earlier id, so cancel reaches only the latest one.
     */
    private val cosIdCache = ConcurrentHashMap<String, String>()

    fun upload(localUri: String, callback: Callback) {
        scope.launch {
            // Copying the whole stream to disk blocks, so it runs on IO; the steps after it,
            // including the failure callbacks, continue on the scope's own dispatcher.
            val path = withContext(Dispatchers.IO) {
                DotsUploadFileResolver.resolveFilePath(context, Uri.parse(localUri))
            }
            if (path.isNullOrEmpty()) {
                dotsLogger.e(TAG, "upload: failed to resolve path for $localUri")
                callback.onFailed(localUri, DotsImageUploadException.InvalidPath(localUri))
                return@launch
            }
            dotsLogger.d(TAG, "upload: path=$path, uri=$localUri")
            val uploadable = try {
                Uploadable.Builder().filePath(path).build()
            } catch (e: Exception) {
                dotsLogger.e(TAG, "upload: build Uploadable failed", e)
                callback.onFailed(localUri, DotsImageUploadException.BuildUploadableFailed(e))
                return@launch
            }
            // The builder is a Java API, so a null result is handled apart from a thrown exception
            // and reported with no cause.
            if (uploadable == null) {
                callback.onFailed(localUri, DotsImageUploadException.BuildUploadableFailed(null))
                return@launch
            }
            val cosFileId = robusterClient.uploadFileAsyncWithRetry(uploadable, businessType,
                object : UploaderResultListener {
                    override fun onProgress(progress: Double) {
                        callback.onProgress(localUri, progress)
                    }

                    override fun onSuccess(result: UploaderResult?) {
                        // A null result still counts as success, reported with an empty fileId and
                        // accessUrl.
                        val fileId = result?.fileId ?: ""
                        val accessUrl = result?.accessUrl ?: ""
                        dotsLogger.d(TAG, "upload success: uri=$localUri fileId=$fileId accessUrl=$accessUrl")
                        cosIdCache.remove(localUri)
                        callback.onSuccess(localUri, fileId, accessUrl)
                    }

                    override fun onFailed(errCode: String, errMsg: String?) {
                        dotsLogger.e(TAG, "upload failed: uri=$localUri errCode=$errCode errMsg=$errMsg")
                        cosIdCache.remove(localUri)
                        callback.onFailed(localUri, DotsImageUploadException.SdkFailed(errCode, errMsg))
                    }
                }
            )
            // The id is known only after the call returns; without one, cancel has nothing to look
            // up for this uri.
            if (cosFileId.isNullOrEmpty()) {
                dotsLogger.w(TAG, "upload: cosFileId is null/empty, cancel will be a no-op")
            } else {
                cosIdCache[localUri] = cosFileId
                dotsLogger.d(TAG, "upload started: uri=$localUri cosFileId=$cosFileId")
            }
        }
    }

    /**
     * Cancels the running upload of this local uri; a uri with no cached remote id is a no-op.
     */
    fun cancel(localUri: String) {
        cosIdCache.remove(localUri)?.let { robusterClient.cancel(it) }
    }

    fun release() {
        // The keys are copied first because each cancel removes its own entry from the map.
        cosIdCache.keys.toList().forEach(::cancel)
    }

    companion object {
        private const val TAG = "DotsImageUploader"
    }
}

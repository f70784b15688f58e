/*
 * Turns uploader callbacks into a single outcome for a suspended coroutine: success yields the
 * file id, while a failure or a blank id yields DotsShareUploadException. The completed flag,
 * shared with the cancel callback, lets only the first terminal callback resume the continuation.
 */
package com.lorvodex.dot_agent_page.share

import com.lorvodex.robust.PatchProxy
import com.lorvodex.uploader.api.UploaderResult
import com.lorvodex.uploader.api.UploaderResultListener
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 将上传结果桥接到协程续体，只恢复一次。
 */
internal class AwaitImageUploadTaskListener(
    private val completed: AtomicBoolean,
    private val continuation: CancellableContinuation<String>,
) : UploaderResultListener {
    override fun onFailed(errCode: String, errMessage: String?) {
        if (PatchProxy.proxyVoid2Para(errCode, errMessage, this, AwaitImageUploadTaskListener::class.java, 84203)) {
            return
        }
        // compareAndSet claims the one allowed resume, and the isActive check avoids resuming a
        // continuation that was already cancelled.
        if (completed.compareAndSet(false, true) && continuation.isActive) {
            continuation.resumeWith(
                Result.failure(
                    DotsShareUploadException("upload failed: $errCode ${errMessage.orEmpty()}")
                )
            )
        }
    }

    /**
     * Progress is ignored; only terminal callbacks affect the continuation.
     */
    override fun onProgress(progress: Double) {}

    override fun onSuccess(result: UploaderResult?) {
        if (PatchProxy.proxyVoid1Para(result, this, AwaitImageUploadTaskListener::class.java, 84202)) {
            return
        }
        if (completed.compareAndSet(false, true) && continuation.isActive) {
            val fid = result?.fileId.orEmpty()
            // A success with a null result or a blank fileId is reported as a failure.
            if (fid.isBlank()) {
                continuation.resumeWith(Result.failure(DotsShareUploadException("upload success without fileId")))
            } else {
                continuation.resumeWith(Result.success(fid))
            }
        }
    }
}

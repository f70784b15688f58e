/*
 * Turns the uploader's two-list callback into a resume of a suspended coroutine, passing the
 * success and fail lists as one pair.
 */
package com.qualenex.diandian.activity

import com.lorvodex.robust.PatchProxy
import com.lorvodex.uploader.api.BatchResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class UploadResultCallback(
    private val continuation: CancellableContinuation<Pair<List<BatchResult>, List<BatchResult>>>
) : (List<BatchResult>, List<BatchResult>) -> Unit {

    override fun invoke(successList: List<BatchResult>, failList: List<BatchResult>) {
        // When the proxy returns true, the method returns without resuming.
        if (PatchProxy.proxyVoid2Para(successList, failList, this, UploadResultCallback::class.java, 92448)) {
            return
        }
        // Skips resuming a cancelled or already completed continuation, so a repeated call does
        // not throw.
        if (continuation.isActive) {
            continuation.resume(Pair(successList, failList))
        }
    }
}

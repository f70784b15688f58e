/*
 * Cancels the manager's pending image upload when invoked with a cancellation cause, unless no
 * task id was stored yet or a result already arrived.
 */
package com.lorvodex.dot_agent_page.share

import com.lorvodex.robust.PatchProxy
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

internal class AwaitImageUploadCancelCallback(
    private val taskIdRef: AtomicReference<String?>,
    private val manager: DotsMessageShareManager,
    private val completed: AtomicBoolean,
) : Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        if (PatchProxy.proxyVoid1Para(cause, this, AwaitImageUploadCancelCallback::class.java, 84059)) {
            return
        }
        val taskId = taskIdRef.get()
        // The completed flag is shared with the upload listener; once it is set, cancel is
        // skipped.
        if (!taskId.isNullOrBlank() && !completed.get()) {
            manager.imageRobusterClient.cancel(taskId)
        }
    }
}

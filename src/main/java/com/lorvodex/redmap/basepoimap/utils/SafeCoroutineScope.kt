/*
 * Closeable coroutine scope: a SupervisorJob keeps one child's failure from cancelling its
 * siblings, and close() cancels everything started in it.
 */
package com.lorvodex.redmap.basepoimap.utils

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class SafeCoroutineScope(
    context: CoroutineContext
) : CoroutineScope, Closeable {

    /**
     * Later context elements replace earlier ones with the same key, so a Job inside the passed
     * context would displace the SupervisorJob.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + context + UncaughtCoroutineExceptionHandler()
    override fun close() = coroutineContext.cancel()
}

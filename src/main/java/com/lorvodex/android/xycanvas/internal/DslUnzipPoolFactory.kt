/*
 * Creates a fixed pool of 10 threads named dsl_unzip and logs success or failure through the two
 * message objects. Any Throwable is caught, not only Exception, so callers must handle a null
 * result.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.XYExecutors
import com.midenor.android.dsl.jsengine.log.Logger

/**
 * 使用 XYExecutors.newFixedPool 创建共享线程池；失败时 executor=null，回退到 executeShortIO。
 */
internal object DslUnzipPoolFactory : () -> LightThreadPoolExecutor<Runnable>? {
    override fun invoke(): LightThreadPoolExecutor<Runnable>? {
        return try {
            // Each invoke creates a new pool, and nothing here caches it.
            XYExecutors.newFixedPool("dsl_unzip", 10).also {
                Logger.logInfo("UnifiedTemplateManager", message = DslUnzipPoolSuccessMessage)
            }
        } catch (e: Throwable) {
            Logger.logError("UnifiedTemplateManager", e, message = DslUnzipPoolFailureMessage)
            null
        }
    }
}

/*
 * Decides the DSL unzip executor from DslExpUtils.getUnzipThreadCount: a positive count yields a
 * fixed pool named dsl_unzip, and any other count yields null. Any Throwable from the lookup or
 * from pool creation is logged under the TemplateManager tag and also becomes null.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.XYExecutors
import com.midenor.android.dsl.jsengine.log.Logger

/**
 * 创建 DSL 解压线程池；未配置或初始化异常时返回 null
 */
internal object UnzipPoolFactory : () -> LightThreadPoolExecutor<Runnable>? {
    override fun invoke(): LightThreadPoolExecutor<Runnable>? {
        return try {
            val threadCount = DslExpUtils.getUnzipThreadCount()
            // For example, 4 builds a four-thread pool, while 0 or -1 returns null.
            if (threadCount > 0) {
                // 记录线程池初始化日志
                Logger.logInfo("TemplateManager") { UnzipPoolInitLog(threadCount).invoke() }
                XYExecutors.newFixedPool("dsl_unzip", threadCount)
            } else {
                // 配置为 < 1 时，使用原有的 executeShortIO 策略
                Logger.logInfo("TemplateManager") { UnzipPoolShortIoLog.invoke() }
                null
            }
        } catch (e: Throwable) {
            // 初始化异常时，回退到原有策略
            Logger.logError("TemplateManager", e) { UnzipPoolFallbackLog.invoke() }
            null
        }
    }
}

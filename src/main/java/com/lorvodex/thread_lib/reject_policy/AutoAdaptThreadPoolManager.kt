/*
 * Restores a pool that the reject handler widened, once its queue has drained. It checks every
 * five seconds on LightExecutor.handler, and a volatile flag keeps repeated rejections from
 * posting extra checks.
 */
package com.lorvodex.thread_lib.reject_policy

import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.async.LightExecutor

/**
 * 极简线程池高池水位自动恢复
 * 1、拒绝策略 AutoAdaptRejectHandler 提升线程数与队列容量后，启用定时器
 * 2、定时器每5秒检查一次线程池，如果队列空了，再恢复其原始的线程数与队列容量
 */

object AutoAdaptThreadPoolManager {

    /**
     * Zero means the sizes have not been captured yet; AutoAdaptRejectHandler fills them with the
     * pool's original limits.
     */
    var savedMaxThreadSize = 0
    var savedMaxQueueSize = 0

    // 默认等待线程任务执行的时间，为5秒钟
    const val DEFAULT_RESTORE_SECONDS = 5

    @Volatile
    var isInChecking: Boolean = false

    /**
     * 延时恢复线程策略，并重置「正在检查」标志
     */
    private fun restoreAfterDelay(executor: LightThreadPoolExecutor<*>) {
        // The flag is cleared before the decision so that the rescheduling branch below can post a
        // new check.
        isInChecking = false // 标志位，重新初始化为false
        XhsThreadLog.logDebug("restoreThreadAndQueueSize(), 2, executor.getQueueSize() = " + executor.getQueueSize())

        if(executor.getQueueSize() == 0 && AutoAdaptThreadPoolManager.savedMaxThreadSize > 0
                    && AutoAdaptThreadPoolManager.savedMaxQueueSize > 0 && !executor.isFixedPoolSize()){
            executor.setMaximumPoolSize(AutoAdaptThreadPoolManager.savedMaxThreadSize)
            executor.queueCapacity = AutoAdaptThreadPoolManager.savedMaxQueueSize
        } else{
            // If the queue is still busy, the sizes are unknown or the pool is fixed, it tries
            // again five seconds later.
            scheduleRestore(executor)
        }
    }

    // 每隔5秒检查一次
    fun scheduleRestore(executor: LightThreadPoolExecutor<*>) {
        XhsThreadLog.logDebug("restoreThreadAndQueueSize(), 1, isInChecking = $isInChecking")
        if (isInChecking) { // 避免添加多个定时任务
            return
        }
        isInChecking = true // 开启标志位，表示正在检查恢复情况
        // 5 * 1000L gives a delay of 5000 ms.
        LightExecutor.handler.postDelayed({ restoreAfterDelay(executor) }, DEFAULT_RESTORE_SECONDS * 1000L)
    }
}

/*
 * Handles a rejected task by widening the rejecting pool's thread and queue limits and
 * resubmitting the task, instead of simply dropping it. It then asks AutoAdaptThreadPoolManager to
 * shrink the pool back later. The pool's original sizes are recorded in the manager's shared
 * fields, and the delayed restore puts them back.
 */
package com.lorvodex.thread_lib.reject_policy

import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import java.util.concurrent.ThreadPoolExecutor

/**
 * 当拒绝策略来临时，自动增加线程和队列长度，并在稍后恢复
 */
class AutoAdaptRejectHandler protected constructor() : BaseRejectHandler() {

    var maxThreadSizeLimit = 0  // 线程池最大线程数
    var maxQueueSizeLimit = 0   // 线程池最大队列数

    override fun rejectedExecution(r: Runnable?, e: ThreadPoolExecutor?) {
        XhsThreadLog.logDebug("AutoAdaptRejectHandler.rejectedExecution(), 1")
        if (e == null || r == null) return
        super.rejectedExecution(r, e)

        if(e !is LightThreadPoolExecutor<*>){
            if(XYUtilsCenter.isDebug){
                throw  RuntimeException( "in AutoAdaptRejectHandler.rejectedExecution(), executor is not LightThreadPoolExecutor")
            }
            return
        }

        // The saved sizes are written only while they are zero, so they keep the values from the
        // first rejection that set them.
        AutoAdaptThreadPoolManager.savedMaxThreadSize = if(AutoAdaptThreadPoolManager.savedMaxThreadSize == 0)
                                                            e.maximumPoolSize else AutoAdaptThreadPoolManager.savedMaxThreadSize
        AutoAdaptThreadPoolManager.savedMaxQueueSize = if(AutoAdaptThreadPoolManager.savedMaxQueueSize  == 0 )
                                                            e.getQueueCapacity() else AutoAdaptThreadPoolManager.savedMaxQueueSize

        // The pool grows by 4 threads and 10 queue slots, capped by the limits: a maximum of 8
        // with a limit of 10 gives 12, which is clamped to 10.
        var nextMaxThreadSize = e.maximumPoolSize + 4
        if (nextMaxThreadSize > maxThreadSizeLimit) {
            nextMaxThreadSize = maxThreadSizeLimit
        }

        var nextMaxQueueSize = e.getQueueCapacity() + 10
        if (nextMaxQueueSize > maxQueueSizeLimit) {
            nextMaxQueueSize = maxQueueSizeLimit
        }

        // 线程数已到上限时，队列直接放到最大，尽量不拒绝
        if (nextMaxThreadSize == maxThreadSizeLimit) {
            nextMaxQueueSize = maxQueueSizeLimit
        }

        XhsThreadLog.logDebug("AutoAdaptRejectHandler.rejectedExecution(), 2, nextMaxThreadSize = " + nextMaxThreadSize
                                + ", nextMaxQueueSize = " + nextMaxQueueSize)
        val prevMaxPoolSize = e.maximumPoolSize
        val prevQueueCapacity = e.getQueueCapacity()
        // 修改线程数上限
        if (!e.isFixedPoolSize()) {
            e.setMaximumPoolSize(nextMaxThreadSize)
        }
        e.queueCapacity = nextMaxQueueSize

        // 执行任务
        if (e.maximumPoolSize < maxThreadSizeLimit || e.maximumPoolSize > prevMaxPoolSize
            || e.getQueueCapacity() > prevQueueCapacity) {
            // The task is resubmitted only if the pool is still below the thread cap or one of its
            // limits actually grew; otherwise it is not resubmitted here.
            e.execute(r)
        }

        // 恢复线程池
        AutoAdaptThreadPoolManager.scheduleRestore(e)
    }

}

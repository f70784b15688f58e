/*
 * Builds a light pool with core and max both set to 2, then forces core to 4.
 */
package com.lorvodex.thread_lib.thread_pool

import com.lorvodex.thread_lib.data_structure.BoundedPriorityBlockingQueue
import com.lorvodex.thread_lib.reject_policy.XYDiscardPolicy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LightThreadPoolExecutorTest {
    @Test
    fun raisingCoreAboveMaxRaisesBoth() {
        val pool = LightThreadPoolExecutor<Runnable>(
            "t_resize", 2, 2, 8L,
            BoundedPriorityBlockingQueue<Runnable>(128, LightThreadPoolExecutor.mTaskEnqueueCallback),
            XYThreadPools.DefaultThreadFactory("t_resize", Thread.NORM_PRIORITY),
            XYDiscardPolicy("t_resize")
        )
        // A plain ThreadPoolExecutor rejects a core size above its max, so max must rise along
        // with core and both must end at 4.
        pool.setCoreSizeForced(4)
        assertEquals(4, pool.corePoolSize)
        assertEquals(4, pool.maximumPoolSize)
    }
}

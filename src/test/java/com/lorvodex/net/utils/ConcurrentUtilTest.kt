package com.lorvodex.net.utils

import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Test

/** Network utils: executeAll returns once every runnable has ended, a failing one included. */
class ConcurrentUtilTest {
    @Test(timeout = 10000)
    fun executeAllReturnsWhenARunnableThrows() {
        val ran = AtomicInteger()
        ConcurrentUtil.executeAll(
            Runnable { ran.incrementAndGet() },
            Runnable { throw IllegalStateException("probe failed") },
            Runnable { ran.incrementAndGet() }
        )
        assertEquals(2, ran.get())
    }
}

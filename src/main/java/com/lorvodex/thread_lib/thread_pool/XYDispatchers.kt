/*
 * Holds coroutine dispatchers that are built on first access, each over one XYThreadPools pool,
 * plus Dispatchers.Main.
 */
package com.lorvodex.thread_lib.thread_pool

import kotlinx.coroutines.Dispatchers

object XYDispatchers {

    val DEFAULT by lazy { XhsExecutorCoroutineDispatcher(XYThreadPools.thirdPool) }

    val IMMEDIATE by lazy { XhsExecutorCoroutineDispatcher(XYThreadPools.firstPool) }

    val LONG_TASK by lazy { XhsExecutorCoroutineDispatcher(XYThreadPools.secondPool) }

    val MAIN by lazy { Dispatchers.Main }

}

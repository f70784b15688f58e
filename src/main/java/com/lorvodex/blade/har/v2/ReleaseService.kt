/*
 * Releases a HARService under its mutex. If it is running, its work is cleaned up first, then its
 * components are destroyed and it is marked RELEASED. Its coroutines are released after that. Any
 * exception is logged, not propagated.
 */
package com.lorvodex.blade.har.v2

import com.lorvodex.blade.logging.InternalLogging
import kotlinx.coroutines.sync.withLock

// 释放服务
suspend fun HARService.release() {
	try {
		mutex.withLock {
			if (state.get() == HARService.State.RELEASED) {
				// This only leaves the lock block, so repeat calls skip cleanup but still reach
				// coroutineManager.release.
				return@withLock
			}
			// 清理资源
			if (state.get() == HARService.State.RUNNING) {
				this.cleanupInternal()
			}
			destroyComponents()
			// 更新状态为已释放
			state.set(HARService.State.RELEASED)
			InternalLogging.info("HARService", "HAR service released")
		}
		// 在 Mutex 外部释放协程上下文
		coroutineManager.release(1000L)
	} catch (e: Exception) {
		InternalLogging.error("HARService", "Error during service release: ${e.message}", e)
	}
}

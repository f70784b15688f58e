/*
 * Keeps one session's interceptors for each pipeline type and merges them with a shared global
 * registry when they are listed.
 */
package com.lorvodex.fortuna.engine.interceptor

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class SessionInterceptorRegistry(
    private val globalRegistry: IFortunaInterceptorRegistry
) : IFortunaInterceptorRegistry {
    /**
     * The copy-on-write lists let readers iterate a snapshot while other threads register or
     * unregister.
     */
    private val interceptorsByType = ConcurrentHashMap<FortunaPipelineType, CopyOnWriteArrayList<IFortunaInterceptor>>()

    override fun register(type: FortunaPipelineType, interceptor: IFortunaInterceptor) {
        interceptorsByType.getOrPut(type) { CopyOnWriteArrayList() }.add(interceptor)
    }

    override fun unregister(type: FortunaPipelineType, interceptor: IFortunaInterceptor) {
        interceptorsByType[type]?.remove(interceptor)
    }

    override fun getInterceptors(type: FortunaPipelineType): List<IFortunaInterceptor> {
        val local = interceptorsByType[type] ?: emptyList()
        val global = globalRegistry.getInterceptors(type)
        // Drops duplicates, keeping the first copy, and orders by ascending priority; the sort is
        // stable, so on a tie a local interceptor at 100 stays ahead of a global one at 100.
        return (local + global).distinct().sortedBy { it.priority }
    }
}

/*
 * Keeps interceptors in a separate concurrent list for each pipeline type and hands out
 * priority-sorted snapshots.
 */
package com.lorvodex.fortuna.engine.interceptor

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FortunaInterceptorRegistry : IFortunaInterceptorRegistry {
    private val interceptorsByType = ConcurrentHashMap<FortunaPipelineType, CopyOnWriteArrayList<IFortunaInterceptor>>()

    override fun getInterceptors(type: FortunaPipelineType): List<IFortunaInterceptor> {
        val list = interceptorsByType[type] ?: return emptyList()
        // Sorting a copy leaves the shared list in registration order, and ties in priority keep
        // that order.
        return list.toList().sortedBy { it.priority }
    }

    override fun register(type: FortunaPipelineType, interceptor: IFortunaInterceptor) {
        // Nothing stops the same interceptor being added twice, and each copy then runs.
        interceptorsByType.getOrPut(type) { CopyOnWriteArrayList() }.add(interceptor)
    }

    override fun unregister(type: FortunaPipelineType, interceptor: IFortunaInterceptor) {
        // Removes only the first matching entry, and does nothing for a type that has no list.
        interceptorsByType[type]?.remove(interceptor)
    }

}

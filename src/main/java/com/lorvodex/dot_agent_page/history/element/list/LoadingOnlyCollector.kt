/*
 * LoadingOnlyFlow creates one of these per collect call; Loading values pass through unchanged and
 * in order, and other values are dropped without reaching the downstream collector.
 */
package com.lorvodex.dot_agent_page.history.element.list

import com.lorvodex.base.terpsi.data.DataState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤掉非加载态的数据，只保留 [com.lorvodex.base.terpsi.data.DataState.Loading]
 * 状态并转发给下游收集器。
 */
class LoadingOnlyCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value is DataState.Loading) {
            collector.emit(value)
        }
    }
}

/*
 * Each collect call collects the source anew through a fresh LoadingOnlyCollector, so collectors
 * share no state and the source's exceptions and cancellation reach the caller.
 */
package com.lorvodex.dot_agent_page.history.element.list

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将底层 Flow 中除加载态（[com.lorvodex.base.terpsi.data.DataState.Loading]）
 * 之外的数据全部过滤掉，仅把 Loading 状态传递给下游收集器。
 */
class LoadingOnlyFlow<T>(private val source: Flow<T>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        source.collect(LoadingOnlyCollector(collector))
    }
}

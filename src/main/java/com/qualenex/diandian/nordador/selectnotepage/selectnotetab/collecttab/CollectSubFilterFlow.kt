/*
 * Wraps the tab state flow so each collector receives sub-filter states. Every collect call starts
 * a fresh collection of the source, using a CollectSubFilterCollector that shares this flow's page
 * for its counts.
 */
package com.qualenex.diandian.nordador.selectnotepage.selectnotetab.collecttab

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.CollectTabModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectsubfilter.CollectSubFilterModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CollectSubFilterFlow(
    private val source: Flow<DataState<CollectTabModel>>,
    private val page: CollectTabPage,
) : Flow<DataState<CollectSubFilterModel>> {
    override suspend fun collect(collector: FlowCollector<DataState<CollectSubFilterModel>>) {
        source.collect(CollectSubFilterCollector(collector, page))
    }
}

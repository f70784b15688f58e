/*
 * Returns its input flow of root-model data states as is, so using it where a transform is
 * expected changes nothing.
 */
package com.lorvodex.dot_agent_page.agent.input

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dots.DotsPageRootModel
import kotlinx.coroutines.flow.Flow

object FlowPassThrough2 : Function1<Flow<DataState<DotsPageRootModel>>, Flow<DataState<DotsPageRootModel>>> {
    override fun invoke(p1: Flow<DataState<DotsPageRootModel>>): Flow<DataState<DotsPageRootModel>> = p1
}

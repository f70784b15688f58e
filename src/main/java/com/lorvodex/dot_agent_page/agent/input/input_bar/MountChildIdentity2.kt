/*
 * Returns the same DataState flow it receives, without wrapping, collecting or transforming it.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dots.DotsPageRootModel
import kotlinx.coroutines.flow.Flow

private fun MountChildIdentity2(flow: Flow<DataState<DotsPageRootModel>>): Flow<DataState<DotsPageRootModel>> {
    return flow
}

/*
 * Hands the detail-data state flow back unchanged, for callers that need a flow-to-flow function.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page

import com.lorvodex.base.terpsi.data.DataState
import kotlinx.coroutines.flow.Flow

internal val PassThroughFlowMapper: (Flow<DataState<NordaDorSubscriptionDetailData>>) -> Flow<DataState<NordaDorSubscriptionDetailData>> =
    { flow: Flow<DataState<NordaDorSubscriptionDetailData>> -> flow }

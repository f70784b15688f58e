/*
 * Maps a detail-data state flow to a title state flow by wrapping it in TitleMappingFlow, without
 * collecting the source yet.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page

import com.lorvodex.base.terpsi.data.DataState
import kotlinx.coroutines.flow.Flow

internal val TitleFlowMapper: (Flow<DataState<NordaDorSubscriptionDetailData>>) -> Flow<DataState<String>> =
    { source: Flow<DataState<NordaDorSubscriptionDetailData>> -> TitleMappingFlow(source) }

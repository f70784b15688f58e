package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.QueryState
import kotlinx.coroutines.CoroutineScope

// Switches the query identified by segmentId to the loading state.
internal class ChatViewModelDelayShowAskLoading(private val model: ChatViewModel, private val segmentId: String) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused; timing depends entirely on when this body is launched.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        this.model.updateChatAskState(QueryState.Loading, this.segmentId, false);
    }
}

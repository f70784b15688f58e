/*
 * Coroutine body for a retry that asks the view model for the latest segment by id and returns
 * that result unchanged.
 */
package com.qualenex.diandian.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class ChatViewModelConsumeOrRefetchLatestSegmentRetry(
    private val model: ChatViewModel,
    private val segmentId: String,
) : suspend (CoroutineScope) -> ChatViewModel.LatestSegmentResult {
    override suspend fun invoke(scope: CoroutineScope): ChatViewModel.LatestSegmentResult {
        return model.fetchLatestSegment(segmentId);
    }
}

/*
 * Holds per-page state for a chat page: the host activity, a page session id, entrance parameters
 * and two observable flows that say whether older or newer history remains to load. Internal
 * methods write the state, and other code reads it through the read-only properties and
 * StateFlows. Both flows carry the same hasMore booleans, so every paging setter writes both to
 * keep them in agreement. onDetach clears the session id and resets both flows to their defaults,
 * but the activity and entrance parameters stay as they are.
 */
package com.lorvodex.dots.manager

import androidx.fragment.app.FragmentActivity
import com.lorvodex.chat_agent.service.ChatAgentConsumerService
import com.lorvodex.dots.entry.DotsEntranceParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DotsRebekaPageService(
    private val activity: FragmentActivity?
) : ChatAgentConsumerService {

    /**
     * Returns the activity as given, which may be null, while hostActivity throws in that case.
     */
    val hostActivityOrNull: FragmentActivity? = activity

    @Volatile
    var pageSessionId: String = ""
        private set

    var entranceParams: DotsEntranceParams = DotsEntranceParams("", null)
        private set

    private val _hasMoreFlags = MutableStateFlow(DotsHasMoreFlags())
    val hasMoreFlags: StateFlow<DotsHasMoreFlags> = _hasMoreFlags.asStateFlow()

    private val _historyPagingState = MutableStateFlow(DotsHistoryPagingState())
    val historyPagingState: StateFlow<DotsHistoryPagingState> = _historyPagingState.asStateFlow()

    internal fun attachPageSessionId(sessionId: String) {
        this.pageSessionId = sessionId
    }

    internal fun attachEntranceParams(params: DotsEntranceParams) {
        this.entranceParams = params
    }

    internal fun setHasMore(
        hasMoreOlder: Boolean? = null,
        hasMoreNewer: Boolean? = null
    ) {
        // When both arguments are null nothing would change, so the method returns early. A null
        // argument keeps the current value for that direction: setHasMore(hasMoreOlder = false)
        // sets hasMoreOlder to false and leaves hasMoreNewer unchanged in both flows.
        if (hasMoreOlder == null && hasMoreNewer == null) return
        val current = _hasMoreFlags.value
        _hasMoreFlags.value = current.copy(
            hasMoreOlder = hasMoreOlder ?: current.hasMoreOlder,
            hasMoreNewer = hasMoreNewer ?: current.hasMoreNewer
        )
        val currentPaging = _historyPagingState.value
        _historyPagingState.value = currentPaging.copy(
            hasMoreOlder = hasMoreOlder ?: currentPaging.hasMoreOlder,
            hasMoreNewer = hasMoreNewer ?: currentPaging.hasMoreNewer
        )
    }

    internal fun setHistoryPagingState(state: DotsHistoryPagingState) {
        _historyPagingState.value = state
        _hasMoreFlags.value = DotsHasMoreFlags(
            hasMoreOlder = state.hasMoreOlder,
            hasMoreNewer = state.hasMoreNewer
        )
    }

    internal fun updateHistoryPagingState(
        isOlder: Boolean,
        cursor: String?,
        hasMore: Boolean
    ) {
        // Only the cursor and flag for the requested direction change, and going through
        // setHistoryPagingState keeps hasMoreFlags in step.
        val current = _historyPagingState.value
        setHistoryPagingState(
            if (isOlder) {
                current.copy(olderCursor = cursor, hasMoreOlder = hasMore)
            } else {
                current.copy(newerCursor = cursor, hasMoreNewer = hasMore)
            }
        )
    }

    /**
     * Throws IllegalStateException when the service was built with a null activity.
     */
    val hostActivity: FragmentActivity
        get() = checkNotNull(activity) {
            "DotsRebekaPageService.hostActivity is not available in this runtime"
        }

    override fun onDetach() {
        pageSessionId = ""
        _hasMoreFlags.value = DotsHasMoreFlags()
        _historyPagingState.value = DotsHistoryPagingState()
    }
}

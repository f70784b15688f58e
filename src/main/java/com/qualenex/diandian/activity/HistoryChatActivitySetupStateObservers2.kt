/*
 * Suspends while collecting the message list state, passing each emission to the activity's
 * collector.
 */
package com.qualenex.diandian.activity

internal suspend fun collectMessages(activity: HistoryChatActivity) {
    HistoryChatActivity.chatViewModelOf(activity).messageListState.collect(
        HistoryChatActivitySetupStateObservers2Collector(activity)
    )
}

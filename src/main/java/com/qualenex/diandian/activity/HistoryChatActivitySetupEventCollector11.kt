/*
 * Suspend function object that passes each UiEvent it receives to HistoryChatActivity.routeUiEvent
 * for this activity.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.model.UiEvent

class HistoryChatActivitySetupEventCollector11(val activity: HistoryChatActivity) : suspend (UiEvent) -> Unit {

    override suspend fun invoke(it: UiEvent) {
        HistoryChatActivity.routeUiEvent(activity, it)
    }
}

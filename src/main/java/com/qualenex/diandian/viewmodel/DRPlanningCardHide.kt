/*
 * Sends DRPlanningCardVisibility(false) on the view model's UI event channel, suspending while the
 * channel cannot accept it.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.UiEvent

internal suspend fun hideDRPlanningCard(viewModel: ChatViewModel) {
    viewModel.uiEventChannel.send(UiEvent.DRPlanningCardVisibility(false))
}

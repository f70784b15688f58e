/*
 * Drives the history section of the main drawer: it switches between the empty and list layouts
 * from the view model's guideHistoryFlow and records tracker events. Collection starts at
 * construction and runs on the main thread for as long as the view model's scope lives. A click on
 * the history entry logs an event, resets the drawer guide flag for the current user and asks the
 * view model to hide the guide history.
 */
package com.qualenex.diandian.manager

import androidx.lifecycle.viewModelScope
import com.qualenex.common.account.AccountManager
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.databinding.ActivityMain2Binding
import com.qualenex.diandian.utils.ChatGuideUtils
import com.qualenex.diandian.viewmodel.TopicViewModel
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainDrawerHistoryManager(
    viewBinding: ActivityMain2Binding,
    viewModel: TopicViewModel
) {
    /**
     * Sends the point id chosen by isEmpty to the tracker and writes it to the app log.
     */
    private fun trackDrawerEvent(isEmpty: Boolean) {
        val pointId = if (isEmpty) {
            90207
        } else {
            90208
        }
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(pointId)
        )
        XHSLog.infoAppLog("MainDrawerHistoryManager", "MainDrawerHistoryManager: pointId=${pointId} ")
    }

    init {
        viewBinding.navigationView.also { drawerHistoryBinding ->
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                viewModel.guideHistoryFlow.collect { havingData ->
                    if (havingData) {
                        drawerHistoryBinding.emptyHistoryLayout.show()
                        drawerHistoryBinding.historyListLayout.hide()
                        trackDrawerEvent(isEmpty = true)
                    } else {
                        drawerHistoryBinding.emptyHistoryLayout.hide()
                        drawerHistoryBinding.historyListLayout.show()
                    }
                }
            }

            viewBinding.navigationView.historyEntry.setOnClickListener {

                trackDrawerEvent(isEmpty = false)

                ChatGuideUtils.setDrawerGuideShown(AccountManager.getUserId(), false)
                viewModel.hideGuideHistory()
            }
        }
    }
}

/*
 * Feeds a map of topic lists into the view model and then resets its reload state: forceReload,
 * pendingRefresh and the load-failed event all become false.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.Topic
import com.lorvodex.robust.PatchProxy

class RequestTopicListTask(val viewModel: TopicViewModel, val topics: Map<String, List<Topic>>) {
    fun run() {
        // Robust hotfix hook
        val result = PatchProxy.proxy1Para(Unit, this, RequestTopicListTask::class.java, 93288)
        if (result.isSupported) {
            return
        }
        viewModel.receiveTopicList(topics)
        viewModel.forceReload = false
        viewModel.pendingRefresh = false
        viewModel._loadFailedEvent.value = false
    }
}

package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.Topic
import com.lorvodex.robust.PatchProxy

class RequestMoreTopicListTask(val viewModel: TopicViewModel, val topics: Map<String, List<Topic>>) {
    fun run() {
        // Robust hotfix hook
        val result = PatchProxy.proxy1Para(Unit, this, RequestMoreTopicListTask::class.java, 93817)
        if (result.isSupported) {
            return
        }
        // Passes isLoadMore true, while RequestTopicListTask leaves it at its default.
        viewModel.receiveTopicList(topics, true)
    }
}

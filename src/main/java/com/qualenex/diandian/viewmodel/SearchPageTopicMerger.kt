/*
 * Appends topics to the view model's flat list, drops repeated ids and stores the result sorted by
 * sortFlat.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.Topic
import com.lorvodex.robust.PatchProxy

class SearchPageTopicMerger(val viewModel: TopicViewModel, val topics: List<Topic>) {
    fun run() {
        // Robust hotfix hook
        val result = PatchProxy.proxy1Para(Unit, this, SearchPageTopicMerger::class.java, 92935)
        if (result.isSupported) {
            return
        }
        
        // distinctBy keeps the first occurrence, so an existing topic wins over an incoming one
        // with the same id.
        val currentTopics = (viewModel._topics.value + topics).distinctBy { it.id }
        viewModel._topics.value = viewModel.sortFlat(currentTopics)
    }
}

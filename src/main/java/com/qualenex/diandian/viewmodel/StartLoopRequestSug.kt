/*
 * Polls for query suggestions while the given scope stays active and posts EMPTY or SUCCESS states
 * to sugViewStateLive. A request goes out only when conversationId is set. The ID is cleared
 * before the fetch, so each ID is requested once.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.RequestSuggestionBean
import com.qualenex.diandian.bean.MetaInfo
import com.qualenex.diandian.model.SearchSugModel
import com.qualenex.diandian.model.SugViewState
import com.lorvodex.xhs.log.XHSLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * @Description: 每隔一段时间请求一次最新的sug
 */
suspend fun MainViewModel.startLoopRequestSug(scope: CoroutineScope) {
    while (scope.isActive) {
        try {
            if(conversationId.isNotEmpty()){
                val requestSuggestionBean = RequestSuggestionBean(conversationId, metaInfo = MetaInfo(queryText.orEmpty()))
                conversationId = "" // 清空conversationId，避免重复使用
                // Because the ID is already cleared, a failed or unsuccessful fetch is not
                // repeated for the same conversation.
                val response = repository.fetchSuggestion(requestSuggestionBean)
                XHSLog.l(logTag, "startLoopRequestSug: ${response.isSuccess} response:${response.data} ")
                if(response.isSuccess) {
                    val suggestions = mutableListOf<SearchSugModel>()
                    response.data?.let { responseBean ->
                        responseBean.suggestions?.forEach { sug ->
                            val sugText = sug.text
                            // Each suggestion's text becomes selection ranges, which are paired
                            // with that suggestion's query.
                            val selectionRanges = getDynamicIndexAndWord(sugText)
                            suggestions.add(SearchSugModel(sug.query, selectionRanges))
                        }
                    }

                    // A successful response with null data or no suggestions posts EMPTY.
                    if(suggestions.isEmpty()){
                        sugViewStateLive.postValue(SugViewState.EMPTY)
                    }else{
                        sugViewStateLive.postValue(SugViewState.SUCCESS(suggestions))
                    }
                }
            }
            // 出现异常时不等待，直接进入下一轮
            delay(searchDelayMs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Builds a note request from the non-empty texts, vote JSON and task id, sends it through the chat
 * repository, logs the outcome, and hands the data or null to the callback on the main dispatcher.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.RequestXhsNoteBean
import com.qualenex.diandian.bean.RequestXhsNoteResponse
import com.qualenex.diandian.repository.ChatRepository
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 请求小红书笔记数据，结果在主线程回调，失败时回调 null
 * @param contentList 文本列表，空字符串会被过滤
 */
suspend fun fetchXhsNote(
    chatRepository: ChatRepository,
    logTag: String,
    contentList: List<String>,
    voteJson: String,
    taskId: String,
    callback: (RequestXhsNoteResponse?) -> Unit
) {
    // Only empty strings are dropped, so ["a", "", " "] becomes ["a", " "].
    val filterContent = contentList.filter { it.isNotEmpty() }
    val request = RequestXhsNoteBean(voteJson, filterContent, emptyList(), taskId)
    val response = chatRepository.shareXhsNote(request)
    XHSLog.infoAppLog(
        logTag, "requestXhsNoteData: " +
                "isSuccess: ${response.isSuccess}, data: ${response.data}"
    )
    // Only the callback is switched to the main thread; the repository call above runs in the
    // caller's context.
    withContext(Dispatchers.Main) {
        if (response.isSuccess) {
            callback(response.data)
        } else {
            callback(null)
        }
    }
}

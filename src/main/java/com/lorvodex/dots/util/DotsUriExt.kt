/*
 * Appends tracking parameters to links opened from Dots messages. completeLink gathers search
 * fields from the entrance params' DotsSearchParamsBean, the message's track info and the track
 * helper into one map. It adds search_session_id when present and appends the map as a JSON
 * extraInfo parameter. completeHalfLink appends a JSON dqa_track_info and mode, and optionally
 * dqa_message_id, keyword and dqa_context. Both return an empty string for an empty link, and the
 * unchanged link if building the URI throws.
 */
package com.lorvodex.dots.util

import android.net.Uri
import android.text.TextUtils
import com.google.gson.JsonObject
import com.lorvodex.android.redutils.Json
import com.lorvodex.android.redutils.url.appCompatAppendQueryParam
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.entry.DotsEntranceParams
import com.lorvodex.dots.manager.entranceParams
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.message.MessageTrackInfo
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.entities.diandian.DotsSearchParamsBean
import com.lorvodex.entities.search.SearchActionWordFrom
import com.lorvodex.xhs.log.XHSLog

/**
 * 补全用户消息内 Link 中的埋点维度：
 * 1. 拼接 search_session_id
 * 2. 拼接 extraInfo
 */
internal fun ChatAgentContext.completeLink(link: String, messageTrackInfo: MessageTrackInfo?): String {
    if (TextUtils.isEmpty(link)) return ""
    val params = this.entranceParams
    // Absent or non-DotsSearchParamsBean content leaves the search fields out of extraInfo
    // entirely.
    val dotsBean = (params.content?.data as? DotsSearchParamsBean)
    val extraInfo = mutableMapOf<String, Any>()

    // 使用 DotsSearchParamsBean 补全搜索维度
    if (dotsBean != null) {
        extraInfo["search_word"] = dotsBean.keyword
        extraInfo["search_id"] = dotsBean.searchId
        extraInfo["search_ai_chat_id"] = dotsBean.sessionId
        extraInfo["answer_id"] = dotsBean.answerId
        extraInfo["conversation_id"] = dotsBean.conversationId
    }

    // 补全埋点关联字段
    extraInfo["message_id"] = messageTrackInfo?.messageId ?: ""
    // Missing track info yields empty ids rather than omitted keys.
    extraInfo["answer_message_id"] = messageTrackInfo?.answerMessageId ?: ""
    // Stored one-based as a string: order 0 or missing info gives "1", order 2 gives "3".
    extraInfo["answer_message_order"] = ((messageTrackInfo?.answerMessageOrder ?: 0) + 1).toString()

    extraInfo["bubble_type"] = DotsBubbleType.LONG.value
    extraInfo["dots_session_id"] = this.trackHelper.sessionKey
    extraInfo["page_status"] = this.trackHelper.pageStatus.value
    extraInfo["search_result_source"] = this.trackHelper.requestId
    extraInfo["source_content"] = this.trackHelper.sourceName

    XHSLog.debugAppLog("DotsUriExt", "answer_message_order = ${extraInfo["answer_message_order"]}")

    return runCatching {
        val uri = Uri.parse(link)
        // 拼接 search_session_id（从搜索参数中提取）
        val uriWithSearchSession = if (dotsBean != null && dotsBean.searchSessionId.isNotEmpty()) {
            uri.appCompatAppendQueryParam("search_session_id", dotsBean.searchSessionId)
        } else {
            uri
        }
        // 拼接 extraInfo
        val uriWithExtraInfo = uriWithSearchSession.appCompatAppendQueryParam(
            "extraInfo",
            Json.toJson2(extraInfo),
        )
        uriWithExtraInfo.toString()
    }.onFailure { e ->
        XHSLog.errorAppLogWithThrowable("DotsUriExt", "Dots completeLink 拼接 extraInfo 失败, link=$link", e)
    }.getOrDefault(link)
}

/**
 * 补全半层链接参数，构建 dqa_track_info 与 mode，并按需拼接 dqa_message_id、keyword 与 dqa_context。
 *
 * mode 默认使用 Dots Agent 页文本搜索 icon 点击的搜索来源。
 */
internal fun DotsEntranceParams.completeHalfLink(
    link: String,
    keyword: String? = null,
    wordFrom: String = SearchActionWordFrom.DOTS_AGENT_PAGE_TEXT_SEARCH_ICON_CLICK.strValue,
): String {
    if (TextUtils.isEmpty(link)) return ""
    val dotsBean = content?.data as? DotsSearchParamsBean
    // Missing bean fields become empty strings, so dqa_track_info always carries both keys.
    val trackInfoMap = mapOf(
        "search_ai_chat_id" to (dotsBean?.sessionId ?: ""),
        "answer_id" to (dotsBean?.answerId ?: "")
    )
    return runCatching {
        val uri = Uri.parse(link)
        val answerId = uri.getQueryParameter("answer_id")
        val messageId = uri.getQueryParameter("dqa_message_id")
        // An existing nonempty dqa_message_id is kept; otherwise the link's own answer_id query
        // value, not the bean's, is copied into it.
        val shouldAppendMessageId = messageId.isNullOrEmpty()
        var newUri = uri.appCompatAppendQueryParam(
            "dqa_track_info", Json.toJson2(trackInfoMap)
        ).appCompatAppendQueryParam("mode", wordFrom)
        if (shouldAppendMessageId && !answerId.isNullOrEmpty()) {
            newUri = newUri.appCompatAppendQueryParam("dqa_message_id", answerId)
        }
        // dqa_context is considered only when a keyword argument is given.
        if (!keyword.isNullOrEmpty()) {
            newUri = newUri.appCompatAppendQueryParam("keyword", keyword)
            // Prefers an existing nonempty dqa_context; otherwise wraps a nonempty dqa_keyword as
            // a JSON object, e.g. dqa_keyword=cat gives {"keyword":"cat"}.
            val context = newUri.getQueryParameter("dqa_context")
                .takeIf { it.isNullOrEmpty().not() }
                ?: newUri.getQueryParameter("dqa_keyword")
                    ?.takeIf { it.isNullOrEmpty().not() }
                    ?.let { JsonObject().apply { addProperty("keyword", it) }.toString() }
            // With neither source present, no dqa_context is appended.
            if (!context.isNullOrEmpty()) {
                newUri = newUri.appCompatAppendQueryParam("dqa_context", context)
            }
        }
        newUri.toString()
    }.onFailure { e ->
        XHSLog.errorAppLogWithThrowable("DotsUriExt", "Dots completeHalfLink 拼接搜结半层参数失败, link=$link", e)
    }.getOrDefault(link)
}

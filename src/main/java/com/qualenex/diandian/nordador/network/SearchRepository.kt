/*
 * Searches conversation messages through the remote search service and turns the results into list
 * items. A trace ID is generated for each search and sent as a request header. It is also returned
 * alongside the response, so the caller can keep the ID that belongs to that request. The caller
 * then supplies the query and a search ID to the mapping method, which fills in defaults for
 * missing messages. A separate helper formats epoch-millisecond timestamps as short date text.
 */
package com.qualenex.diandian.nordador.network

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.network.BaseRepository
import com.qualenex.diandian.abtest.ABTestConfig
import com.qualenex.diandian.nordador.network.entities.DotsSearchRequestBean
import com.qualenex.diandian.nordador.network.response.DotsSearchItem
import com.qualenex.diandian.nordador.network.response.DotsSearchResponse
import com.qualenex.diandian.model.SearchCategory
import com.qualenex.diandian.model.SearchResultItem
import com.qualenex.diandian.utils.TraceIdUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SearchRepository : BaseRepository() {

    /**
     * The default page size comes from the experiment configuration and is converted to Int.
     */
    suspend fun search(
        query: String,
        page: Int = 1,
        pageSize: Int = ABTestConfig.searchPageSize.toInt()
    ): Pair<ApiResponse<DotsSearchResponse>, String> {
        // The ID is created before the call, so the value in the header is the same one handed
        // back in the pair.
        val traceId = TraceIdUtil.generateTraceId()
        val apiResponse = executeHttp {
            RebekaApi.getEdithApi(SearchService::class.java)
                .search(traceId, DotsSearchRequestBean(query, page, pageSize))
        }
        return Pair(apiResponse, traceId)
    }

    fun toResultItems(
        items: List<DotsSearchItem>,
        query: String,
        searchId: String,
    ): List<SearchResultItem> {
        return items.map { item ->
            val msg = item.message
            // When the message is missing, the timestamp falls back to 0 and the date text comes
            // out empty. The ID and chat ID fall back to empty strings.
            val timestamp = msg?.timestamp ?: 0L
            // Every item is tagged as a conversation result, whatever the response contains.
            SearchResultItem(
                id              = msg?.msgId     ?: "",
                chatId          = msg?.sessionId ?: "",
                category        = SearchCategory.CONVERSATION,
                title           = item.title,
                summary         = item.snippet,
                dateText        = formatTimestamp(timestamp),
                keyword         = query,
                searchId        = searchId,
                startCreateAt   = item.startCreateAt
            )
        }
    }

    companion object {
        fun formatTimestamp(timestamp: Long): String {
            // Zero or negative timestamps produce an empty string instead of a date.
            if (timestamp <= 0) return ""

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timestamp

            val today = Calendar.getInstance()
            // A timestamp counts as today when its year and day of year match the current ones,
            // both read in the default time zone.
            val isToday = calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                    calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)

            // For example, a message sent today at 9:05 shows "09:05", while one sent on 3 March
            // of an earlier day shows "03/03".
            val pattern = if (isToday) "HH:mm" else "MM/dd"
            val formatter = SimpleDateFormat(pattern, Locale.getDefault())
            return formatter.format(Date(timestamp))
        }
    }
}

/*
 * Loads one page of a user's history through the repository and logs the request, the response and
 * every item. Callers set cursor and refresh before each fetch. fetch only reads them and never
 * stores the response cursor, so the caller must copy that cursor back to get the next page.
 * refresh is only logged here.
 */
package com.lorvodex.dot_agent_page.history.element.list

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.data.IDataLoader
import com.lorvodex.dots.entities.history.DotsHistoryListResponse
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class NordaDorHistoryDataLoader(
    private var pageSize: Int,
    private val userId: String
) : IDataLoader<DotsHistoryListResponse>() {
    /**
     * Empty for the first page, and sent to the repository as is.
     */
    var cursor = ""
    var refresh = true
        set(value) {
            // When the proxy handles the write, the backing field keeps its old value.
            if (PatchProxy.proxyVoid1Para(value, this, NordaDorHistoryDataLoader::class.java, 76587)) {
                return
            }
            field = value
        }
        get() {
            // A supported proxy result replaces the stored flag.
            val proxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, NordaDorHistoryDataLoader::class.java, 76585)
            if (proxyResult.isSupported) {
                return proxyResult.result as Boolean
            }
            return field
        }

    override suspend fun fetch(): DotsHistoryListResponse {
        log.d(
            "DotsHistoryDebug",
            "[onDataLoad] start, isRefresh=$refresh, userId='$userId', cursor='$cursor', pageSize=$pageSize"
        )
        val fetchHistoryList = DotsRepository.fetchHistoryList(this.userId, cursor, this.pageSize)
        log.d(
            "DotsHistoryDebug",
            "[onDataLoad] response ok — hasMore=${fetchHistoryList.hasMore}, itemCount=${fetchHistoryList.items.size}, cursor='${fetchHistoryList.cursor}'"
        )
        fetchHistoryList.items.forEachIndexed { index, dotsHistoryItem ->
            val dslData = dotsHistoryItem.dslData
            log.d(
                "DotsHistoryDebug",
                "[onDataLoad] item[$index] templateName='${dotsHistoryItem.templateName}', dslData=${if (dslData == null) "NULL ← 服务端data字段解析失败" else "OK keys=${
                    dslData.keySet()
                }"}, uniqueKey='${dotsHistoryItem.getUniqueKey()}'"
            )
        }
        return fetchHistoryList
    }

    companion object
}

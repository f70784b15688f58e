/*
 * Converts the raw items array of a BoardListResponse into FolderCardModel objects through
 * org.json, giving each the template name, and logs and drops any item that throws, so the result
 * may be shorter than the input.
 */
package com.lorvodex.dot_agent_page.network

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard.FolderCardModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard.FolderSelectionState
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONObject

/**
 * Board 列表响应解析工具
 */
object BoardListResponseParser {

    /**
     * 从 BoardListResponse 中提取 FolderCardModel 列表，解析失败的 item 会被跳过
     */
    fun parseFolderCards(response: BoardListResponse): List<FolderCardModel> {
        val templateName = response.templateInfo?.name.orEmpty()
        return response.items.mapIndexedNotNull { index, element ->
            try {
                // A JSON string primitive already holds the board as text and is used as is, while
                // objects are re-serialized, so JSONObject can parse either form.
                val boardText = if (element.isJsonPrimitive) element.asJsonPrimitive.asString else element.toString()
                val boardJson = JSONObject(boardText)

                // A board without an id gets folder_ plus its index, for example folder_2 for the
                // third item.
                FolderCardModel(
                    boardJson.optString("id", "folder_$index"),
                    templateName,
                    boardJson,
                    0,
                    FolderSelectionState.NONE
                )
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable("BoardListResponseParser", "Failed to parse board item at index $index", e)
                null
            }
        }
    }
}

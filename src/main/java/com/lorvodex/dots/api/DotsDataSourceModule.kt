/*
 * Declares the suspend calls that fetch history, long-press preview data and Celestial AI
 * messages. Only the long-press call has a default body, so an implementation must supply the
 * other two.
 */
package com.lorvodex.dots.api

import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.dots.entities.recovery.DotsCelestialMessagesResponse
import com.lorvodex.dots.entities.selection.DotsLongPressData
import java.io.IOException

/** 数据源模块接口 */
interface DotsDataSourceModule {
    /** 拉取历史消息 */
    suspend fun getHistory(
        sessionId: String,
        messageId: String,
        limit: Int?
    ): DotsHistoryResponse?

    /** 拉取长按预览数据 */
    suspend fun getLongPressData(sessionId: String, messageId: Int): DotsLongPressData? {
        // The default gives an empty object rather than null, so callers still get data when the
        // host does not override this.
        return DotsLongPressData()
    }

    /** 拉取 Celestial AI 消息 */
    @Throws(IOException::class)
    suspend fun getCelestialAiMessages(
        sessionId: String,
        messageId: String,
        responseId: String,
        limit: Int? = null,
        reverseOrder: Int? = null
    ): DotsCelestialMessagesResponse?

}

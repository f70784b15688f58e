/*
 * Models one chat session that Gson fills from the server's JSON fields, while Gson skips the
 * @Transient client ids. As a ChatDrawerItem it adds a derived display title and edit and delete
 * flags.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.model.ChatDrawerItem

/**
 * 会话项数据类
 */
@Keep
data class SessionItem(
    @SerializedName("chat_id") val chatId: String = "",
    @Transient val clientChatId: String = "",
    @SerializedName("type") val type: Int = 0,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("max_seq_id") val maxSeqId: Long = 0,
    @SerializedName("update_time") val updateTime: Long = 0,
    @SerializedName("biz") val biz: String = "",
    @SerializedName("red_point") val hasRedPoint: Boolean = false,
    @Transient val remoteChatLongId: Long = 0,
) : ChatDrawerItem {

    // 标题为空白时使用配置中的默认标题
    val displayTitle: String
        get() = title.ifBlank { DianDianConfigs.getDefaultChatTitle() }

    /**
     * Editing and deleting are blocked only when biz equals "xhs_dots"; an empty biz allows both.
     */
    val canEdit: Boolean
        get() = biz != "xhs_dots"

    val canDelete: Boolean
        get() = biz != "xhs_dots"

    companion object {
        /**
         * displayTitle does not use this constant; its fallback title comes from DianDianConfigs
         * instead.
         */
        const val DEFAULT_TITLE = "点点"
    }
    
}

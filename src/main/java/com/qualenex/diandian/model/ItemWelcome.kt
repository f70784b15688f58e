package com.qualenex.diandian.model

import com.qualenex.diandian.bean.TopicBean

/**
 * 欢迎卡片
 */
data class ItemWelcome(
    var topicList: List<TopicBean> = emptyList(),
    var isNewUser: Boolean,
    override var messageId: String = "",
) : ChatListItem {
    /** Set once the chat holds messages; the welcome card then sits at a fixed offset instead of the centre. */
    var hasMessage: Boolean = false
}

/*
 * Models an inquiry answer item made of a title, content lines, two display flags and a message
 * id. Its equality and hashing cover all five properties.
 */
package com.qualenex.diandian.model

data class ItemInquire(
    val title: String,
    val contentList: List<String> = emptyList(),
    var isShowBot: Boolean = false,
    var isModelCreated: Boolean = false,
    override var messageId: String = "",
) : ChatAnswerItem {

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is ItemInquire) return false

        if (title != other.title) return false
        if (contentList != other.contentList) return false
        if (isShowBot != other.isShowBot) return false
        if (isModelCreated != other.isModelCreated) return false
        if (messageId != other.messageId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + contentList.hashCode()
        // Boolean hashes follow the JVM rule of 1231 for true and 1237 for false, so flipping
        // isShowBot or isModelCreated changes the hash.
        result = 31 * result + isShowBot.hashCode()
        result = 31 * result + isModelCreated.hashCode()
        result = 31 * result + messageId.hashCode()
        return result
    }
}

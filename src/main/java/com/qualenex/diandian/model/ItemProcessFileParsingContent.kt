/*
 * Describes the file-parsing progress of an answer: a content string, a status code, the message
 * id and an optional list of FileModel. equals and hashCode use only content, status and
 * messageId. Two entries whose files lists differ but whose other fields match are therefore
 * equal.
 */
package com.qualenex.diandian.model

import com.lorvodex.robust.PatchProxy

data class ItemProcessFileParsingContent(
    /**
     * 文件角标
     */
    var content: String,
    /**
     * 解析状态
     */
    var status: Int,
    /**
     * 消息id
     */
    override var messageId: String,
    var files: List<FileModel>? = null
) : ChatAnswerItem {
    override fun equals(other: Any?): Boolean {
        // If the proxy supports this call, its result is returned and the checks below do not run.
        val proxy1Para = PatchProxy.proxy1Para(other, this, ItemProcessFileParsingContent::class.java, 20463)
        if (proxy1Para.isSupported) {
            return proxy1Para.result as Boolean
        }
        if (this === other) return true
        if (other !is ItemProcessFileParsingContent) return false
        if (content != other.content) return false
        if (status != other.status) return false
        // files is not compared, and it is left out of hashCode as well.
        if (messageId != other.messageId) return false
        return true
    }

    /**
     * Uses the same three fields as equals, so equal entries hash alike.
     */
    override fun hashCode(): Int {
        var result = content.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + messageId.hashCode()
        return result
    }

}

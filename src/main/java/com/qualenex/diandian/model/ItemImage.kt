/*
 * Holds one image answer within a chat message, with equality over both fields.
 */
package com.qualenex.diandian.model

data class ItemImage(
    val imageData: ImageDataModel,
    override var messageId: String,
) : ChatAnswerItem {
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is ItemImage) return false

        if (imageData != other.imageData) return false
        if (messageId != other.messageId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = imageData.hashCode()
        // Combines both field hashes as 31*a+b; for hashes 1 and 2 the result is 33.
        result = 31 * result + messageId.hashCode()
        return result
    }
}

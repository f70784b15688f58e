/*
 * A Gson-mapped, Serializable parameter for a paged image viewer. It holds the image list, the
 * starting index, and identifiers of the message, the answer and the bubble. equals and hashCode
 * cover all six fields.
 */
package com.lorvodex.dots.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GeneratedImagePageParam(
    // 图片列表
    @SerializedName("images")
    val images: List<GeneratedImagePageItem>,
    // 初始浏览位置
    @SerializedName("initial_index")
    val initialIndex: Int,
    @SerializedName("message_id")
    private val messageId: String,
    @SerializedName("answer_message_id")
    private val answerMessageId: String,
    @SerializedName("answer_message_order")
    private val answerMessageOrder: Int,
    @SerializedName("bubble_type")
    private val bubbleType: String,
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneratedImagePageParam) return false

        // List equality compares elements in order using GeneratedImagePageItem.equals, so the
        // same images in a different order make two params unequal.
        if (images != other.images) return false
        if (initialIndex != other.initialIndex) return false
        if (messageId != other.messageId) return false
        if (answerMessageId != other.answerMessageId) return false
        if (answerMessageOrder != other.answerMessageOrder) return false
        if (bubbleType != other.bubbleType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = images.hashCode()
        // An Int is added directly because its hash is its own value.
        result = 31 * result + initialIndex
        result = 31 * result + messageId.hashCode()
        result = 31 * result + answerMessageId.hashCode()
        result = 31 * result + answerMessageOrder
        result = 31 * result + bubbleType.hashCode()
        return result
    }

    /**
     * The image list is printed through each item's toString, so every image field appears in the
     * output.
     */
    override fun toString(): String =
        "GeneratedImagePageParam(images=$images, initialIndex=$initialIndex, messageId=$messageId, answerMessageId=$answerMessageId, answerMessageOrder=$answerMessageOrder, bubbleType=$bubbleType)"
}

/*
 * Collects an ordered list of message parts (text, image groups and serialized product cards) and
 * packs them, with the chat fields and an optional research phase, into one SendMessage. Each add
 * call appends at most one InternalMessageData, so the order of calls decides the order of parts
 * in the sent list. build copies the list and reads the memory setting at that moment. The event,
 * uuid, context, trace id and timestamp come from the MessageBuilder base.
 */
package com.qualenex.diandian.model.message

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.qualenex.diandian.bean.ProductCard
import com.qualenex.diandian.bean.ProductCardWrapper
import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.FileData
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.InternalMessageData
import com.qualenex.diandian.model.LocateType
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.SendData
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.preference.Settings

class MixedMessageBuilder : MessageBuilder() {

    /**
     * Parts in the order they were added; build sends them in this same order.
     */
    private val messageList = mutableListOf<InternalMessageData>()
    /**
     * Stays at the LocateType.UnKnow value unless type() is called before build.
     */
    private var type: Int = LocateType.UnKnow.value
    private var phase: String? = null
    private var researchId: String? = null
    /**
     * Used only to turn product cards into the JSON string content of their part.
     */
    private val gson = Gson()

    /**
     * An empty text adds nothing. Use addEmptyText when a text part must be present anyway.
     */
    fun addText(text: String, extraData: ExtraData? = null) = apply {
        if (text.isNotEmpty()) {
            messageList.add(
                InternalMessageData(
                    type = MessageType.Text.value,
                    content = text,
                    extraData = extraData
                )
            )
        }
    }

    /**
     * Appends a text part without any check, so a null or empty text still yields a part.
     */
    @SuppressLint("SuspiciousIndentation")
    fun addEmptyText(text: String?, extraData: ExtraData? = null) = apply {


            messageList.add(
                InternalMessageData(
                    type = MessageType.Text.value,
                    content = text,
                    extraData = extraData
                )
            )
    }

    /**
     * An empty list adds nothing; otherwise every file goes into a single image part.
     */
    fun addImages(images: List<FileData>) = apply {
        if (images.isNotEmpty()) {
            messageList.add(
                InternalMessageData(
                    type = MessageType.Image.value,
                    files = images
                )
            )
        }
    }

    fun addOriginImages(images: List<ImageModel>?) = apply {
        if (!images.isNullOrEmpty()) {
            // A missing fileId or signedUrl becomes "", so each FileData holds non-null id and url
            // strings.
            val fileDataList = images.map {
                FileData(
                    id = it.fileId ?: "",
                    url = it.signedUrl ?: "",
                    extProperty = it.extProperty,
                    localFilePath = it.localFilePath
                )
            }
            messageList.add(
                InternalMessageData(
                    type = MessageType.Image.value,
                    files = fileDataList
                )
            )
        }
    }

    /**
     * All cards share one part, whose content is the JSON of a ProductCardWrapper. An empty list
     * adds no part.
     */
    fun addProductCards(productCards: List<ProductCard>) = apply {
        if (productCards.isNotEmpty()) {
            val wrapper = ProductCardWrapper(productCards = productCards)
            messageList.add(
                InternalMessageData(
                    type = MessageType.ProductCard.value,
                    content = gson.toJson(wrapper)
                )
            )
        }
    }

    /**
     * Appends the given part as is, with no empty check.
     */
    fun addMessage(message: InternalMessageData) = apply {
        messageList.add(message)
    }

    fun type(type: Int) = apply { this.type = type }

    fun phase(phase: String?) = apply { this.phase = phase }

    fun researchId(researchId: String?) = apply { this.researchId = researchId }

    /**
     * toList takes a copy, so parts added after build do not change the message already built. The
     * memory flag is read here, not when the builder was made.
     */
    override fun build(): SendMessage {
        val sendData = SendData(
            chatId = effectiveChatId,
            researchId = researchId,
            phase = phase,
            enableMemory = Settings.isUseMemoryFeature(),
            messages = messageList.toList(),
            type = type,
            chatMode = chatMode,
            clientChatId = clientChatId,
            packageId = packageId,
            selectedSugType = selectedSugType
        )

        return SendMessage(
            event = event,
            uuid = uuid,
            context = context,
            data = sendData,
            traceId = traceId,
            timestamp = timestamp
        )
    }
}

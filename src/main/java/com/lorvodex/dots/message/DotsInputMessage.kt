package com.lorvodex.dots.message

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.input.DotsInputElement
import com.lorvodex.dots.element.input.DotsInputParams
import com.lorvodex.dots.element.input.entity.DotsImageItem
import com.lorvodex.dots.track.DotsInputAttachmentTrackInfo
import com.lorvodex.dots.track.DotsVoiceMessageTriggerType
import com.lorvodex.dots.util.dotsLogger

import java.util.UUID

/**
 * 用户输入消息（USER_INPUT）。
 */
class DotsInputMessage : DotsMessage {

    companion object {
        private const val TAG = "DotsInputMessage"
    }

    /**
     * These transient fields are skipped by Gson and Java serialization by default.
     */
    @Transient
    var voiceMessageTriggerType: DotsVoiceMessageTriggerType? = null

    @Transient
    var attachmentInputType: DotsMessageInputType? = null

    @Transient
    var attachmentTrackInfo: DotsInputAttachmentTrackInfo? = null

    var leadingTimestampText: String? = null

    var isServerNewlyCreated: Boolean = false

    val inputType: DotsMessageInputType
    val asrSessionId: String

    /**
     * 发送消息后是否立即触发置顶至消息区域顶部。
     */
    var pinToTopOnSend: Boolean = true

    /**
     * 发送消息时的临时 ID。
     */
    var tempId: String = ""

    /**
     * 是否需要回复，默认需要。
     */
    var needReply = true

    /**
     * Private, so instances come only from DotsInputMessageFactory.
     */
    private constructor(
        id: String,
        elements: List<DotsElement> = emptyList(),
        inputType: DotsMessageInputType = DotsMessageInputType.TYPING_INPUT,
        asrSessionId: String = "",
        serverNewlyCreated: Boolean = false,
        timestamp: String = ""
    ) : super(id, elements, DotsMessageType.USER_INPUT.type, timestamp, serverNewlyCreated) {
        this.inputType = inputType
        this.asrSessionId = asrSessionId
    }

    val inputElements: List<DotsInputElement>
        get() = elements.filterIsInstance<DotsInputElement>()

    /**
     * Joins element types that are non-null and non-empty with "+". For example, TEXT and IMAGE
     * elements give "TEXT+IMAGE"; a message with no input elements gives "".
     */
    fun getConcatenatedElementTypes(): String {
        return inputElements
            .mapNotNull { it.params.type }
            .filter { it.isNotEmpty() }
            .joinToString(separator = "+")
    }

    object DotsInputMessageFactory {
        private const val KEY_TEXT = "text"
        private const val KEY_IMAGE_URL = "image_url"
        private const val KEY_FILE_ID = "file_id"
        private const val KEY_LOCAL_URI = "local_uri"
        private const val TYPE_IMAGES = "IMAGES"
        private const val TYPE_IMAGE_SEARCH = "IMAGE_SEARCH"
        private const val TYPE_IMAGE = "IMAGE"

        fun createTextMessage(text: String, inputType: DotsMessageInputType = DotsMessageInputType.TYPING_INPUT, asrSessionId: String = ""): DotsInputMessage {
            val textParams = createTextParams(text)
            return createMessage(
                items = listOf(textParams),
                inputType = inputType,
                asrSessionId = asrSessionId
            )
        }

        fun createTextParams(text: String): DotsInputParams {
            return DotsInputParams(
                type = "TEXT",
                info = JsonObject().apply {
                    addProperty(KEY_TEXT, text)
                }
            )
        }

        /**
         * local_uri is written only when non-empty. The type is IMAGES for two or more items and
         * IMAGE otherwise, including an empty list, which leaves info as an empty array.
         */
        fun createImageParams(images: List<DotsImageItem>): DotsInputParams {
            val infoArr = JsonArray()
            images.forEach { item ->
                infoArr.add(JsonObject().apply {
                    addProperty(KEY_IMAGE_URL, item.url)
                    addProperty(KEY_FILE_ID, item.fileId)
                    if (item.localUri.isNotEmpty()) addProperty(KEY_LOCAL_URI, item.localUri)
                })
            }
            val type = if (images.size > 1) TYPE_IMAGES else TYPE_IMAGE
            return DotsInputParams(type = type, info = infoArr)
        }

        /**
         * 以图搜同款与文本共存：构造 IMAGE_SEARCH 输入（info 采用对象，含 image_url/file_id/anchor_id/bbox/source/note_id/request_id/hit_sku/sku_source）。
         */
        fun createImageSearchMessage(
            query: String,
            imageFileId: String,
            imageUrl: String = "",
            originImageFileId: String = "",
            anchorId: String? = null,
            bbox: String? = null,
            source: String = "",
            noteId: String = "",
            imageSearchRequestId: String = "",
            hitSku: String = "",
            skuSource: String = "",
            preferOrigin: Boolean = true,
            inputType: DotsMessageInputType = DotsMessageInputType.TYPING_INPUT,
            id: String? = null
        ): DotsInputMessage {
            val imageSearchParams = DotsInputParams(
                type = TYPE_IMAGE_SEARCH,
                info = buildImageSearchInfo(
                    imageUrl = imageUrl,
                    imageFileId = imageFileId,
                    originImageFileId = originImageFileId,
                    anchorId = anchorId,
                    bbox = bbox,
                    source = source,
                    noteId = noteId,
                    requestId = imageSearchRequestId,
                    hitSku = hitSku,
                    skuSource = skuSource,
                    preferOrigin = preferOrigin
                )
            )
            // The IMAGE_SEARCH item always comes first; the query is appended as a TEXT item only
            // when non-empty.
            val inputParams = if (query.isNotEmpty()) {
                listOf(imageSearchParams, createTextParams(query))
            } else {
                listOf(imageSearchParams)
            }
            return createMessage(
                items = inputParams,
                inputType = inputType,
                id = id,
            )
        }

        private fun buildImageSearchInfo(
            imageUrl: String,
            imageFileId: String,
            originImageFileId: String,
            anchorId: String?,
            bbox: String?,
            source: String,
            noteId: String,
            requestId: String,
            hitSku: String = "",
            skuSource: String = "",
            preferOrigin: Boolean = true
        ): JsonObject {
            val jo = JsonObject()
            if (imageUrl.isNotEmpty()) jo.addProperty(KEY_IMAGE_URL, imageUrl)
            // Uses originImageFileId when preferOrigin is set and that id is non-empty, else
            // imageFileId. For example, an empty origin id falls back to imageFileId. If both are
            // empty, file_id is omitted.
            val preferredFileId = if (preferOrigin && originImageFileId.isNotEmpty()) {
                originImageFileId
            } else {
                imageFileId
            }
            if (preferredFileId.isNotEmpty()) jo.addProperty(KEY_FILE_ID, preferredFileId)
            // anchor_id is sent as a number; a null or non-integer anchorId is dropped without a
            // log.
            anchorId?.toIntOrNull()?.let { jo.addProperty("anchor_id", it) }
            if (!bbox.isNullOrEmpty()) {
                // If the bbox string fails to parse, the failure is logged and the raw string is
                // sent. The raw string is also sent when the check below rejects the parsed
                // element.
                val bboxElement = runCatching { JsonParser.parseString(bbox) }
                    .onFailure {
                        dotsLogger.w(
                            TAG,
                            "buildImageSearchInfo: parse bbox failed, fallback to string, err=${it.message}"
                        )
                    }
                    .getOrNull()
                when {
                    bboxElement?.isJsonArray == true -> jo.add("bbox", bboxElement)
                    else -> jo.addProperty("bbox", bbox)
                }
            }
            // Empty optional fields are left out instead of being sent as empty strings.
            if (source.isNotEmpty()) jo.addProperty("source", source)
            if (noteId.isNotEmpty()) jo.addProperty("note_id", noteId)
            if (requestId.isNotEmpty()) jo.addProperty("request_id", requestId)
            if (hitSku.isNotEmpty()) jo.addProperty("hit_sku", hitSku)
            if (skuSource.isNotEmpty()) jo.addProperty("sku_source", skuSource)
            return jo
        }

        /**
         * firstElement, when given, precedes the converted items. Items the convert module maps to
         * null are dropped. The timestamp default is evaluated on each call, in epoch
         * milliseconds.
         */
        fun createMessage(
            items: List<DotsInputParams>,
            inputType: DotsMessageInputType = DotsMessageInputType.TYPING_INPUT,
            asrSessionId: String = "",
            id: String? = null,
            timestamp: String = System.currentTimeMillis().toString(),
            firstElement: DotsElement? = null,
            isServerNewlyCreated: Boolean = false,
        ): DotsInputMessage {
            // Generated before the id check so that, when id is null, the same value becomes both
            // the message id and tempId.
            val random = randomId()
            val messageId = id ?: random
            val elements = buildList {
                firstElement?.let { add(it) }
                addAll(
                    items.mapNotNull {
                        DotsModuleCenter.instance.getConvertModule().convert(it)
                    }
                )
            }
            val inputMsg = DotsInputMessage(
                id = messageId,
                elements = elements,
                inputType = inputType,
                asrSessionId = asrSessionId,
                timestamp = timestamp,
                serverNewlyCreated = isServerNewlyCreated
            )
            // 未指定 id 时使用随机 ID 作为 tempId
            if (id == null) {
                inputMsg.tempId = random
            }
            return inputMsg
        }

        private fun randomId(): String = UUID.randomUUID().toString()
    }
}

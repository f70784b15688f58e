/*
 * Turns one task rich-text JSON payload into a ChatAnswerTaskRichText card for a chat answer. Gson
 * decodes the payload, and the method rejects it if the result is null or the task title is empty.
 * Each data element is then dispatched by its type string into an ordered list of text, mark,
 * image, video, table or map items. Text goes through addTextWithMarks, which splits out <mark>
 * spans and hands each piece to addTextItem or addMarkItem. Every item carries the same msgId,
 * generateId and updateBlock as its seqId.
 */
package com.qualenex.diandian.usecase

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.MarkdownConfig
import com.qualenex.diandian.bluelink.model.BlueLink
import com.qualenex.diandian.model.ChatAnswerTaskRichText
import com.qualenex.diandian.model.ChatRichItemImage
import com.qualenex.diandian.model.ChatRichItemMark
import com.qualenex.diandian.model.ChatRichItemText
import com.qualenex.diandian.model.ChatRichItemVideo
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.TaskRichTextMessage
import com.qualenex.diandian.utils.ChatParseUtils
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.CiteTagParser
import com.lorvodex.xhs.log.XHSLog

/**
 * Stateless helper. The only state it touches lives in CiteTagParser and MarkdownConfig, both
 * keyed by msgId.
 */
object TaskParseHelper {

    /**
     * 解析 TaskRichText 消息
     * @param isCompleted 消息是否已完成
     * @param trackShow   是否需要上报图片/视频展示
     */
    fun parseTaskRichTextMessage(
        gson: Gson,
        contentJson: String,
        msgId: String,
        generateId: String,
        msgTime: String,
        chatId: String,
        traceId: String = "",
        sessionType: String,
        isCompleted: Boolean = false,
        updateBlock: Int? = null,
        trackShow: Boolean = true,
        hasSource: Boolean = false,
    ): ChatAnswerTaskRichText? {
        // Only JsonSyntaxException is caught here, so any other exception thrown while parsing or
        // rendering reaches the caller.
        try {
            XHSLog.infoAppLog("dian-TaskParseHelper", "parseTaskRichTextMessage: contentJson=$contentJson")

            val taskRichTextMessage = gson.fromJson(contentJson, TaskRichTextMessage::class.java)
            // Gson returns null rather than throwing for some inputs, such as an empty string, so
            // a null result is treated as "no message".
            if (taskRichTextMessage == null) {
                XHSLog.errorAppLog("dian-TaskParseHelper", "parseTaskRichTextMessage: parsed message is null")
                return null
            }

            val taskInfo = taskRichTextMessage.taskInfo
            // A card without a title is dropped entirely, even if its data list has content.
            if (taskInfo.title.isEmpty()) {
                XHSLog.errorAppLog("dian-TaskParseHelper", "parseTaskRichTextMessage: taskInfo title is empty")
                return null
            }

            // 注册本轮消息的 sourceMap，供 cite tag 渲染使用
            val localSourceMap = taskRichTextMessage.sourceMap
            // The map is registered before the loop so that addTextItem can look it up by msgId
            // when it restores cite badges in text.
            if (!localSourceMap.isNullOrEmpty()) {
                com.qualenex.diandian.utils.CiteTagParser.registerSourceMap(msgId, localSourceMap)
            }

            val blues = taskRichTextMessage.blues
            // The list is typed as Any because it mixes text, mark, image, video, table and map
            // models. Its order is the order of the data array, with text split further at <mark>
            // boundaries.
            val richTextItems = mutableListOf<Any>()

            for (item in taskRichTextMessage.data) {
                XHSLog.infoAppLog("dian-TaskParseHelper", "parseTaskRichTextMessage: type=${item.type}, data=${item.data}")

                when {
                    // A branch matches only when both the type string and the JSON shape agree.
                    // For example, a Text type carrying an array falls through to the unsupported
                    // log.
                    item.type == MessageType.Text.value && item.data.isJsonPrimitive -> {
                        // This runs again for every text element and always before that element is
                        // rendered.
                        MarkdownConfig.cacheBlueLinks(msgId, blues)
                        val rawText = item.data.asString
                        addTextWithMarks(rawText, msgId, generateId, richTextItems, blues, updateBlock)
                    }

                    item.type == MessageType.Image.value && item.data.isJsonArray -> {
                        val imageDataJson = item.data.toString()
                        val imageList = ChatParseUtils.parseImageData(imageDataJson)
                        // If image parsing returns null, the element is skipped without any item
                        // or show event. The show event reports the number of images parsed.
                        if (imageList != null) {
                            if (trackShow) {
                                UBATrackerUtils.answerPictureShow(msgId, imageList.size, "rich_text", sessionType)
                            }
                            richTextItems.add(
                                ChatRichItemImage(
                                    msgId,
                                    generateId,
                                    imageList,
                                    isComplete = true,
                                    seqId = updateBlock
                                )
                            )
                        }
                    }

                    item.type == MessageType.Video.value && item.data.isJsonArray -> {
                        val videoDataJson = item.data.toString()
                        val videoList = ChatParseUtils.parseVideoData(videoDataJson)
                        if (videoList != null) {
                            if (trackShow) {
                                UBATrackerUtils.answerVideoShow(msgId, "rich_text", sessionType)
                            }
                            richTextItems.add(
                                ChatRichItemVideo(
                                    msgId,
                                    generateId,
                                    videoList,
                                    isComplete = true,
                                    seqId = updateBlock
                                )
                            )
                        }
                    }

                    // A table element passes generateId twice to parseMarkdownTableData, once in
                    // each of two argument positions.
                    item.type == MessageType.Table.value && item.data.isJsonObject -> {
                        val tableDataJson = item.data.toString()
                        val tableItem = ChatParseUtils.parseMarkdownTableData(
                            chatId, msgId, tableDataJson, generateId, true, generateId, updateBlock
                        )
                        val last = richTextItems.lastOrNull()
                        // This checks the item added just before the table. If that item is text
                        // whose content ends with a heading, the table's top margin is set to 0 so
                        // it sits right under the heading.
                        if (last is ChatRichItemText && ChatUtils.isEndWithHeading(last.content)) {
                            tableItem.marginTop = 0
                        }
                        richTextItems.add(tableItem)
                    }

                    item.type == MessageType.Map.value && item.data.isJsonArray -> {
                        val mapDataArray = item.data.asJsonArray
                        // Only the first array element is used, and only if it is a JSON object.
                        // Any further elements are ignored.
                        if (mapDataArray.size() > 0) {
                            val mapDataJson = mapDataArray.get(0).takeIf { it.isJsonObject }?.asJsonObject
                            if (mapDataJson != null) {
                                val mapData = ChatParseUtils.parseMapData(mapDataJson)
                                if (mapData != null) {
                                    XHSLog.infoAppLog(
                                        "dian-TaskParseHelper",
                                        "parseTaskRichTextMessage mapModel: $mapData"
                                    )
                                    richTextItems.add(mapData)
                                }
                            }
                        }
                    }

                    else -> {
                        // Unknown types are logged at debug level and skipped, so they never make
                        // the whole message fail.
                        XHSLog.debugAppLog("dian-TaskParseHelper", "parseTaskRichTextMessage: unsupported type=${item.type}")
                    }
                }
            }

            // The card is built even when richTextItems is empty, for example when every element
            // was unsupported.
            return ChatAnswerTaskRichText(
                msgId = msgId,
                taskCardContent = taskInfo,
                contentList = richTextItems,
                sources = taskRichTextMessage.sources,
                sourceNumber = taskRichTextMessage.sourceNumber,
                generateId = generateId,
                msgTime = msgTime,
                traceId = traceId,
                hasSource = hasSource,
                seqId = updateBlock
            )
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable("dian-TaskParseHelper", "parseTaskRichTextMessage: json parse error", e)
            return null
        }
    }

    /**
     * Splits text at <mark>…</mark> pairs and works through the remainder recursively. Example
     * with "ab<mark>x</mark>cd": start=2 adds text "ab", end=9 adds mark "x" from substring(8, 9),
     * and since 16 < 18 it recurses on "cd".
     */
    private fun addTextWithMarks(
        originalContent: String,
        msgId: String,
        generateId: String,
        richTextItems: MutableList<Any>,
        blues: List<BlueLink>?,
        updateBlock: Int?
    ) {
        val markStartIndex = originalContent.indexOf("<mark>")
        if (markStartIndex == -1) {
            addTextItem(originalContent, msgId, generateId, richTextItems, blues, updateBlock)
            return
        }
        // When the text begins with <mark>, there is no leading text item.
        if (markStartIndex > 0) {
            addTextItem(originalContent.substring(0, markStartIndex), msgId, generateId, richTextItems, blues, updateBlock)
        }
        val markEndIndex = originalContent.indexOf("</mark>", markStartIndex)
        if (markEndIndex != -1) {
            // The offsets 6 and 7 are the lengths of "<mark>" and "</mark>". An empty pair still
            // adds a mark item with empty content.
            addMarkItem(originalContent.substring(markStartIndex + 6, markEndIndex), msgId, generateId, richTextItems, updateBlock)
            // Nothing is recursed on when the closing tag ends the string, so no empty trailing
            // call is made.
            if (markEndIndex + 7 < originalContent.length) {
                addTextWithMarks(originalContent.substring(markEndIndex + 7), msgId, generateId, richTextItems, blues, updateBlock)
            }
        } else {
            // An opening tag with no closing tag turns everything after it into a single mark
            // item.
            addMarkItem(originalContent.substring(markStartIndex + 6), msgId, generateId, richTextItems, updateBlock)
        }
    }

    /**
     * Adds one markdown-rendered text item that carries the blue links. Empty text adds nothing.
     */
    private fun addTextItem(
        text: String,
        msgId: String,
        generateId: String,
        richTextItems: MutableList<Any>,
        blues: List<BlueLink>?,
        updateBlock: Int?
    ) {
        if (text.isNotEmpty()) {
            // Cite tags are replaced before markdown rendering, and badge spans are restored
            // afterwards. Rendering the raw text would leave the tags for the markdown renderer to
            // handle.
            val rendered = if (CiteTagParser.containsCiteTag(text)) {
                val (replaced, infos) = CiteTagParser.extractAndReplace(text)
                val spannable = with(ChatParseUtils) { replaced.renderMarkdown() }
                // Badges are resolved through the source map that was registered for msgId earlier
                // in parseTaskRichTextMessage.
                CiteTagParser.restoreBadgeSpans(
                    spannable,
                    infos,
                    CiteTagParser.getSourceMap(msgId),
                    msgId = msgId,
                    citeType = "rich_text"
                )
            } else {
                with(ChatParseUtils) { text.renderMarkdown() }
            }
            richTextItems.add(
                ChatRichItemText(
                    msgId = msgId,
                    generateId = generateId,
                    content = rendered,
                    isComplete = true,
                    blues = blues,
                    seqId = updateBlock
                )
            )
        }
    }

    /**
     * Mark content gets plain markdown rendering only, with no cite-tag handling and no blue
     * links. Unlike addTextItem, it does not skip empty text.
     */
    private fun addMarkItem(
        text: String,
        msgId: String,
        generateId: String,
        richTextItems: MutableList<Any>,
        updateBlock: Int?
    ) {
        val rendered = with(ChatParseUtils) { text.renderMarkdown() }
        richTextItems.add(
            ChatRichItemMark(
                msgId = msgId,
                generateId = generateId,
                content = rendered,
                isComplete = true,
                seqId = updateBlock
            )
        )
    }
}

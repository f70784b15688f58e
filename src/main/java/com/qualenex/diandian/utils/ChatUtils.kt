/*
 * Helpers for the chat screen's message list, a List<Any> that mixes ask, answer, rich-item,
 * time-divider and revert-tip models. Most helpers take such a list and either return a rebuilt
 * list of data-class copies (flags, selection, likes, product choices, time dividers) or change
 * the passed list or its items in place (revert-tip merging, text gaps, top margins, collect and
 * long-press flags). Sending a question moves through updateQueryStateByUuid and then
 * updateAskAfterAck, which finds the asks by uuid, fills in the server msgId and seqId, and writes
 * the message and history caches. Two fields live as long as the process and are shared by every
 * caller: the last click time and the multi-select mode. Type checks map messages to
 * MessageTypeTag tracking strings, and the margin rules turn dp into px using the system display
 * metrics.
 */
package com.qualenex.diandian.utils

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.text.Spanned
import android.util.TypedValue
import com.google.gson.Gson
import com.qualenex.common.account.AccountManager
import com.qualenex.common.constant.NetworkConstant
import com.qualenex.common.utils.DeviceUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.MainService
import com.qualenex.diandian.activity.ContentShareActivity
import com.qualenex.diandian.bean.HistoryMessage
import com.qualenex.diandian.bean.RequestDRReportBean
import com.qualenex.diandian.bean.SharePictureBean
import com.qualenex.diandian.manager.PreloadManager
import com.qualenex.diandian.model.ChatAnswer
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ChatAnswerClarifyCardV2
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatAnswerDeepResearchGuide
import com.qualenex.diandian.model.ChatAnswerGodCameraGridResult
import com.qualenex.diandian.model.ChatAnswerGodCameraLoading
import com.qualenex.diandian.model.ChatAnswerGodCameraScrollResult
import com.qualenex.diandian.model.ChatAnswerGodCameraSingleResult
import com.qualenex.diandian.model.ChatAnswerImage
import com.qualenex.diandian.model.ChatAnswerLoading
import com.qualenex.diandian.model.ChatAnswerMultiColumnCard
import com.qualenex.diandian.model.ChatAnswerNoteCard
import com.qualenex.diandian.model.ChatAnswerPrizeCard
import com.qualenex.diandian.model.ChatAnswerRecommendBigCard
import com.qualenex.diandian.model.ChatAnswerReportCard
import com.qualenex.diandian.model.ChatAnswerRevertTips
import com.qualenex.diandian.model.ChatAnswerRichItem
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatAnswerTask
import com.qualenex.diandian.model.ChatAnswerTaskRichText
import com.qualenex.diandian.model.ChatAnswerText
import com.qualenex.diandian.model.ChatAnswerVideo
import com.qualenex.diandian.model.ChatAnswerXhsCard
import com.qualenex.diandian.model.ChatAsk
import com.qualenex.diandian.model.ChatAskImage
import com.qualenex.diandian.model.ChatAskProductCardList
import com.qualenex.diandian.model.ChatAskText
import com.qualenex.diandian.model.ChatAskUnsupported
import com.qualenex.diandian.model.ChatAskXhsCard
import com.qualenex.diandian.model.ChatDynamicCard
import com.qualenex.diandian.model.ChatMapModel
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.model.ChatMessage
import com.qualenex.diandian.model.ChatMessageMargin
import com.qualenex.diandian.model.ChatMultipleSelect
import com.qualenex.diandian.model.ChatRichItemImage
import com.qualenex.diandian.model.ChatRichItemMark
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.model.ChatRichItemText
import com.qualenex.diandian.model.ChatRichItemVideo
import com.qualenex.diandian.model.ChatTime
import com.qualenex.diandian.model.ChatWelcomeQueryItem
import com.qualenex.diandian.model.MessageInterface
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.QueryState
import com.qualenex.diandian.model.ReportData
import com.qualenex.diandian.model.SendMessageAck
import com.qualenex.diandian.preference.HomeHistoryKVCache
import com.lorvodex.redmap.utils.parseLongOrDefault
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import io.noties.markwon.core.spans.HeadingSpan

/**
 * A singleton, so lastClickTime and multipleSelectMode are shared by every screen and view that
 * calls into it.
 */
object ChatUtils {

    /**
     * One timestamp serves every caller, so a tap on one button within 500 ms of a tap on another
     * button also counts as fast.
     */
    private var lastClickTime = 0L

    /**
     * 防连点：距上次调用不足 500ms 视为快速点击
     */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        // Example: with the last call at 1000 ms, a call at 1400 ms gives 400 < 500, which is
        // fast; a call at 1500 ms gives exactly 500, which is not fast.
        val fast = now - lastClickTime < 500L
        // The time is stored on every call, fast ones included. Taps 300 ms apart therefore all
        // keep counting as fast, because each tap is measured from the one before it and not from
        // the last accepted one.
        lastClickTime = now
        return fast
    }

    /**
     * 分享链接追加当前主题参数，例如 "https://a/b" 变为 "https://a/b?theme=dark"
     */
    fun appendThemeToUrl(url: String): String {
        // Dark or light is read from the application context at call time, so the value matches
        // the current app theme and not the theme of any one activity.
        val theme = if (ThemeManager.isDarkMode(XYUtilsCenter.getApp())) "dark" else "light"
        val separator = if (url.contains("?")) "&" else "?"
        return "$url${separator}theme=$theme"
    }

    /**
     * Returns the msgId of any MessageInterface. Any other value, null included, logs a warning
     * naming its class and returns null, so callers must handle null for divider, tip or unknown
     * items.
     */
    fun getMessageId(message: Any?): String? {
        return if (message is MessageInterface) message.msgId else {
            XHSLog.warnAppLog(
                "dian-ChatUtils",
                "supportMessageId: 不支持的消息类型 message: ${message?.javaClass}, 调用位置: ${getCallSite()}"
            )
            null
        }
    }

    /**
     * Same pattern as getMessageId, but for seqId. The result is null both for unsupported types
     * and for messages whose seqId is null.
     */
    fun getSeqIdOf(message: Any?): Int? {
        return if (message is MessageInterface) message.seqId else {
            XHSLog.warnAppLog(
                "dian-ChatUtils",
                "getSeqId: 不支持的消息类型 message: ${message?.javaClass}, 调用位置: ${getCallSite()}"
            )
            null
        }
    }

    /**
     * Only ChatAnswer carries a generateId. Asks and everything else log a warning and return
     * null.
     */
    fun getGenerateId(message: Any?): String? {
        return if (message is ChatAnswer) message.generateId else {
            XHSLog.warnAppLog(
                "dian-ChatUtils",
                "supportGenerateId: 不支持的消息类型 message: ${message?.javaClass}, 调用位置: ${getCallSite()}"
            )
            null
        }
    }

    /**
     * Builds a new list in which each supported ask and answer is copied so that collect and
     * long-press support both equal isMultiSelect. Unsupported items are kept as the same
     * instances, and the input list is left unchanged.
     */
    fun updateMessageFlags(list: List<Any>, isMultiSelect: Boolean): List<Any> {
        return list.map {
            var temp = it
            when (temp) {
                is ChatAskText -> temp.copy(
                    isSupportCollect = isMultiSelect, isSupportLongPress = isMultiSelect
                )

                is ChatAskImage -> temp.copy(
                    isSupportCollect = isMultiSelect, isSupportLongPress = isMultiSelect
                )

                is ChatAskProductCardList -> temp.copy(
                    isSupportCollect = isMultiSelect, isSupportLongPress = isMultiSelect
                )

                is ChatAskXhsCard -> temp.copy(
                    isSupportCollect = isMultiSelect, isSupportLongPress = isMultiSelect
                )

                is ChatAnswerText -> temp.copy(
                    isSupportCollect = isMultiSelect, isSupportLongPress = isMultiSelect
                )

                is ChatAnswerVideo -> temp.copy(
                    isSupportCollect = isMultiSelect, isSupportLongPress = isMultiSelect
                )

                is ChatAnswerImage -> temp.copy(
                    isSupportCollect = isMultiSelect, isSupportLongPress = isMultiSelect
                )

                is ChatAnswerXhsCard -> temp.copy(
                    isSupportCollect = isMultiSelect, isSupportLongPress = isMultiSelect
                )

                is ChatAnswerRichText -> {
                    // Rich-text answers are rebuilt item by item. Inner rich items only get
                    // isSupportCollect, because they have no long-press flag here; items of other
                    // types, products included, are kept unchanged.
                    val contentMap = temp.contentMap
                    val newContentMap = mutableMapOf<String, MutableList<Any>>()
                    contentMap.forEach { (key, value) ->
                        val newValue = value.map { richItem ->
                            when (richItem) {
                                is ChatRichItemText -> richItem.copy(
                                    isSupportCollect = isMultiSelect
                                )

                                is ChatRichItemImage -> richItem.copy(
                                    isSupportCollect = isMultiSelect
                                )

                                is ChatRichItemMark -> richItem.copy(
                                    isSupportCollect = isMultiSelect
                                )

                                is ChatRichItemVideo -> richItem.copy(
                                    isSupportCollect = isMultiSelect
                                )

                                is ChatMarkdownTableData -> richItem.copy(
                                    isSupportCollect = isMultiSelect
                                )

                                else -> richItem
                            }
                        }.toMutableList()
                        newContentMap[key] = newValue
                    }
                    // The container gets the new content map and its own collect and long-press
                    // flags in one copy, so the old map is never shared with the new message.
                    temp.copy(
                        contentMap = newContentMap,
                        isSupportCollect = isMultiSelect,
                        isSupportLongPress = isMultiSelect
                    )
                }

                is ChatAnswerNoteCard -> temp.copy(
                    isSupportCollect = isMultiSelect, isSupportLongPress = isMultiSelect
                )

                is ChatAnswerReportCard -> temp.copy(
                    isSupportCollect = isMultiSelect, isSupportLongPress = isMultiSelect
                )

                is ChatWelcomeQueryItem -> temp.copy(
                    isSupportCollect = isMultiSelect,
                    isSupportLongPress = isMultiSelect
                )

                else -> temp
            }
        }
    }

    /** The answer cards of a message list. */
    fun convert(list: List<Any>): List<ChatAnswer> = list.filterIsInstance<ChatAnswer>()

    /**
     * 不支持收集
     */
    fun clearCollectFlag(list: List<Any>) {
        // Unlike updateMessageFlags, this changes the existing objects in place through the
        // ChatMultipleSelect interface, so every holder of these instances sees the cleared flag.
        for (item in list) {
            if (item is ChatMultipleSelect) {
                item.isSupportCollect = false
            }
            if (item is ChatAnswerRichText) {
                // Rich items inside a rich-text answer are cleared as well, through
                // ChatAnswerRichItem; rich items do not need to implement ChatMultipleSelect for
                // this.
                for (richItem in item.getContentList()) {
                    if (richItem is ChatAnswerRichItem) {
                        richItem.isSupportCollect = false
                    }
                }
            }
        }
    }

    /**
     * 不支持长按
     */
    fun disableLongPress(list: List<Any>) {
        // Only top-level items are changed in place. Rich items inside a rich-text answer keep
        // their own state because they are not visited.
        for (item in list) {
            if (item is ChatMultipleSelect) {
                item.isSupportLongPress = false
            }
        }
    }

    /**
     * 重置最后一条提问之前的点赞与商品选择状态，无变化时返回原列表
     */
    fun resetInteractionBeforeLastAsk(list: List<Any>): List<Any> {
        // Any ChatAsk counts here, not only the four types that findLastAskIndex checks. Only
        // entries strictly before this index are reset, so the latest exchange keeps its likes and
        // product choices.
        val lastAskIndex = list.indexOfLast { it is ChatAsk }
        // -1 means there is no ask, and 0 means nothing comes before the only ask. In both cases
        // the input list is returned as is.
        if (lastAskIndex <= 0) return list
        // Work happens on a copy. The input list is never written to, even when items change.
        val result = list.toMutableList()
        var changed = false
        for (index in 0 until lastAskIndex) {
            val item = result[index]
            if (item is ChatAnswerMultiColumnCard) {
                // A card that already cannot be liked and has no liked items needs no change.
                // Skipping it avoids a copy and keeps changed false.
                if (!item.canLike && item.items.none { it.isLiked }) continue
                val resetItems = item.items.map { it.copy(isLiked = false) }
                // Every item loses its like and the card is locked (canLike = false), so old
                // answers cannot be liked any more.
                result[index] = item.copy(items = resetItems, canLike = false)
                changed = true
            } else if (item is ChatAnswerRichText) {
                var productChanged = false
                val newContentMap = mutableMapOf<String, MutableList<Any>>()
                // The content map is rebuilt for each rich text even when nothing changes; it is
                // used only if productChanged becomes true.
                item.contentMap.forEach { (key, value) ->
                    newContentMap[key] = value.map { richItem ->
                        if (richItem is ChatRichItemProduct &&
                            (richItem.canSelect || richItem.selectedImageUrls.isNotEmpty())
                        ) {
                            productChanged = true
                            richItem.copy(selectedImageUrls = LinkedHashSet(), canSelect = false)
                        } else {
                            richItem
                        }
                    }.toMutableList()
                }
                // Replacing the item only on a real change keeps unchanged rich texts as the same
                // instances in the result.
                if (productChanged) {
                    result[index] = item.copy(contentMap = newContentMap)
                    changed = true
                }
            }
        }
        // Returning the same list object when nothing changed lets a caller detect "no change" by
        // reference.
        return if (changed) result else list
    }

    /**
     * 清除富文本中商品的选择状态，无变化时返回原列表
     */
    fun resetProductSelection(list: List<Any>): List<Any> {
        // Same product reset as in resetInteractionBeforeLastAsk, but over every index, the latest
        // exchange included. Multi-column likes are not touched.
        val result = list.toMutableList()
        var changed = false
        for (index in result.indices) {
            val item = result[index]
            if (item is ChatAnswerRichText) {
                var productChanged = false
                val newContentMap = mutableMapOf<String, MutableList<Any>>()
                item.contentMap.forEach { (key, value) ->
                    newContentMap[key] = value.map { richItem ->
                        if (richItem is ChatRichItemProduct &&
                            (richItem.canSelect || richItem.selectedImageUrls.isNotEmpty())
                        ) {
                            productChanged = true
                            richItem.copy(selectedImageUrls = LinkedHashSet(), canSelect = false)
                        } else {
                            richItem
                        }
                    }.toMutableList()
                }
                if (productChanged) {
                    result[index] = item.copy(contentMap = newContentMap)
                    changed = true
                }
            }
        }
        return if (changed) result else list
    }

    /**
     * 判断文本（忽略末尾换行）是否以标题结尾
     */
    fun isEndWithHeading(spanned: Spanned?): Boolean {
        // Null or empty text cannot end with a heading.
        if (spanned.isNullOrEmpty()) return false
        var length = spanned.length
        // Trailing newlines are skipped, so "Title\n\n" is judged by its last visible character,
        // the "e".
        while (length > 0 && spanned[length - 1] == '\n') {
            length--
        }
        // Text made only of newlines has nothing left to test.
        if (length == 0) return false
        // Only HeadingSpans that cover the last visible character are looked at.
        val spans = spanned.getSpans(length - 1, length, HeadingSpan::class.java)
        for (span in spans) {
            // The span must reach at least the trimmed end. Example: "Title\n" with a heading on
            // 0..5 gives length 5, and span end 5 >= 5 gives true. A heading that ends earlier in
            // the text does not count.
            if (spanned.getSpanEnd(span) >= length) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the tag for the answer or rich-item types listed. Asks and all other types fall back
     * to the literal "unknown", which differs in case from
     * MessageTypeTag.TAG_MESSAGE_TYPE_UNKNOWN.
     */
    fun getMessageType(message: Any): String {
        return when {
            message is ChatAnswerText -> MessageTypeTag.TAG_MESSAGE_TYPE_TEXT
            // Text, image, video and product rich items all report rich_text here, whereas
            // getTrackMessageType maps image and video items to their own tags and products to
            // UNKNOWN.
            message is ChatRichItemText || message is ChatRichItemImage || message is ChatRichItemVideo || message is ChatRichItemProduct -> MessageTypeTag.TAG_MESSAGE_TYPE_RICH_TEXT
            message is ChatAnswerImage -> MessageTypeTag.TAG_MESSAGE_TYPE_IMAGE
            message is ChatAnswerVideo -> MessageTypeTag.TAG_MESSAGE_TYPE_VIDEO
            message is ChatAnswerNoteCard -> MessageTypeTag.TAG_MESSAGE_TYPE_NOTE
            message is ChatAnswerDeepResearchGuide -> MessageTypeTag.TAG_MESSAGE_TYPE_DR_GUIDE
            message is ChatAnswerTaskRichText -> MessageTypeTag.TAG_MESSAGE_TYPE_TASK_IN_PROGRESS
            message is ChatAnswerTask -> MessageTypeTag.TAG_MESSAGE_TYPE_TASK_CREATE
            else -> "unknown"
        }
    }

    /**
     * 统计选中消息类型时使用的类型
     */
    private fun getTrackMessageType(message: Any?): String {
        // Used only by getContentWithTypeList. It covers asks, top-level answers and rich items,
        // so both containers and their inner items can be counted, and anything else is counted as
        // UNKNOWN.
        return when (message) {
            is ChatAskText -> MessageTypeTag.TAG_MESSAGE_TYPE_TEXT
            is ChatAskImage -> MessageTypeTag.TAG_MESSAGE_TYPE_IMAGE
            is ChatAskXhsCard -> MessageTypeTag.TAG_MESSAGE_TYPE_NOTE
            is ChatAskProductCardList -> MessageTypeTag.TAG_MESSAGE_TYPE_IMAGE
            is ChatAnswerText -> MessageTypeTag.TAG_MESSAGE_TYPE_TEXT
            is ChatAnswerRichText -> MessageTypeTag.TAG_MESSAGE_TYPE_RICH_TEXT
            is ChatAnswerImage -> MessageTypeTag.TAG_MESSAGE_TYPE_IMAGE
            is ChatAnswerVideo -> MessageTypeTag.TAG_MESSAGE_TYPE_VIDEO
            is ChatAnswerNoteCard -> MessageTypeTag.TAG_MESSAGE_TYPE_NOTE
            is ChatAnswerReportCard -> MessageTypeTag.TAG_MESSAGE_TYPE_DR_REPORT
            is ChatRichItemText, is ChatRichItemMark, is ChatMarkdownTableData -> MessageTypeTag.TAG_MESSAGE_TYPE_RICH_TEXT
            is ChatRichItemImage -> MessageTypeTag.TAG_MESSAGE_TYPE_IMAGE
            is ChatRichItemVideo -> MessageTypeTag.TAG_MESSAGE_TYPE_VIDEO
            else -> MessageTypeTag.TAG_MESSAGE_TYPE_UNKNOWN
        }
    }

    /**
     * Scans from the end and stops at the first non-empty msgId. Items without an id, such as
     * dividers, are passed over, but each one logs a warning through getMessageId. Returns null
     * when no item has an id.
     */
    fun getLastMessageId(messageList: List<Any>): String? {
        return messageList.asReversed().asSequence()
            .mapNotNull { getMessageId(it)?.takeIf { id -> id.isNotEmpty() } }
            .firstOrNull()
    }

    /**
     * Matches only the four concrete ask types, so other ChatAsk subtypes are not found. Returns
     * -1 when there is none.
     */
    fun findLastAskIndex(list: List<Any>): Int {
        return list.indexOfLast {
            it is ChatAskText || it is ChatAskImage || it is ChatAskXhsCard || it is ChatAskProductCardList
        }
    }

    /**
     * Concatenates the text of text, mark and table items with no separator. Image, video and
     * product items add nothing, so an answer made only of images gives "".
     */
    fun getRichTextContent(message: ChatAnswerRichText): String {
        // The same list is read again in the loop below, so a getContentList that builds a new
        // list on each call runs twice.
        if (message.getContentList().isEmpty()) return ""
        var content = ""
        message.getContentList().forEach { richItem ->
            when (richItem) {
                is ChatRichItemText -> {
                    content += richItem.content
                }

                is ChatRichItemMark -> {
                    content += richItem.content
                }

                is ChatMarkdownTableData -> {
                    content += tableToText(richItem)
                }
            }
        }
        return content
    }

    fun getTaskRichTextContent(message: ChatAnswerTaskRichText): String {
        if (message.contentList.isEmpty()) return ""
        var content = ""
        message.contentList.forEach { richItem ->
            when (richItem) {
                is ChatRichItemText -> {
                    content += richItem.content
                }

                is ChatRichItemMark -> {
                    content += richItem.content
                }

                is ChatMarkdownTableData -> {
                    content += tableToText(richItem)
                }
            }
        }
        return content
    }

    /**
     * Turns a table into tab-separated lines, with a tab after every cell and a newline after
     * every row. Example: header [A, B] and one row [1, 2] give "A\tB\t\n1\t2\t\n". The header
     * line is written even when the header is empty.
     */
    private fun tableToText(table: ChatMarkdownTableData): String {
        val sb = StringBuilder()

        // 表头
        table.header.forEach { h ->
            sb.append(h).append("\t")
        }
        sb.append("\n")

        // 表格内容
        table.rows.forEach { row ->
            row.cells.forEach { cell ->
                sb.append(cell).append("\t")
            }
            sb.append("\n")
        }

        return sb.toString()
    }

    /**
     * Builds a JSON object that counts, by tracking tag, how many of msgIds appear in messageList.
     * Example: ids [a, b, z] with a ChatAskText a and a ChatAnswerImage b give
     * {"text_bubble":1,"picture":1,"UNKNOWN":1}.
     */
    fun getContentWithTypeList(
        msgIds: List<String>,
        messageList: List<Any>
    ): String {
        // No ids means an empty JSON object, and the list is not scanned.
        if (msgIds.isEmpty()) return "{}"

        // A set makes each membership test constant time during the scan.
        val idSet = msgIds.toSet()
        val typeCountMap = mutableMapOf<String, Int>()
        val matchedIds = mutableSetOf<String>()

        fun countMatchedType(item: Any?) {
            // Items without a non-empty msgId are skipped. Non-message items also log a warning
            // through getMessageId.
            val messageId = getMessageId(item)?.takeIf { it.isNotEmpty() } ?: return
            if (messageId !in idSet) return
            // The first item found with an id wins. A rich-text container is checked before its
            // inner items, so an inner item with the same id as its container is not counted
            // again.
            if (!matchedIds.add(messageId)) return // 已统计过该消息，忽略重复
            val type = getTrackMessageType(item)
            typeCountMap[type] = (typeCountMap[type] ?: 0) + 1
        }

        // Both each top-level item and the inner items of rich-text answers are matched, so
        // selected rich items can be found by their own ids.
        messageList.forEach { item ->
            countMatchedType(item)
            if (item is ChatAnswerRichText) {
                item.getContentList().forEach { countMatchedType(it) }
            }
        }

        // 统计未找到的消息 ID 数量，归入 UNKNOWN 类型
        val missingCount = msgIds.size - matchedIds.size
        // Ids in msgIds that were never matched are added to UNKNOWN, so the counts add up to
        // msgIds.size.
        if (missingCount > 0) {
            typeCountMap[MessageTypeTag.TAG_MESSAGE_TYPE_UNKNOWN] =
                (typeCountMap[MessageTypeTag.TAG_MESSAGE_TYPE_UNKNOWN] ?: 0) + missingCount
        }

        XHSLog.infoAppLog("dian-ChatUtils", "getTypeList: typeCountMap=$typeCountMap missing=$missingCount")
        // Keys are MessageTypeTag strings and values are counts, as one JSON object.
        return Gson().toJson(typeCountMap)
    }

    /** The multi-select mode last applied through withMultipleSelect(message, isMultiSelect). */
    @Volatile
    private var multipleSelectMode = false

    /** Whether the chat list is in multi-select mode. */
    fun withMultipleSelect(): Boolean = multipleSelectMode

    /**
     * 为消息设置多选状态，同时取消选中
     */
    fun withMultipleSelect(message: Any, isMultiSelect: Boolean): Any {
        // Every call sets the shared mode flag, even when the message type is not supported. The
        // last call wins for what withMultipleSelect() reports.
        multipleSelectMode = isMultiSelect
        return when (message) {
            is ChatAskText -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAskImage -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAskProductCardList -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAskXhsCard -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAnswerText -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAnswerVideo -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAnswerImage -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAnswerXhsCard -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAnswerRichText -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAnswerNoteCard -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAnswerReportCard -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAnswerDeepResearchGuide -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAnswerMultiColumnCard -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAnswerRecommendBigCard -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAnswerTaskRichText -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAnswerTask -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatWelcomeQueryItem -> message.copy(
                isSelectedMode = isMultiSelect,
                isSelected = false
            )

            is ChatAnswerClarifyCardV2 -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAnswerGodCameraSingleResult -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAnswerGodCameraGridResult -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatAnswerGodCameraScrollResult -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            is ChatDynamicCard -> message.copy(isSelectedMode = isMultiSelect, isSelected = false)
            else -> {
                // 如果消息类型不支持多选，记录警告日志
                XHSLog.warnAppLog(
                    "dian-ChatUtils",
                    "supportMultipleSelect: 不支持的消息类型 message: ${message.javaClass}"
                )
                // Unsupported types come back as the same instance, with their selection state
                // unchanged.
                message
            }
        }
    }

    /**
     * Copies a supported message with the given isSelected and leaves isSelectedMode unchanged.
     * Unsupported types log a warning and come back unchanged.
     */
    fun withSelectedState(message: Any, isSelected: Boolean): Any {
        return when (message) {
            is ChatAskText -> message.copy(isSelected = isSelected)
            is ChatAskImage -> message.copy(isSelected = isSelected)
            is ChatAskProductCardList -> message.copy(isSelected = isSelected)
            is ChatAskXhsCard -> message.copy(isSelected = isSelected)
            is ChatAnswerText -> if (message.isLocalGuide) {
                // Local guide texts can never be selected; the message is returned without a copy,
                // whatever isSelected is.
                message
            } else {
                message.copy(isSelected = isSelected)
            }

            is ChatAnswerVideo -> message.copy(isSelected = isSelected)
            is ChatAnswerImage -> message.copy(isSelected = isSelected)
            is ChatAnswerXhsCard -> message.copy(isSelected = isSelected)
            is ChatAnswerRichText -> message.copy(isSelected = isSelected)
            is ChatAnswerNoteCard -> message.copy(isSelected = isSelected)
            is ChatAnswerReportCard -> message.copy(isSelected = isSelected)
            is ChatAnswerDeepResearchGuide -> message.copy(isSelected = isSelected)
            is ChatAnswerMultiColumnCard -> message.copy(isSelected = isSelected)
            is ChatAnswerRecommendBigCard -> message.copy(isSelected = isSelected)
            is ChatAnswerTaskRichText -> message.copy(isSelected = isSelected)
            is ChatAnswerTask -> message.copy(isSelected = isSelected)
            is ChatWelcomeQueryItem -> message.copy(isSelected = isSelected)
            is ChatAnswerClarifyCardV2 -> message.copy(isSelected = isSelected)
            is ChatAnswerGodCameraSingleResult -> message.copy(isSelected = isSelected)
            is ChatAnswerGodCameraGridResult -> message.copy(isSelected = isSelected)
            is ChatAnswerGodCameraScrollResult -> message.copy(isSelected = isSelected)
            is ChatDynamicCard -> message.copy(isSelected = isSelected)
            else -> {
                // 如果消息类型不存在，记录警告日志
                XHSLog.warnAppLog(
                    "dian-ChatUtils",
                    "supportUpdateSelected: 不支持的消息类型 message: ${message.javaClass}"
                )
                message
            }
        }
    }

    /**
     * Accepts any MessageInterface, not only rich items, and returns its msgId. Everything else
     * logs a warning, without a call site, and returns null.
     */
    fun getRichItemMessageId(message: Any?): String? {
        return when (message) {
            is MessageInterface -> message.msgId
            else -> {
                // 不支持的消息类型，记录日志
                XHSLog.warnAppLog(
                    "dian-ChatUtils",
                    "supportRichItemMessageId: 不支持的富文本组件类型 message: ${message?.javaClass}"
                )
                null
            }
        }
    }

    /**
     * True for any ChatAnswerRichItem; null gives false.
     */
    fun isRichItemAnswer(message: Any?): Boolean = message is ChatAnswerRichItem

    /**
     * Only text, image and video rich items can be complete. A null isComplete counts as
     * incomplete, and all other types are false.
     */
    fun isRichItemComplete(itemData: Any): Boolean {
        return when (itemData) {
            is ChatRichItemText -> itemData.isComplete ?: false
            is ChatRichItemImage -> itemData.isComplete ?: false
            is ChatRichItemVideo -> itemData.isComplete ?: false
            else -> false
        }
    }

    /**
     * 将发送消息的 ack 转换为基础消息体
     */
    fun toHistoryMessage(sendMessageAck: SendMessageAck): HistoryMessage? {
        // Any exception thrown while building the HistoryMessage gives null instead of reaching
        // the caller.
        return runCatching {
            // A null chatId becomes "". generateId and rnLink are always empty and hasSource is
            // always false. Both create and update times are the moment of conversion, not server
            // times.
            HistoryMessage(
                chatId = sendMessageAck.chatId ?: "",
                id = sendMessageAck.id,
                generateId = "",
                senderId = sendMessageAck.senderId,
                type = sendMessageAck.type,
                status = sendMessageAck.status,
                hasSource = false,
                content = sendMessageAck.content,
                createTime = System.currentTimeMillis(),
                updateTime = System.currentTimeMillis(),
                rnLink = "",
                seqId = sendMessageAck.seqId
            )
        }.getOrNull()
    }

    /**
     * 将 ChatMessage 转换为基础消息体
     */
    fun toHistoryMessage(message: ChatMessage): HistoryMessage? {
        // Same conversion for a ChatMessage, with null returned when the constructor throws.
        return runCatching {
            // The sender id is the fixed string "10000". updateTime is parsed with
            // parseLongOrDefault, and a null updateTime string gives 0. createTime is the time of
            // conversion.
            HistoryMessage(
                chatId = message.chatId,
                id = message.id,
                generateId = message.generateId,
                senderId = "10000",
                type = message.type,
                status = message.status,
                hasSource = message.hasSource,
                content = message.contentData,
                updateTime = message.updateTime?.parseLongOrDefault() ?: 0L,
                createTime = System.currentTimeMillis(),
                rnLink = "",
                seqId = message.seqId
            )
        }.getOrNull()
    }

    /**
     * Returns every ask whose uuid equals the given one, in list order. Non-ask items are dropped
     * first.
     */
    fun filterAsksByUuid(
        mutableList: List<Any>,
        uuid: String
    ): List<ChatAsk> {
        return mutableList.filterIsInstance<ChatAsk>()
            .filter { it.uuid == uuid }
    }

    /**
     * The first ask with this traceId supplies the uuid. Returns null when no ask matches or the
     * matching ask has a null uuid.
     */
    fun findUuidByTraceId(
        messageList: List<Any>,
        traceId: String
    ): String? {
        return messageList.filterIsInstance<ChatAsk>()
            .firstOrNull { it.traceId == traceId }
            ?.uuid
    }

    /**
     * 在消息列表中为 ChatAsk 及文本、图片、视频回答插入 ChatTime
     */
    fun insertTimeDividersWithAnswers(historyList: List<Any>): List<Any> {
        // Like insertTimeDividers, but ask, text, image and video answers can all start a new
        // divider. Other items are copied through without any check.
        val result = mutableListOf<Any>()
        var inserted = false

        // Checked once on the input. If it already has dividers, the "add one when there are none"
        // rule below never fires.
        val hasChatTimeInOriginal = historyList.any { it is ChatTime }
        for (message in historyList) {
            // A missing or non-numeric time parses to 0, which keeps a message valid but stops it
            // from adding a divider.
            val (msgTime, valid) = when (message) {
                is ChatAsk -> ((message.timestamp?.toLongOrNull() ?: 0L) to true)
                is ChatAnswerText -> ((message.msgTime?.toLongOrNull() ?: 0L) to true)
                is ChatAnswerImage -> ((message.msgTime?.toLongOrNull() ?: 0L) to true)
                is ChatAnswerVideo -> ((message.msgTime?.toLongOrNull() ?: 0L) to true)
                else -> 0L to false
            }

            // Only messages with a positive time can add a divider, and the divider goes right
            // before that message.
            if (valid && msgTime > 0L) {
                // Checked against the result built so far, which includes dividers inserted
                // earlier in this loop and those copied from the input. That way each gap is
                // measured from the last divider actually shown.
                val needDivider = needsTimeDivider(result, result.size, msgTime)
                // When the input had no dividers, the first timed message always gets one. For the
                // first message this is the only way in, because needsTimeDivider returns false on
                // an empty list.
                val noTimeAtAll = !hasChatTimeInOriginal && !result.any { it is ChatTime } && !inserted
                if (needDivider || noTimeAtAll) {
                    result.add(ChatTime(msgTime))
                    inserted = true
                }
            }

            result.add(message)
        }
        return result
    }

    /**
     * 在消息列表中为 ChatAsk 插入 ChatTime，只对 ChatAsk 消息应用 30 分钟阈值
     */
    fun insertTimeDividers(historyList: List<Any>): List<Any> {
        // Only ChatAsk timestamps are considered. Example: asks at 1,000,000 ms and 3,000,000 ms
        // with no dividers in the input give ChatTime(1,000,000) before the first ask, from the
        // first-divider rule, and ChatTime(3,000,000) before the second, because 2,000,000 >=
        // 1,800,000.
        val result = mutableListOf<Any>()
        var inserted = false

        val hasChatTimeInOriginal = historyList.any { it is ChatTime }
        for (message in historyList) {
            // Answers and other items are never preceded by a new divider here.
            if (message is ChatAsk) {
                val msgTime = message.timestamp?.toLongOrNull() ?: 0L
                // An ask with no timestamp, or one that does not parse, never gets a divider.
                if (msgTime > 0L) {
                    val needDivider = needsTimeDivider(result, result.size, msgTime)
                    val noTimeAtAll = !hasChatTimeInOriginal && !result.any { it is ChatTime } && !inserted
                    if (needDivider || noTimeAtAll) {
                        result.add(ChatTime(msgTime))
                        inserted = true
                    }
                }
            }
            result.add(message)
        }
        return result
    }

    /**
     * 判断当前时间与 [position] 之前最近的 ChatTime（没有时取最近一条 ChatAsk）的时间差是否 >= 30 分钟
     */
    fun needsTimeDivider(
        list: List<Any>,
        position: Int,
        currentTime: Long
    ): Boolean {
        // An empty list has nothing to measure from, so the first divider must come from the
        // callers' no-divider rule.
        if (list.isEmpty()) return false
        // A divider that is already last must not get a second divider stacked right after it.
        if (list.last() is ChatTime) return false

        // The nearest earlier ChatTime is the reference. The threshold is 30 × 60 × 1000 =
        // 1,800,000 ms.
        val lastTime = findLastTimestampShown(list, position)
        return if (lastTime > 0L) {
            // Example: last divider at 1,000,000 and currentTime 2,800,000 give a difference of
            // exactly 1,800,000, so a divider is needed. At 2,799,999 it is not.
            currentTime - lastTime >= 30 * 60 * 1000L
        } else {
            // With no earlier divider, or one with a zero time, the nearest earlier ask's
            // timestamp is the reference instead.
            val latestTime = findLatestTime(list, position)
            // No usable reference at all means no divider, however old the messages are.
            if (latestTime == 0L) return false
            currentTime - latestTime >= 30 * 60 * 1000L
        }
    }

    /**
     * 在 [position] 之前查找最近的 ChatTime 离散时间
     */
    private fun findLastTimestampShown(messageList: List<Any>, position: Int): Long {
        // A position outside 0..size yields 0, the "not found" value.
        if (messageList.isEmpty() || position < 0 || position > messageList.size) return 0L
        // Only items before position are searched; position == size covers the whole list.
        val range = messageList.subList(0, position.coerceAtMost(messageList.size))
        // Searches backwards from position for the nearest ChatTime. The reversed copy costs
        // O(position) on each call.
        return range.reversed().asSequence()
            .filterIsInstance<ChatTime>()
            .firstOrNull()?.time ?: 0L
    }

    /**
     * 在 [position] 之前查找最近一条 ChatAsk 的时间戳
     */
    private fun findLatestTime(messageList: List<Any>, position: Int): Long {
        // Same bounds rule as findLastTimestampShown. An ask whose timestamp is missing or does
        // not parse stops the search and gives 0; the search does not move on to an older ask.
        if (messageList.isEmpty() || position < 0 || position > messageList.size) return 0L
        // The nearest earlier ChatAsk, of any subtype, is the one used.
        return messageList.subList(0, position).reversed().asSequence()
            .filterIsInstance<ChatAsk>()
            .firstOrNull()?.timestamp?.toLongOrNull() ?: 0L
    }

    /**
     * 查找与当前位置相关联的提问与回答的位置
     */
    fun findRelatedQAPositions(messageList: List<Any>, currentPosition: Int): List<Int> {
        // Returns, in sorted order, the indices of one question-and-answer group: the run of asks
        // around the tapped item and the answers that follow it. Items that are neither asks nor
        // answers, as isAskMessage and isAnswerMessage define them, are skipped and never end a
        // scan.
        val positions = mutableListOf<Int>()
        // An index out of range gives an empty list without logging. A valid index whose item is
        // neither an ask nor an answer also ends with an empty list, but does log.
        val current = messageList.getOrNull(currentPosition) ?: return positions
        // Example list [ask0, ask1, answer2, divider3, answer4, ask5] with a tap on 1: the
        // backward scan adds 0 and the forward scan stops at 2. The answer pass then adds 2, skips
        // 3, adds 4 and stops at 5, giving [0, 1, 2, 4].
        if (isAskMessage(current)) {
            positions.add(currentPosition)
            // 向前收集连续的提问
            for (index in currentPosition - 1 downTo 0) {
                val item = messageList[index]
                if (isAskMessage(item)) {
                    positions.add(index)
                } else if (isAnswerMessage(item)) {
                    break
                }
            }
            // 向后收集连续的提问
            var lastAskIndex = currentPosition
            // lastAskIndex tracks the end of the consecutive asks, so that the answers are
            // collected after the whole run and not after the tapped ask.
            for (index in currentPosition + 1 until messageList.size) {
                val item = messageList[index]
                if (isAskMessage(item)) {
                    positions.add(index)
                    lastAskIndex = index
                } else if (isAnswerMessage(item)) {
                    break
                }
            }
            // 收集提问之后的回答
            for (index in lastAskIndex + 1 until messageList.size) {
                val item = messageList[index]
                if (isAskMessage(item)) {
                    break
                }
                if (isAnswerMessage(item)) {
                    positions.add(index)
                }
            }
        } else if (isAnswerMessage(current)) {
            // For a tap on answer 4 in the same example, the backward walk skips 3, adds 2,
            // reaches ask 1, then also takes ask 0, giving [0, 1, 2, 4].
            positions.add(currentPosition)
            // 向前收集回答及其对应的连续提问
            var index = currentPosition - 1
            // Walking back, earlier answers of the same group are added until the first ask is
            // reached.
            while (index >= 0) {
                val item = messageList[index]
                if (isAskMessage(item)) {
                    positions.add(index)
                    index--
                    while (index >= 0) {
                        val previous = messageList[index]
                        if (isAskMessage(previous)) {
                            positions.add(index)
                        } else if (isAnswerMessage(previous)) {
                            break
                        }
                        index--
                    }
                    // Once the asks are collected, the outer walk ends; nothing further back
                    // belongs to this group.
                    break
                }
                if (isAnswerMessage(item)) {
                    positions.add(index)
                }
                index--
            }
            // 向后收集回答，遇到提问停止
            for (next in currentPosition + 1 until messageList.size) {
                val item = messageList[next]
                if (isAskMessage(item)) {
                    break
                }
                if (isAnswerMessage(item)) {
                    positions.add(next)
                }
            }
        }
        // Positions were added out of order by the backward scans; sorting gives ascending
        // indices.
        positions.sort()
        XHSLog.infoAppLog(
            "dian-ChatUtils",
            "findRelatedQAPositions: currentPosition=$currentPosition, relatedPositions=$positions"
        )
        return positions
    }

    /**
     * 生成客户端会话 ID
     */
    fun generateClientChatId(): String {
        // Format "cc_<deviceId>_<currentMillis>_<n>" with n drawn from 1000..9999 inclusive, so
        // two ids made in the same millisecond on one device collide only if n also repeats.
        return "cc_" + DeviceUtils.getDeviceId() + "_" + System.currentTimeMillis() + "_" + (1000..9999).random()
    }

    /***
     *  判断用户是否被封禁
     */
    fun isUserBanned(showToast: Boolean = true): Boolean {
        XHSLog.infoAppLog(
            "dian-ChatUtils",
            "isUserBanned banStatus: ${ChatCache.isPending} " +
                    "banToastMessage: ${ChatCache.pendingId} isShowToast:$showToast"
        )
        // The ban state is read from ChatCache.isPending on each call; nothing here changes it.
        if (ChatCache.isPending) {
            if (showToast) {
                // The text cached in ChatCache.pendingId is shown when it is not empty; otherwise
                // the built-in default message is used. With showToast false the check stays
                // silent.
                val message = ChatCache.pendingId?.takeIf { it.isNotEmpty() } ?: "您的账号已被封禁"
                CommonToast.showToast(message)
            }
            return true
        }
        return false
    }

    /**
     * 判断是否是ChatAsk类型
     */
    fun isAskMessage(message: Any?): Boolean =
        message is ChatAskText || message is ChatAskImage ||
                message is ChatAskXhsCard || message is ChatAskProductCardList

    /**
     *
     * 判断是否为回答消息
     */
    fun isAnswerMessage(message: Any?): Boolean =
        message is ChatAnswerText ||
                message is ChatAnswerVideo ||
                message is ChatAnswerImage ||
                message is ChatAnswerRichText ||
                message is ChatAnswerReportCard ||
                message is ChatAnswerClarifyCardV2 ||
                message is ChatMapModel

    /**
     * 判断是否是文本类型消息
     */
    fun isTextMessage(itemData: Any?): Boolean =
        itemData is ChatAskText ||
                itemData is ChatAnswerText ||
                itemData is ChatAnswerRichText ||
                itemData is ChatAnswerTaskRichText

    /**
     * 判断是否未发送成功的消息
     */
    fun isUnsentMessage(message: Any?): Boolean = message is ChatAsk && message.msgId.isEmpty()

    /**
     * 判断是否有引用来源
     */
    fun hasSource(item: Any?): Boolean {
        // Most types report their own hasSource flag. A rich-text answer instead counts as sourced
        // when its sources list is non-empty. All other types are false.
        return when (item) {
            is ChatAnswerText -> item.hasSource
            is ChatAnswerImage -> item.hasSource
            is ChatAnswerVideo -> item.hasSource
            is ChatAnswerNoteCard -> item.hasSource
            is ChatAnswerRichText -> !item.sources.isNullOrEmpty()
            is ChatAnswerTaskRichText -> item.hasSource
            else -> false
        }
    }

    /**
     * 合并相邻的撤回提示
     */
    fun mergeRevertTips(list: MutableList<Any>) {
        // Changes the list in place, replacing each run of adjacent revert tips with one tip
        // holding all their msgIds in order. Example: [R(a), R(b), X, R(c)] becomes [R(ab), X,
        // R(c)].
        var index = 0
        while (index < list.size) {
            if (list[index] is ChatAnswerRevertTips) {
                val msgIds = mutableListOf<String>()
                var count = 0
                var next = index
                // Counts how long the run starting at index is and collects the msgIds of every
                // tip in it.
                while (next < list.size && list[next] is ChatAnswerRevertTips) {
                    msgIds.addAll((list[next] as ChatAnswerRevertTips).msgId)
                    count++
                    next++
                }
                // A single tip is left as the same object; only runs of two or more are rebuilt.
                if (count > 1) {
                    list[index] = ChatAnswerRevertTips(msgIds)
                    // After the merged tip is written at index, the rest of the run is removed
                    // from index + 1 one at a time, shifting later items left each time.
                    repeat(count - 1) {
                        list.removeAt(index + 1)
                    }
                }
            }
            // The run is now one item, so stepping by one moves on to the first item after it.
            index++
        }
    }

    /**
     * 解析 SendMessageAck 并更新对应的 ChatAsk 消息
     */
    fun updateAskAfterAck(
        mutableList: MutableList<Any>,
        uuid: String,
        ackList: List<SendMessageAck>,
        timestamp: String
    ): List<Any> {
        // Changes both the passed list and the matched ask objects in place and returns a mapped
        // list with the same elements. Several asks with the same uuid are each matched to an ack
        // of their own type.
        XHSLog.infoAppLog(
            "dian-ChatUtils",
            "updateChatAskAfterAck: uuid: $uuid, ackList size: ${ackList.size}, timestamp: $timestamp"
        )

        // Writing mutableList[index] while mapping replaces an element without changing the size.
        // The mapped value is read back from the same index, so both lists agree.
        return mutableList.mapIndexed { index, message ->
            if (message is ChatAsk && message.uuid == uuid) {
                // Text asks take the first Text ack and fall back to the first Clarify ack. Image,
                // note-card and product-card asks need their own ack type, and any other ask takes
                // the first ack. The same ack can be chosen for more than one ask.
                val matchedAck = when (message) {
                    is ChatAskText -> ackList.firstOrNull { it.type == MessageType.Text.value }
                        ?: ackList.firstOrNull { it.type == MessageType.Clarify.value }

                    is ChatAskImage -> ackList.firstOrNull { it.type == MessageType.Image.value }
                    is ChatAskXhsCard -> ackList.firstOrNull { it.type == MessageType.XhsCard.value }
                    is ChatAskProductCardList -> ackList.firstOrNull { it.type == MessageType.ProductCard.value }
                    else -> ackList.firstOrNull()
                }

                // Asks without a matching ack keep their current state and ids, and only a warning
                // is logged.
                if (matchedAck != null) {
                    XHSLog.infoAppLog(
                        "dian-ChatUtils",
                        "updateChatAskAfterAck: matched ack for ${message::class.java.simpleName}, msgId: ${matchedAck.id}"
                    )
                    // The ask is first moved to Success, then the result object gets the server
                    // msgId and seqId and the caller's timestamp. isUnsentMessage becomes false
                    // once msgId is not empty.
                    val updated = message.updateQueryState(QueryState.Success).apply {
                        msgId = matchedAck.id
                        seqId = matchedAck.seqId
                        this.timestamp = timestamp
                    }
                    // The list slot is replaced with the updated object, in case updateQueryState
                    // returned a new instance.
                    mutableList[index] = updated
                    // Caching only happens when the ack has a seqId; without one, only the list
                    // entry changes.
                    matchedAck.seqId?.let { seq ->
                        val chatId = matchedAck.chatId ?: ""
                        // A null chatId is cached under "". The seqId is narrowed with toInt() for
                        // the cache key.
                        ChatMessageCache.addMessageWithSeqId(chatId, seq.toInt(), updated)
                        // The home history store is written only when its switch is on and the ack
                        // converts without throwing.
                        if (HomeHistoryKVCache.isHistoryKVEnabled()) {
                            toHistoryMessage(matchedAck)?.let { itemMessage ->
                                HomeHistoryKVCache.cacheHomeHistorySingle(
                                    userId = AccountManager.getUserId(),
                                    data = itemMessage,
                                    chatId = chatId
                                )
                            }
                        }
                    }
                    // Read back from the list so that the result matches the element that was just
                    // written.
                    mutableList[index]
                } else {
                    XHSLog.warnAppLog(
                        "dian-ChatUtils",
                        "updateChatAskAfterAck: no matching ack for ${message::class.java.simpleName}"
                    )
                    // A non-matching ask is returned untouched; the list entry was never written.
                    message
                }
            } else {
                message
            }
        }
    }

    /**
     * 更新指定 uuid 的 ChatAsk 发送状态，仅在状态前进或强制更新时生效
     */
    fun updateQueryStateByUuid(
        mutableList: MutableList<Any>,
        uuid: String,
        queryState: QueryState,
        force: Boolean
    ): List<Any> {
        // Changes the passed list in place for each matching ask and also returns the mapped list
        // with the same elements.
        return mutableList.mapIndexed { index, message ->
            val ask = message as? ChatAsk
            // The state only moves forward by its numeric value. An equal or lower target is
            // ignored unless force is set, so a late, older status update cannot roll back a newer
            // state.
            if (ask != null && ask.uuid == uuid && (ask.queryState.value < queryState.value || force)) {
                // Every ask sharing the uuid is updated, not only the first.
                mutableList[index] = ask.updateQueryState(queryState)
                mutableList[index]
            } else {
                message
            }
        }
    }

    /**
     * 判断新消息是否比旧消息新
     * 支持 ChatAnswerText 和 ChatAnswerImage 的消息时间比较，
     * 深度研究规划消息与拍照导购加载消息只比较消息 ID
     */
    fun isNewerVersion(oldMessage: Any, newMessage: Any): Boolean {
        // Text answers count as newer only when the msgId is the same and the new msgTime is
        // strictly greater; equal times give false.
        if (newMessage is ChatAnswerText && oldMessage is ChatAnswerText) {
            if (newMessage.msgId == oldMessage.msgId) {
                if (oldMessage.msgTime.toLong() < newMessage.msgTime.toLong()) {
                    return true
                }
            }
        }
        // Same rule for image answers: same msgId and a strictly later msgTime.
        if (newMessage is ChatAnswerImage && oldMessage is ChatAnswerImage) {
            if (newMessage.msgId == oldMessage.msgId) {
                if (oldMessage.msgTime.toLong() < newMessage.msgTime.toLong()) {
                    return true
                }
            }
        }

        // Research planning and camera loading messages with the same msgId always count as newer,
        // with no time comparison, so each repeated delivery replaces the old one.
        if (newMessage is ChatAnswerDRPlanningMessage && oldMessage is ChatAnswerDRPlanningMessage &&
            newMessage.msgId == oldMessage.msgId) {
            return true
        }

        if (newMessage is ChatAnswerGodCameraLoading && oldMessage is ChatAnswerGodCameraLoading && newMessage.msgId == oldMessage.msgId) {
            return true
        }

        // Different types, different ids, or types not listed all give false.
        return false
    }

    private fun getCallSite(): String {
        return ""
    }

    /**
     * Reads the whole raw resource into memory in one array, so it suits small files only.
     */
    fun readRawResource(context: Context, resId: Int): ByteArray {
        val inputStream = context.resources.openRawResource(resId)
        val bytes = inputStream.readBytes()
        inputStream.close()
        return bytes
    }

    /**
     * 为分享链接追加主题参数，并按网络配置调整协议与泳道参数
     */
    fun shareLinkAppendTheme(url: String): String {
        // Theme, protocol and lane settings are read at call time, so the result follows the
        // current app theme and network settings.
        val isNightMode = ThemeManager.isDarkMode(XYUtilsCenter.getApp())
        val useHttps = NetworkConstant.isUseHttps
        // The lane name is used only when lane switching is on and the name is not blank;
        // otherwise no lane parameter is added.
        val laneName = NetworkConstant.laneName.takeIf {
            NetworkConstant.isLaneSwitchEnabled && it.isNotBlank()
        }
        val uri = Uri.parse(url)
        val builder = uri.buildUpon().appendQueryParameter("theme", if (isNightMode) "dark" else "light")
        // The scheme is rewritten only for http or https links, in either case, so custom-scheme
        // links keep their scheme. A null scheme fails both checks.
        if (uri.scheme.equals("http", ignoreCase = true) || uri.scheme.equals("https", ignoreCase = true)) {
            builder.scheme(if (useHttps) "https" else "http")
        }
        if (laneName != null) {
            // The lane name is appended under the "sl" query key, after the theme.
            builder.appendQueryParameter("sl", laneName)
        }
        val result = builder.build().toString()
        XHSLog.infoAppLog(
            "dian-ChatUtils",
            "shareLinkAppendTheme: url=$url, isNightMode=$isNightMode, useHttps=$useHttps, laneName=$laneName"
        )
        return result
    }

    /**
     * 应用文字间距 margin 规则
     * 当前两条文本消息都是 ASK 或都是 Answer 时：
     * - 前一个元素去掉底部间距
     * - 后一个元素 topMargin = 10dp
     *
     * @param list 可变列表，会被就地修改
     */
    fun applyTextGap(list: MutableList<Any>) {
        // Starts at 1 and reads list[i - 1] again on each pass, so a replacement made on the
        // previous pass is seen. In a run of three texts, the middle one gets its top margin first
        // and then loses its angle.
        for (i in 1 until list.size) {
            val current = list[i]
            val previous = list[i - 1]

            // Only two adjacent texts of the same side qualify. Answer texts that are welcome or
            // local guide messages on either side are left alone.
            val needsGap = when {
                // 两条 ASK 文本消息
                current is ChatAskText && previous is ChatAskText -> true
                // 两条 Answer 文本消息
                current is ChatAnswerText && previous is ChatAnswerText -> {
                    // 排除引导消息
                    !(previous.isWelcome || current.isWelcome || previous.isLocalGuide || current.isLocalGuide)
                }
                else -> false
            }

            // The earlier bubble loses its angle and the later one gets a 10 dp top margin, so the
            // two read as one block. Both are replaced by copies in the list.
            if (needsGap) {
                // 前一个元素：去掉底部间距
                // 后一个元素：topMargin = 10dp
                when (previous) {
                    is ChatAskText -> list[i - 1] = previous.copy(isShowAngle = false)
                    is ChatAnswerText -> list[i - 1] = previous.copy(isShowAngle = false)
                }
                // 10 dp is converted with the system display metrics and truncated to whole
                // pixels; at density 3.0 that is 30 px.
                when (current) {
                    is ChatAskText -> list[i] = current.copy(marginTop = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
                    ).toInt())
                    is ChatAnswerText -> list[i] = current.copy(marginTop = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
                    ).toInt())
                }
            }
        }
    }

    /**
     * 应用消息 margin
     */
    fun applyMessageMargin(mutableList: MutableList<Any>, chatMessage: Any) {
        // Sets chatMessage.marginTop in place from the pair (current last item, new message). The
        // new message must not be in the list yet, otherwise it would be compared with itself.
        // Messages without a margin field are ignored.
        if (chatMessage !is ChatMessageMargin) return
        // An empty list, or a last item type not listed below, leaves marginTop unchanged.
        val lastItem = mutableList.lastOrNull()
        // Each branch picks a dp value for the new message from the type of the item above it. The
        // value is converted with the system metrics, and applyDimension's result is truncated
        // with toInt.
        when (lastItem) {
            is ChatAskText -> {
                // 上一句是Ask文本
                when (chatMessage) {
                    is ChatAskText -> {
                        // Two ask texts in a row get a tight 8 dp gap.
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
                        ).toInt()
                        // The previous text bubble is swapped for a copy without its angle, so the
                        // pair renders as one group. This is the only change this branch makes to
                        // the list itself.
                        mutableList[mutableList.lastIndex] = lastItem.copy(isShowAngle = false)
                    }

                    is ChatAskImage, is ChatAskXhsCard, is ChatAskUnsupported, is ChatAskProductCardList -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerText -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerNoteCard, is ChatAnswerClarifyCard, is ChatAnswerReportCard -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerTaskRichText, is ChatAnswerTask -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    else -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }
                }
            }

            is ChatAskImage -> {
                // 上一句是Ask图片
                when (chatMessage) {
                    is ChatAskText, is ChatAskImage, is ChatAskXhsCard, is ChatAskUnsupported, is ChatAskProductCardList -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerTaskRichText, is ChatAnswerTask -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    else -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }
                }
            }

            is ChatAskXhsCard -> {
                // 上一句是Ask卡片
                when (chatMessage) {
                    is ChatAskText, is ChatAskXhsCard, is ChatAskUnsupported -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAskImage -> {
                        // After a note-card or unsupported ask, an image ask with several images
                        // gets 16 dp and a single image gets 6 dp; product-card lists below follow
                        // the same rule.
                        chatMessage.marginTop = if (chatMessage.images.size > 1) {
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
                            ).toInt()
                        } else {
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                            ).toInt()
                        }
                    }

                    is ChatAskProductCardList -> {
                        chatMessage.marginTop = if (chatMessage.productCards.size > 1) {
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
                            ).toInt()
                        } else {
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                            ).toInt()
                        }
                    }

                    is ChatAnswerTaskRichText, is ChatAnswerTask -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    else -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }
                }
            }

            is ChatAskUnsupported -> {
                // 上一句是Ask不支持提示
                when (chatMessage) {
                    is ChatAskText, is ChatAskXhsCard, is ChatAskUnsupported -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAskImage -> {
                        chatMessage.marginTop = if (chatMessage.images.size > 1) {
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
                            ).toInt()
                        } else {
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                            ).toInt()
                        }
                    }

                    is ChatAskProductCardList -> {
                        chatMessage.marginTop = if (chatMessage.productCards.size > 1) {
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
                            ).toInt()
                        } else {
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                            ).toInt()
                        }
                    }

                    is ChatAnswerTaskRichText, is ChatAnswerTask -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    else -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }
                }
            }

            is ChatAskProductCardList -> {
                // 上一句是Ask卡片列表
                when (chatMessage) {
                    is ChatAskText, is ChatAskImage, is ChatAskXhsCard, is ChatAskUnsupported, is ChatAskProductCardList -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerTaskRichText, is ChatAnswerTask -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    else -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }
                }
            }

            is ChatAnswerText -> {
                // 上一句是Answer文本
                when (chatMessage) {
                    is ChatAnswerText -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
                        ).toInt()
                        // As with ask texts, the previous answer text loses its angle when another
                        // answer text follows it.
                        mutableList[mutableList.lastIndex] = lastItem.copy(isShowAngle = false)
                    }

                    is ChatAnswerImage -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerTask -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerTaskRichText -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerVideo -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerRichText -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerNoteCard, is ChatAnswerPrizeCard -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 13f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    else -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }
                }
            }

            is ChatAnswerLoading -> {
                // 上一句是Answer加载中
                chatMessage.marginTop = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics
                ).toInt()
            }

            is ChatAnswerImage, is ChatAnswerVideo -> {
                // 上一句是Answer图片或视频
                when (chatMessage) {
                    is ChatAnswerText, is ChatAnswerImage, is ChatAnswerVideo -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerRichText -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerPrizeCard -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerTaskRichText, is ChatAnswerTask -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    else -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }
                }
            }

            is ChatAnswerRichText -> {
                // 上一句是Answer富文本
                when (chatMessage) {
                    is ChatAnswerText, is ChatAnswerImage, is ChatAnswerVideo, is ChatAnswerPrizeCard -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerNoteCard -> {
                        // 0 dp means a note card placed right after a rich-text answer sits flush
                        // against it.
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerClarifyCard -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerReportCard -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerTaskRichText, is ChatAnswerTask -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    else -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }
                }
            }

            is ChatAnswerClarifyCard -> {
                // 上一句是Answer引导卡片
                when (chatMessage) {
                    is ChatAnswerText, is ChatAnswerImage, is ChatAnswerVideo -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerRichText -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerNoteCard -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerReportCard -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerTaskRichText, is ChatAnswerTask -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    else -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }
                }
            }

            is ChatAnswerReportCard -> {
                // 上一句是Answer报告卡片
                when (chatMessage) {
                    is ChatAnswerText, is ChatAnswerImage, is ChatAnswerVideo -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerRichText -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerNoteCard -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerClarifyCard -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    is ChatAnswerTaskRichText, is ChatAnswerTask -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    else -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }
                }
            }

            is ChatAnswerTask -> {
                // 上一句是Answer任务卡片
                when (chatMessage) {
                    is ChatAnswerTask, is ChatAnswerTaskRichText -> {
                        // Task cards and task rich texts that follow each other get 0 dp, so a
                        // task and its updates stack without a gap.
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    else -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }
                }
            }

            is ChatAnswerTaskRichText -> {
                // 上一句是Answer任务富文本
                when (chatMessage) {
                    is ChatAnswerTask, is ChatAnswerTaskRichText -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }

                    else -> {
                        chatMessage.marginTop = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                        ).toInt()
                    }
                }
            }

            is ChatTime, is ChatAnswerPrizeCard -> {
                // 上一句是时间消息或奖品卡片
                chatMessage.marginTop = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics
                ).toInt()
            }
        }
        // Converted back to dp only for the log: px / density + 0.5, truncated. Example: 21 dp at
        // density 2.75 gives 57.75, stored as 57 px, and logged as 57 / 2.75 + 0.5 = 21.2, which
        // prints 21.
        val marginTopDp = (chatMessage.marginTop / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        XHSLog.infoAppLog("dian-ChatUtils", "handleMessageMargin marginTop: $marginTopDp lastItem: ${mutableList.lastOrNull()?.javaClass} chatMessage: ${chatMessage.javaClass} ")
    }

    /**
     * The strings used as tracking types: returned by getMessageType and getTrackMessageType, and
     * used as the keys of the JSON from getContentWithTypeList.
     */
    object MessageTypeTag {
        const val TAG_MESSAGE_TYPE_TEXT = "text_bubble"
        const val TAG_MESSAGE_TYPE_RICH_TEXT = "rich_text"
        const val TAG_MESSAGE_TYPE_IMAGE = "picture"
        const val TAG_MESSAGE_TYPE_VIDEO = "video"
        const val TAG_MESSAGE_TYPE_NOTE = "xiaohongshu_note"
        const val TAG_MESSAGE_TYPE_DR_REPORT = "dr_report"
        const val TAG_MESSAGE_TYPE_TASK_CREATE = "task_create"
        const val TAG_MESSAGE_TYPE_TASK_IN_PROGRESS = "task_message"
        const val TAG_MESSAGE_TYPE_DR_GUIDE = "dr_guide"
        const val TAG_MESSAGE_TYPE_UNKNOWN = "UNKNOWN"
    }

    /**
     * Only task cards and task rich texts carry a task id; every other message gives "".
     */
    fun getTaskId(message: Any): String {
        return when (message) {
            is ChatAnswerTaskRichText -> message.taskCardContent.taskId
            is ChatAnswerTask -> message.taskCardContent.taskId
            else -> ""
        }
    }

    /**
     * 打开报告页面
     *
     * @param context Context
     * @param reportData 报告数据
     * @param msgId 消息ID
     */
    fun openReportPage(
        context: Context,
        reportData: ReportData,
        msgId: String,
    ) {
        // An empty report URL ends the call before the report data is requested or the page is
        // opened.
        if (reportData.reportH5.isEmpty()) {
            XHSLog.warnAppLog("dian-ChatUtils", "openReportH5: url is empty")
            return
        }
        // Logs the URL being opened.
        XHSLog.infoAppLog("dian-ChatUtils",
            "openReportH5: url ${reportData.reportH5}}"
        )

        // 预获取当前 msgId 对应的 DR 报告数据，以便报告页使用
        PreloadManager.requestDRReport(RequestDRReportBean(msgId = msgId))

        // 启动报告页
        MainService.startXHSWebViewActivity(
            context = context,
            url = reportData.reportH5,
            title = reportData.title
        )
    }

    /**
     * 打开内容分享页面
     * @param context 上下文
     * @param content 消息内容
     * @param shareBean 分享图片数据
     * @param chatId 会话ID
     * @param msgId 消息ID
     * @param sessionType 会话类型
     */
    fun openContentShare(
        context: Context,
        content: CharSequence,
        shareBean: SharePictureBean,
        chatId: String,
        msgId: String,
        sessionType: String
    ) {
        // Empty content is logged and no page is opened, so the share screen never receives empty
        // text.
        if (content.isEmpty()) {
            XHSLog.warnAppLog("dian-ChatUtils", "openContentSharePage: 消息内容为空，无法分享")
            return
        }
        // The arguments are passed on in the launcher's order, which differs from this method's:
        // the share bean comes before the content, and msgId before chatId.
        ContentShareActivity.launch(context, shareBean, content, msgId, chatId, sessionType)
    }

}

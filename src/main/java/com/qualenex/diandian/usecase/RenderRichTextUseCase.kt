/*
 * Merges streamed answer chunks into a chat message list so that each answer's pieces end up as
 * one ChatAnswerRichText found by msgId. updateRichTextMessage drops a trailing loading
 * placeholder and passes the chunk to updateRichContentList. That method either folds the chunk
 * into the last item of the answer's last tab or creates a new answer, inserted in seqId order.
 * addChatRichMessageSource attaches source data to an answer that already exists. The caller's
 * list is changed in place and then returned. Each updated or created answer is stored in
 * ChatMessageCache under ChatCache's active chat id, unless isSubChat is set or seqId is null.
 */
package com.qualenex.diandian.usecase

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.model.ChatAnswerLoading
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatMapModel
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.model.ChatRichItemImage
import com.qualenex.diandian.model.ChatRichItemMark
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.model.ChatRichItemSource
import com.qualenex.diandian.model.ChatRichItemTab
import com.qualenex.diandian.model.ChatRichItemText
import com.qualenex.diandian.model.ChatRichItemVideo
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.loading.LoadingData
import com.lorvodex.xhs.log.XHSLog

/**
 * 渲染富文本消息用的usecase
 */
internal class RenderRichTextUseCase(
    private val sessionType: String = "main",
    private val isSubChat: Boolean = false,
) {

    private val logTag = "dian-RenderRichTextUseCase"

    /**
     * Logging happens before the checks, so skipped writes still show up in the log. The chat id
     * is read from ChatCache at call time, so the entry lands under whichever chat is active at
     * that moment, not the one active when the chunk was requested.
     */
    private fun addChatRichMessageCache(seqId: Int?, message: Any) {
        XHSLog.infoAppLog(
            logTag, "addChatRichMessageCache: seqId = $seqId, isSubChat = $isSubChat, message = ${message::class.java}",
        )
        // Sub-chat instances never write to the message cache.
        if (isSubChat) {
            return
        }
        seqId?.let {
            ChatMessageCache.addMessageWithSeqId(ChatCache.instance.activeChatId, seqId, message)
        }
    }

    /**
     * Called once per streamed chunk. A null id from getRichItemMessageId becomes an empty string,
     * so chunks without an id all match an answer whose msgId is empty. The returned list is the
     * same object that was passed in.
     */
    fun updateRichTextMessage(
        chatMessage: Any,
        list: MutableList<Any>,
        seqId: Int?,
        traceId: String,
    ): List<Any> {
        val msgId = ChatUtils.getRichItemMessageId(chatMessage)
        XHSLog.infoAppLog(
            logTag, "updateRichTextMessage: 开始更新富文本消息, chatMessageType=${chatMessage::class.java.simpleName}, msgId=$msgId, seqId=$seqId, listSize=${list.size}",
        )
        // 富文本更新阶段，直接移除最后一条loading占位
        val lastMsg = list.lastOrNull()
        // Only the final element is checked, so a loading item anywhere else stays in place.
        // Removing it before the lookup means a newly created answer is not appended behind the
        // placeholder.
        if (lastMsg is ChatAnswerLoading || lastMsg is LoadingData) {
            XHSLog.infoAppLog(
                logTag, "updateRichTextMessage: 检测到loading状态，移除最后一条loading",
            )
            list.removeAt(list.lastIndex)
        }
        // 增量更新消息内容
        updateRichContentList(list, chatMessage, msgId.orEmpty(), seqId, traceId)
        XHSLog.infoAppLog(
            logTag, "updateRichTextMessage: 更新完成, 最终列表大小=${list.size}",
        )
        return list
    }

    /**
     * 若消息已存在，增量更新到内容列表中。
     * 若消息不存在，新增消息对象。
     */
    private fun updateRichContentList(
        contentList: MutableList<Any>,
        chatMessage: Any,
        msgId: String,
        seqId: Int?,
        traceId: String?,
    ) {
        XHSLog.infoAppLog(
            logTag, "updateRichContentList: 开始更新富文本内容列表, msgId=$msgId, chatMessageType=${chatMessage::class.java.simpleName}, seqId=$seqId",
        )
        // Only ChatAnswerRichText items are searched. A result of -1 sends the chunk down the
        // create branch further below.
        val targetIndex = getTargetIndexByMsgId(contentList, msgId)

        XHSLog.infoAppLog(
            logTag,
            "updateRichContentList: targetIndex = $targetIndex, msgId = $msgId, chatMessage = $chatMessage",
        )
        if (targetIndex != -1) {
            // 若消息已存在，进行增量更新
            val targetMessage = (contentList[targetIndex] as ChatAnswerRichText)
            // The cast cannot fail because getTargetIndexByMsgId only matches ChatAnswerRichText.
            // Only the last tab is edited. toMutableList makes a separate list, and each branch
            // writes it back through replaceContent on a copied answer, so the list slot receives
            // a new object.
            val tabContent = targetMessage.getTabContent(targetMessage.tabList.lastIndex).toMutableList()
            XHSLog.infoAppLog(
                logTag,
                "updateRichContentList: lastTab = ${targetMessage.tabList.last()}, contentList = $tabContent",
            )
            val contentLastItem = tabContent.lastOrNull()
            XHSLog.infoAppLog(
                logTag, "updateRichContentList: 已找到富文本消息, targetIndex=$targetIndex, contentListSize=${tabContent.size}, contentLastItemType=${contentLastItem?.let {
                    it::class.java.simpleName
                }}",
            )

            // A chunk is merged only when its type matches the last item's type; any other pairing
            // appends it as a new item. For example, if the last item is text and an image chunk
            // arrives, the else branch adds a separate image item.
            when {
                contentLastItem is ChatRichItemText && chatMessage is ChatRichItemText -> {
                    XHSLog.infoAppLog(
                        logTag, "updateRichContentList: 拼接文本, msgId=$msgId, isComplete=${chatMessage.isComplete}",
                    )
                    // Text is replaced, not appended. Each chunk's content is taken as the whole
                    // text so far, and only isComplete is updated alongside it, on the item and its message.
                    tabContent[tabContent.lastIndex] = contentLastItem.copy(
                        content = chatMessage.content,
                        isComplete = chatMessage.isComplete,
                    )
                    // This is the only branch that copies isComplete onto the answer itself. The
                    // other merge branches leave the answer's isComplete unchanged.
                    contentList[targetIndex] = targetMessage.copy(isComplete = chatMessage.isComplete).apply {
                        replaceContent(tabContent)
                    }
                }
                contentLastItem is ChatRichItemImage && chatMessage is ChatRichItemImage -> {
                    XHSLog.infoAppLog(
                        logTag, "updateRichContentList: 拼接图片, msgId=$msgId, oldImageCount=${contentLastItem.imageList.size}, newImageCount=${chatMessage.imageList.size}, isComplete=${chatMessage.isComplete}",
                    )
                    // Images accumulate and duplicates are kept. For example, a last item holding
                    // 2 images plus a chunk with 1 image gives an item with 3.
                    val newImageList = contentLastItem.imageList + chatMessage.imageList
                    tabContent[tabContent.lastIndex] = contentLastItem.copy(
                        imageList = newImageList,
                        isComplete = chatMessage.isComplete,
                    )
                    contentList[targetIndex] = targetMessage.copy().apply { replaceContent(tabContent) }
                }
                contentLastItem is ChatRichItemVideo && chatMessage is ChatRichItemVideo -> {
                    XHSLog.infoAppLog(
                        logTag, "updateRichContentList: 拼接视频, msgId=$msgId, oldVideoCount=${contentLastItem.videoList.size}, newVideoCount=${chatMessage.videoList.size}, isComplete=${chatMessage.isComplete}",
                    )
                    // Videos accumulate in the same way as images, with chunk entries added after
                    // the existing ones.
                    val newVideoList = contentLastItem.videoList + chatMessage.videoList
                    tabContent[tabContent.lastIndex] = contentLastItem.copy(
                        videoList = newVideoList,
                        isComplete = chatMessage.isComplete,
                    )
                    contentList[targetIndex] = targetMessage.copy().apply { replaceContent(tabContent) }
                }
                contentLastItem is ChatRichItemMark && chatMessage is ChatRichItemMark -> {
                    XHSLog.infoAppLog(
                        logTag, "updateRichContentList: 拼接高亮文本, msgId=$msgId, isComplete=${chatMessage.isComplete}",
                    )
                    // As with plain text, the mark's content is replaced with the chunk's content,
                    // but here the answer's own isComplete is not touched.
                    tabContent[tabContent.lastIndex] = contentLastItem.copy(
                        content = chatMessage.content,
                        isComplete = chatMessage.isComplete,
                    )
                    contentList[targetIndex] = targetMessage.copy().apply { replaceContent(tabContent) }
                }
                contentLastItem is ChatMarkdownTableData && chatMessage is ChatMarkdownTableData -> {
                    XHSLog.infoAppLog(
                        logTag, "updateRichContentList: 拼接Markdown表格, msgId=$msgId, headerSize=${chatMessage.header.size}, rowSize=${chatMessage.rows.size}, isComplete=${chatMessage.isComplete}",
                    )

                    // An unfinished table chunk replaces the previous one as is. Only a chunk with
                    // isComplete set is flagged isTableContentComplete.
                    val targetTableData = if (chatMessage.isComplete) {
                        chatMessage.copy(isTableContentComplete = true)
                    } else {
                        chatMessage
                    }
                    // The whole table item is swapped for the chunk, so the header and rows come
                    // only from the latest chunk.
                    tabContent[tabContent.lastIndex] = targetTableData
                    contentList[targetIndex] = targetMessage.copy().apply { replaceContent(tabContent) }
                }
                contentLastItem is ChatRichItemProduct && chatMessage is ChatRichItemProduct -> {
                    XHSLog.infoAppLog(
                        logTag, "updateRichContentList: 替换商品列表, msgId=$msgId, productCount=${chatMessage.productList.size}",
                    )
                    // The product list is replaced, not merged. A chunk with 3 products that
                    // follows one with 5 leaves 3.
                    tabContent[tabContent.lastIndex] = chatMessage
                    contentList[targetIndex] = targetMessage.copy().apply { replaceContent(tabContent) }
                }
                else -> {
                    XHSLog.infoAppLog(
                        logTag, "updateRichContentList: else分支 - 新增消息到富文本, msgId=$msgId, chatMessageType=${chatMessage::class.java.simpleName}, contentLastItemType=${contentLastItem?.let {
                            it::class.java.simpleName
                        }}",
                    )
                    // A map is tracked here only when it is appended to an existing answer. A map
                    // that starts a new answer goes through the create branch, which sends no
                    // tracking call.
                    if (chatMessage is ChatMapModel) {
                        XHSLog.infoAppLog(
                            logTag, "updateRichContentList: 添加ChatMapModel到富文本, msgId=${chatMessage.msgId}, rnLink=${chatMessage.rnLink}, mapJson长度=${chatMessage.rawJson.length}",
                        )
                        UBATrackerUtils.trackMapShow(
                            chatMessage.msgId,
                            ChatCache.instance.activeChatId,
                            sessionType,
                        )
                    }

                    // This sets marginTop on the incoming chunk object directly, not on a copy. A
                    // table that follows text for which ChatUtils.isEndWithHeading returns true
                    // gets no top margin.
                    if (contentLastItem is ChatRichItemText &&
                        ChatUtils.isEndWithHeading(contentLastItem.content) &&
                        chatMessage is ChatMarkdownTableData
                    ) {
                        chatMessage.marginTop = 0
                    }
                    // 只有当 contentLastItem 需要补充时，才重置 marginTop
                    // 如果 contentLastItem 是 null，说明是新数据，应该直接插入
                    if (contentLastItem == null && chatMessage is ChatRichItemText) {
                        chatMessage.apply {
                            marginTop = 0
                        }
                    }
                    // The table-show event fires only when a table first enters a tab. Later
                    // chunks of the same table hit the table branch above and are not reported
                    // again.
                    if (chatMessage is ChatMarkdownTableData) {
                        reportTableShow(chatMessage, targetMessage)
                    }
                    val newTargetMessage = targetMessage.copy()
                    // A tab chunk adds a tab to the copied answer. The edited tabContent is not
                    // written back in this path.
                    if (chatMessage is ChatRichItemTab) {
                        // 处理标签类型的消息
                        newTargetMessage.addTab(chatMessage.tabName)
                    } else {
                        // Reaching this branch means a different item type follows the table, so
                        // the table is finished. It is marked isTableContentComplete here, the same flag the
                        // table branch sets when isComplete arrives.
                        if (contentLastItem is ChatMarkdownTableData) {
                            // 将最后一个标记表格内容已完整返回，待pipeline绘制UI时调用
                            tabContent[tabContent.lastIndex] = contentLastItem.copy(isTableContentComplete = true)
                            XHSLog.infoAppLog(
                                logTag, "updateRichContentList: 标记表格内容已完整返回, msgId=$msgId",
                            )
                        }
                        // The new item goes at the end of the last tab, which becomes the target
                        // of the next merge.
                        tabContent.add(chatMessage)
                        newTargetMessage.replaceContent(tabContent)
                    }
                    contentList[targetIndex] = newTargetMessage
                }
            }
            XHSLog.infoAppLog(
                logTag, "updateRichContentList: 更新缓存, targetIndex=$targetIndex, msgId=$msgId, seqId=$seqId",
            )
            // The cache receives the answer in its final state, whichever branch produced it.
            addChatRichMessageCache(seqId, contentList[targetIndex])
        } else {
            // 若消息不存在，则新增消息
            XHSLog.infoAppLog(
                logTag, "updateRichContentList: 未找到目标富文本消息, 创建新的富文本消息, msgId=$msgId, chatMessageType=${chatMessage::class.java.simpleName}, seqId=$seqId",
            )
            // updateRichTextMessage derives msgId from this same chunk, so for its calls both ids
            // given to ChatAnswerRichText hold the same value.
            val richMessageId = ChatUtils.getRichItemMessageId(chatMessage)
            // 文本类型作为首条内容时去掉顶部间距
            val targetMessage = if (chatMessage is ChatRichItemText) {
                chatMessage.copy(marginTop = 0)
            } else {
                chatMessage
            }
            val answerRichText = ChatAnswerRichText(
                msgId.orEmpty(),
                richMessageId.orEmpty(),
                traceId = traceId.orEmpty(),
            )
            // A tab as the first chunk creates an answer that has that tab and no content items.
            if (chatMessage is ChatRichItemTab) {
                // 处理标签类型的消息
                answerRichText.addTab(chatMessage.tabName)
            } else {
                answerRichText.replaceContent(mutableListOf(targetMessage))
            }
            // The margin is applied while the new answer is not yet in the list.
            ChatUtils.applyMessageMargin(contentList, answerRichText)
            // 按 seqId 顺序插入，而不是简单添加到末尾
            val insertIndex = findInsertIndexBySeqId(contentList, seqId)

            // For example, with items whose seqIds are 3, 5 and 9 and a new seqId of 6,
            // insertIndex is 2, so the answer lands before 9. A null or non-positive seqId gives
            // -1 and the answer is appended at the end.
            if (insertIndex != -1) {
                contentList.add(insertIndex, answerRichText)
                XHSLog.infoAppLog(
                    logTag, "updateRichContentList: 按 seqId 插入到位置=$insertIndex, seqId=$seqId",
                )
            } else {
                contentList.add(answerRichText)
                XHSLog.infoAppLog(
                    logTag, "updateRichContentList: 添加到列表末尾, seqId=$seqId",
                )
            }
            // The new answer is cached with the same seqId that was used to place it.
            addChatRichMessageCache(seqId, answerRichText)
        }
    }

    /**
     * 根据 seqId 查找应该插入的位置
     * @param contentList 消息列表
     * @param seqId 要插入的消息的 seqId
     * @return 应该插入的索引位置，-1 表示添加到末尾
     */
    private fun findInsertIndexBySeqId(contentList: List<Any>, seqId: Int?): Int {
        if (seqId == null || seqId <= 0) {
            // 如果 seqId 无效，添加到末尾
            XHSLog.infoAppLog(
                logTag, "findInsertIndexBySeqId: seqId=$seqId <= 0 或为空，将添加到列表末尾",
            )
            return -1
        }

        // 找到第一个 seqId 大于目标值的位置
        contentList.forEachIndexed { index, item ->
            val itemSeqId = ChatUtils.getSeqIdOf(item) ?: 0
            // Items with no seqId count as 0, so they never stop the scan for a positive seqId.
            // The comparison is strict, so a new answer goes after any existing items with an
            // equal seqId.
            if (itemSeqId > seqId) {
                XHSLog.infoAppLog(
                    logTag, "findInsertIndexBySeqId: 按 seqId 顺序找到插入位置=$index (itemSeqId=$itemSeqId > targetSeqId=$seqId)",
                )
                return index
            }
        }

        // 如果没找到，添加到末尾
        return -1
    }

    /**
     * If several answers share a msgId, the first one wins. On a miss, every answer's index, msgId
     * and content size is logged; that summary is built only when nothing is found.
     */
    private fun getTargetIndexByMsgId(contentList: List<Any>, msgId: String): Int {
        val targetIndex = contentList.indexOfFirst {
            it is ChatAnswerRichText && it.msgId == msgId
        }
        if (targetIndex == -1) {
            val richTextMessages = contentList.mapIndexed { idx, item ->
                if (item is ChatAnswerRichText) {
                    "index=$idx, msgId=${item.msgId}, contentListSize=${item.getContentList().size}"
                } else null
            }.filterNotNull()
            XHSLog.infoAppLog(
                logTag, "getTargetIndexByMsgId: 未找到目标富文本消息, 查找msgId=$msgId, 列表中的富文本消息: $richTextMessages",
            )
        } else {
            XHSLog.infoAppLog(
                logTag, "getTargetIndexByMsgId: 找到目标富文本消息, index=$targetIndex, msgId=$msgId",
            )
        }
        return targetIndex
    }
    private fun reportTableShow(chatMessage: ChatMarkdownTableData, targetMessage: ChatAnswerRichText) {
        // The tab name "__SINGLE_CONTENT__" is reported with an empty title. For example, tabs
        // ["A", "B"] give the title "B" and the index "1".
        val title = if (targetMessage.tabList.last() == "__SINGLE_CONTENT__") {
            ""
        } else {
            targetMessage.tabList.last()
        }

        UBATrackerUtils.trackTableShow(
            chatMessage.chatId,
            chatMessage.msgId,
            chatMessage.traceId,
            title,
            targetMessage.tabList.lastIndex.toString(),
            sessionType,
        )
    }

    /**
     * 更新消息的来源信息
     */
    fun addChatRichMessageSource(
        contentList: MutableList<Any>,
        chatMessage: ChatRichItemSource,
        seqId: Int?,
    ): List<Any> {
        // The lookup uses the msgId carried by the source chunk and runs the same search as
        // content updates.
        val targetIndex = getTargetIndexByMsgId(contentList, chatMessage.msgId)

        XHSLog.infoAppLog(
            logTag,
            "addChatRichMessageSource: targetIndex = $targetIndex, msgId = ${chatMessage.msgId}, source = $chatMessage",
        )
        // An unknown msgId leaves the list unchanged. Only a found message gets its sources
        // replaced.
        if (targetIndex != -1) {
            // The cast holds because only ChatAnswerRichText can match. sources and sourceNumber
            // overwrite any previous values rather than merging with them.
            val newMessage = (contentList[targetIndex] as ChatAnswerRichText).copy(
                sources = chatMessage.sources,
                sourceNumber = chatMessage.sourceNumber,
            )
            contentList[targetIndex] = newMessage
            // Like content updates, this writes the updated answer to the cache only when seqId is
            // non-null and the instance is not a sub-chat.
            addChatRichMessageCache(seqId, newMessage)
        }
        return contentList
    }
}

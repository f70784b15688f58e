/*
 * Queues streamed chat items and passes them one at a time, in arrival order, to the onResult
 * callback. Text is typed out through a MarkdownTypewriter, while image and product items are held
 * back until they are complete. addContent appends to a ChatContentBuffer, splitting text that
 * contains tab markup into tab and content entries, and starts a render pass only when none is
 * running. processNextItem takes the entry at currentRenderIndex and dispatches it by type. Most
 * renderers emit the item and call processNextItem again, but a text entry ends the pass until the
 * typewriter's onComplete relaunches it.
 */
package com.qualenex.diandian.viewmodel.handler

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.MarkdownConfig
import com.qualenex.diandian.model.ChatAnswerDRPlanningMessage
import com.qualenex.diandian.model.ChatMapModel
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.model.ChatRichItemButton
import com.qualenex.diandian.model.ChatRichItemImage
import com.qualenex.diandian.model.ChatRichItemMark
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.model.ChatRichItemSource
import com.qualenex.diandian.model.ChatRichItemTab
import com.qualenex.diandian.model.ChatRichItemText
import com.qualenex.diandian.model.ChatRichItemVideo
import com.qualenex.diandian.model.DRTopBarLoadingMessage
import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.utils.ChatParseUtils
import com.qualenex.diandian.viewholder.render.MarkdownTypewriter
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * onResult receives the item, its update mode, the trace id and the sequence id; sessionType is
 * used only in the tab tracking events.
 */
class ChatMessageDataHandler(
    private val onResult: (Any, MessageUpdateMode, String, Int?) -> Unit,
    private val sessionType: String,
) {

    private val logTag = "dian-MessageDataHandler"

    /**
     * Entries are read at currentRenderIndex, so any removal from this buffer must shift that
     * index, as removeMessages does.
     */
    private val contentBuffer = ChatContentBuffer()

    /**
     * Images of one msgId merged across chunks; emitted when a chunk arrives complete, or when a
     * later entry flushes them.
     */
    private var tmpRichImageData: ChatRichItemImage? = null

    /**
     * Products of one msgId merged across chunks under the same rule as tmpRichImageData.
     */
    private var tmpRichProductData: ChatRichItemProduct? = null

    /**
     * Buffer position of the next entry to render; processNextItem reads here and then increments
     * it, stop resets it to 0 and removeMessages shifts it down.
     */
    private var currentRenderIndex: Int = 0

    /**
     * Set when a pass starts; cleared when processNextItem finds no entry at currentRenderIndex,
     * or by stop or removeMessages.
     */
    private var processing: Boolean = false
    /**
     * Guards the check-and-set of processing together with the read and advance of
     * currentRenderIndex.
     */
    private val stateMutex = Mutex()
    /**
     * With SupervisorJob, a failing launched pass does not cancel the scope for later launches.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * onComplete relaunches processNextItem on coroutineScope; it is the only way a pass resumes
     * after a non-empty text entry.
     */
    private var markdownTypewriter = MarkdownTypewriter(
        linkAware = true,
        onTextChanged = { spanned, msgId, traceId, index, isComplete, isMark, generateId ->
            if (msgId != null) {
                // isMark picks ChatRichItemMark over ChatRichItemText, both sent in UPDATE mode;
                // updates with a null msgId are dropped, and a null generateId or traceId becomes
                // an empty string.
                if (isMark) {
                    onResult(
                        ChatRichItemMark(msgId, generateId ?: "", content = spanned, isComplete = isComplete, seqId = index),
                        MessageUpdateMode.UPDATE,
                        traceId ?: "",
                        index
                    )
                } else {
                    onResult(
                        ChatRichItemText(msgId, generateId ?: "", content = spanned, isComplete = isComplete, seqId = index),
                        MessageUpdateMode.UPDATE,
                        traceId ?: "",
                        index
                    )
                }
            }
        },
        onComplete = {
            XHSLog.errorAppLog(logTag, "MarkdownTypewriter onComplete: currentRenderIndex: $currentRenderIndex")

            coroutineScope.launch { processNextItem() }

        }
    )

    /**
     * 执行stop动作 废弃后续的动作
     */
    suspend fun stop() {
        // Resets all shared render state: typing stops, pending images and products are dropped
        // without being emitted, and the buffer is cleared, so the next addContent starts a fresh
        // pass at index 0.
        XHSLog.infoAppLog(logTag, "MessageDataHandler stop: ")
        currentRenderIndex = 0
        markdownTypewriter.stopAndClear()
        tmpRichImageData = null
        tmpRichProductData = null
        processing = false
        contentBuffer.clear()
    }

    suspend fun addContent(
        item: Any,
        mode: MessageUpdateMode = MessageUpdateMode.NORMAL,
        traceId: String,
        seqId: Int? = null,
    ) {
        // Text goes through addTabContent, which may split it into several buffer entries; every
        // other item is buffered as one entry.
        if (item is ChatRichItemText) {
            addTabContent(item, mode, traceId, seqId)
        } else {
            contentBuffer.appendContent(MessageWrapper(item, mode, traceId, seqId))
        }
        // also returns the old flag while setting it true inside the lock. If a pass was already
        // running, it reaches the new entry by index, so this call returns; otherwise this call
        // starts the pass itself.
        if (stateMutex.withLock { processing.also { processing = true } }) {
            return
        }
        // Runs until the first non-empty text entry or the end of the buffer, whichever comes
        // first.
        processNextItem()
    }

    private suspend fun addTabContent(
        item: ChatRichItemText,
        mode: MessageUpdateMode,
        traceId: String,
        seqId: Int?,
    ) {
        XHSLog.infoAppLog(logTag, "addTabContent: content:${item.originContent}")
        // Null content is treated as empty, so it fails the tab check and is buffered unsplit.
        var content = item.originContent ?: ""

        // 如果内容中不包含<tab>标签，则直接渲染
        if (!content.contains("<tab>")) {
            contentBuffer.appendContent(MessageWrapper(item, mode, traceId, seqId))
            return
        }

        // 分离<tab>前的内容和tab内容
        val firstTabIndex = content.indexOf("<tab>")
        // Text before the first tab becomes its own entry: for "Hi<tab>…" firstTabIndex is 2, so
        // "Hi" is buffered and content becomes "<tab>…". At index 0 nothing is split off.
        if (firstTabIndex > 0) {
            val beforeTab = content.substring(0, firstTabIndex)
            val beforeTabItem = item.copy(originContent = beforeTab)
            contentBuffer.appendContent(MessageWrapper(beforeTabItem, mode, traceId, seqId))
            content = content.substring(firstTabIndex)
            XHSLog.infoAppLog(logTag, "addTabContent: beforeTab:$beforeTab remainingContent:$content")
        }

        // 解析剩余的内容
        val tabPair = ChatParseUtils.parseTabbedPairs(content)
        XHSLog.infoAppLog(logTag, "addTabContent: tabPair:$tabPair")
        // If the tab content cannot be parsed, the text from the first tab on is buffered unsplit.
        if (tabPair == null || tabPair.first.isEmpty()) {
            // Keeps the original item's fields, but only with the content from the first tab on.
            contentBuffer.appendContent(MessageWrapper(item.copy(originContent = content), mode, traceId, seqId))
            return
        }
        // Each tab yields a header entry followed by its content entry, so two tabs add four
        // entries ordered tab, content, tab, content. tabPair.second needs an entry for every
        // index of tabPair.first. One tracking event with isClick = false is sent per tab.
        tabPair.first.forEachIndexed { index, tab ->
            UBATrackerUtils.trackRichTab(
                traceId = traceId,
                msgId = item.msgId,
                tabName = tab,
                index = index,
                isClick = false,
                sessionType = sessionType,
            )
            val tabItem = ChatRichItemTab(item.msgId, item.generateId, tab, seqId)
            contentBuffer.appendContent(MessageWrapper(tabItem, mode, traceId, seqId))
            val contentItem = item.copy(originContent = tabPair.second[index])
            contentBuffer.appendContent(MessageWrapper(contentItem, mode, traceId, seqId))
        }
    }


    /**
     * Parses the markdown of the text items ahead of rendering, so the engine is warm when the
     * typewriter reaches them.
     */
    fun preWarmMessages(msgId: String, messages: List<Any>) {
        XHSLog.infoAppLog(logTag, "preWarmMessages: msgId=$msgId, count=${messages.size}")
        // The parse result is discarded; only text items are parsed, null content as empty, and
        // msgId is only logged.
        messages.filterIsInstance<ChatRichItemText>().forEach {
            MarkdownConfig.markwon.parse(it.originContent ?: "")
        }
    }

    fun isProcessing(): Boolean {
        // Read outside stateMutex, so the value is only a snapshot.
        return processing
    }

    internal suspend fun processNextItem() {
        // Reading and advancing the index inside one lock keeps two passes from taking the same
        // entry.
        val wrapper = stateMutex.withLock {
            processing = true
            val next = contentBuffer.getContentAt(currentRenderIndex)
            XHSLog.infoAppLog(logTag, "processNextItem: index: $currentRenderIndex item: $next")
            // At the end of the buffer the flag is cleared so that the next addContent starts a
            // new pass; the null from the lock block makes processNextItem return.
            if (next == null) {
                processing = false
                return@withLock null
            }
            currentRenderIndex++
            next
        } ?: return
        // ChatAnswerDRPlanningMessage and DRTopBarLoadingMessage share one renderer; any type not
        // listed goes to renderNormalMessage.
        when (wrapper.message) {
            is ChatRichItemTab -> renderRichItemTab(wrapper)
            is ChatRichItemText -> renderRichItemText(wrapper)
            is ChatRichItemImage -> renderRichItemImage(wrapper)
            is ChatRichItemVideo -> renderRichItemVideo(wrapper)
            is ChatRichItemButton -> renderRichItemButton(wrapper)
            is ChatRichItemProduct -> renderRichItemProduct(wrapper)
            is ChatRichItemSource -> renderRichItemSource(wrapper)
            is ChatMarkdownTableData -> renderRichItemTable(wrapper)
            is ChatAnswerDRPlanningMessage,
            is DRTopBarLoadingMessage,
                -> renderPlanningMessage(wrapper)

            is ChatMapModel -> {
                renderRichMapItem(wrapper)
            }

            else -> renderNormalMessage(wrapper)
        }
    }

    /**
     * The product is held rather than emitted, after any pending images are flushed. The pass then
     * continues at once.
     */
    private suspend fun renderRichItemProduct(wrapper: MessageWrapper) {
        flushTmpRichImageData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        XHSLog.infoAppLog(logTag, "renderRichItemProduct: $wrapper")
        markdownTypewriter.reset()
        cacheRichProductData(wrapper)
        processNextItem()
    }

    private suspend fun renderRichItemSource(wrapper: MessageWrapper) {
        flushTmpRichImageData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        flushTmpRichProductData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        XHSLog.infoAppLog(logTag, "renderRichItemSource: $wrapper")
        // The item is emitted on the main thread and only then is the next entry taken, keeping
        // emissions in buffer order.
        withContext(Dispatchers.Main) {
            onResult(wrapper.message, wrapper.mode, wrapper.traceId, wrapper.seqId)
        }
        processNextItem()
    }

    private suspend fun renderRichItemTab(wrapper: MessageWrapper) {
        flushTmpRichImageData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        flushTmpRichProductData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        markdownTypewriter.reset()
        XHSLog.infoAppLog(logTag, "renderRichItemTab: $wrapper")
        withContext(Dispatchers.Main) {
            onResult(wrapper.message, wrapper.mode, wrapper.traceId, wrapper.seqId)
        }
        processNextItem()
    }

    private suspend fun renderRichItemTable(wrapper: MessageWrapper) {
        flushTmpRichImageData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        flushTmpRichProductData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        markdownTypewriter.reset()
        XHSLog.infoAppLog(logTag, "renderRichItemTable: $wrapper")
        withContext(Dispatchers.Main) {
            onResult(wrapper.message, wrapper.mode, wrapper.traceId, wrapper.seqId)
        }
        // Waits 200 ms after emitting a table before taking the next entry.
        delay(200)
        processNextItem()
    }

    /**
     * Not suspending and, for non-empty text, never calls processNextItem; the pass continues from
     * the typewriter's onComplete. Empty text instead launches the next step on coroutineScope.
     */
    private fun renderRichItemText(wrapper: MessageWrapper) {
        flushTmpRichImageData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        flushTmpRichProductData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        val item = wrapper.message as ChatRichItemText
        item.originContent?.let {
            if (it.isEmpty()) {
                coroutineScope.launch {
                    processNextItem()
                }
                return
            }
            // Another message's text starts afresh: appended to the typewriter's text, it would carry the last
            // message's text along.
            if (markdownTypewriter.messageId != item.msgId) markdownTypewriter.reset()
            // The messageId set here is what removeMessages compares to stop typing for a removed
            // message.
            markdownTypewriter.messageId = item.msgId
            markdownTypewriter.senderName = wrapper.traceId
            markdownTypewriter.messageIndex = wrapper.seqId
            markdownTypewriter.pendingText = item.generateId
            markdownTypewriter.streaming = item.isComplete
            markdownTypewriter.appendText(it)
        }
    }

    private suspend fun renderRichItemVideo(wrapper: MessageWrapper) {
        // Only the product cache is flushed, so pending images stay held across a video entry.
        flushTmpRichProductData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        XHSLog.infoAppLog(logTag, "renderRichItemVideo: $wrapper")
        markdownTypewriter.reset()
        withContext(Dispatchers.Main) {
            onResult(wrapper.message, wrapper.mode, wrapper.traceId, wrapper.seqId)
        }
        processNextItem()
    }

    private suspend fun renderRichMapItem(wrapper: MessageWrapper) {
        flushTmpRichImageData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        flushTmpRichProductData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        XHSLog.infoAppLog(logTag, "renderRichMapItem: $wrapper")
        markdownTypewriter.reset()
        withContext(Dispatchers.Main) {
            onResult(wrapper.message, wrapper.mode, wrapper.traceId, wrapper.seqId)
        }
        processNextItem()
    }

    /**
     * Flushes call onResult on the running thread rather than via Dispatchers.Main, and use the
     * mode, traceId and seqId of the entry that triggered them.
     */
    private fun flushTmpRichImageData(
        mode: MessageUpdateMode,
        traceId: String,
        seqId: Int?,
    ) {
        tmpRichImageData?.let {
            XHSLog.infoAppLog(logTag, "renderTmpRichImageData: tmpRichImageData: $it")
            onResult(it, mode, traceId, seqId)
            tmpRichImageData = null
        }
    }

    private fun flushTmpRichProductData(
        mode: MessageUpdateMode,
        traceId: String,
        seqId: Int?,
    ) {
        tmpRichProductData?.let {
            XHSLog.infoAppLog(logTag, "renderTmpRichProductData: tmpRichProductData: msgId=${it.msgId}, count=${it.productList.size}")
            onResult(it, mode, traceId, seqId)
            tmpRichProductData = null
        }
    }

    private suspend fun renderNormalMessage(wrapper: MessageWrapper) {
        // As with video, only pending products are flushed; held images stay held.
        flushTmpRichProductData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        markdownTypewriter.reset()
        withContext(Dispatchers.Main) {
            onResult(wrapper.message, wrapper.mode, wrapper.traceId, wrapper.seqId)
        }
        processNextItem()
    }

    private suspend fun renderPlanningMessage(wrapper: MessageWrapper) {
        // Planning and top-bar items flush only pending products, then emit on the main thread
        // like a normal message.
        flushTmpRichProductData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        markdownTypewriter.reset()
        withContext(Dispatchers.Main) {
            onResult(wrapper.message, wrapper.mode, wrapper.traceId, wrapper.seqId)
        }
        processNextItem()
    }

    private suspend fun renderRichItemButton(wrapper: MessageWrapper) {
        flushTmpRichImageData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        flushTmpRichProductData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        XHSLog.infoAppLog(logTag, "renderRichItemButton: $wrapper")
        markdownTypewriter.reset()
        withContext(Dispatchers.Main) {
            onResult(wrapper.message, wrapper.mode, wrapper.traceId, wrapper.seqId)
        }
        processNextItem()
    }

    private suspend fun renderRichItemImage(wrapper: MessageWrapper) {
        // Flushes products but not images, since this image may merge into the pending image data.
        flushTmpRichProductData(wrapper.mode, wrapper.traceId, wrapper.seqId)
        XHSLog.infoAppLog(logTag, "renderRichItemImage: $wrapper")
        markdownTypewriter.reset()
        cacheRichImageData(wrapper)
        processNextItem()
    }

    private fun cacheRichImageData(
        wrapper: MessageWrapper,
    ) {
        XHSLog.infoAppLog(logTag, "cacheRichImageData: $wrapper")
        val item = wrapper.message as ChatRichItemImage
        // Example: pending msgId A holding 2 images plus an A chunk of 3 marked complete gives 5
        // images, emitted at once and cleared. A chunk with another msgId replaces the pending
        // data without emitting it.
        tmpRichImageData = if (item.msgId == tmpRichImageData?.msgId) {
            val imageList = tmpRichImageData?.imageList?.plus(item.imageList)
                ?: item.imageList
            tmpRichImageData?.copy(imageList = imageList, isComplete = item.isComplete)
        } else {
            item
        }
        if (item.isComplete) {
            tmpRichImageData?.let {
                onResult(it, wrapper.mode, wrapper.traceId, wrapper.seqId)
                tmpRichImageData = null
            }
        }
    }

    private fun cacheRichProductData(
        wrapper: MessageWrapper,
    ) {
        XHSLog.infoAppLog(logTag, "cacheRichProductData: $wrapper")
        val item = wrapper.message as ChatRichItemProduct
        // Same merge rule as images: same msgId concatenates productList and takes isComplete from
        // the new chunk; another msgId replaces the pending data.
        tmpRichProductData = if (item.msgId == tmpRichProductData?.msgId) {
            val productList = tmpRichProductData?.productList?.plus(item.productList)
                ?: item.productList
            tmpRichProductData?.copy(productList = productList, isComplete = item.isComplete)
        } else {
            item
        }
        if (item.isComplete) {
            tmpRichProductData?.let {
                // 产品数据完成后立即渲染
                XHSLog.infoAppLog(
                    logTag,
                    "cacheRichProductData: isComplete, rendering product, count=${it.productList.size}"
                )
                onResult(it, wrapper.mode, wrapper.traceId, wrapper.seqId)
                tmpRichProductData = null
            }
        }
    }

    /**
     * 移除指定列表中的消息
     */
    suspend fun removeMessages(messageIdList: List<String>) {
        // An empty list changes nothing. If the typewriter is on a removed message, typing stops
        // and processing is cleared so a later addContent can start a new pass. Pending caches of
        // removed messages are dropped unemitted.
        if (messageIdList.isEmpty()) return
        XHSLog.infoAppLog(logTag, "removeMessages: messageIdList: $messageIdList  isProcessing=$processing")
        // 如果正在渲染且渲染的是被删除的消息，停止渲染
        val currentMessageId = markdownTypewriter.messageId
        if (currentMessageId != null && messageIdList.contains(currentMessageId)) {
            XHSLog.infoAppLog(logTag, "removeMessages: stopping markdownTypewriter for messageId: $currentMessageId")
            markdownTypewriter.stopAndClear()
            // 重置处理状态
            processing = false
        }
        // 清除临时缓存
        tmpRichImageData?.let {
            if (messageIdList.contains(it.msgId)) {
                XHSLog.infoAppLog(logTag, "removeMessages: clearing tmpRichImageData for messageId: ${it.msgId}")
                tmpRichImageData = null
            }
        }
        tmpRichProductData?.let {
            if (messageIdList.contains(it.msgId)) {
                XHSLog.infoAppLog(logTag, "removeMessages: clearing tmpRichProductData for messageId: ${it.msgId}")
                tmpRichProductData = null
            }
        }
        // 删除缓冲区中的内容
        val removedIndices = contentBuffer.removeByMessageIds(messageIdList)
        XHSLog.infoAppLog(logTag, "removeMessages: removed keys $removedIndices from buffer")
        if (removedIndices.isNotEmpty()) {
            // Only removals below the index shift it: index 5 with removed indices 1, 3 and 6
            // counts 2, so rendering resumes at 3. Removals at or after the index need no shift.
            val removedBeforeCurrent = removedIndices.count { it < currentRenderIndex }
            if (removedBeforeCurrent > 0) {
                val old = currentRenderIndex
                currentRenderIndex -= removedBeforeCurrent
                if (currentRenderIndex < 0) currentRenderIndex = 0
                XHSLog.infoAppLog(
                    logTag,
                    "removeMessages: adjusted currentRenderIndex from $old to $currentRenderIndex (shift=$removedBeforeCurrent)"
                )
            }
        }
    }

}

/*
 * Feeds streamed chat fragments to the UI through onResult, one at a time and in buffer order.
 * Callers add ContentItems to a ContentBuffer. processNextItem reads the item at position under
 * stateMutex, advances position and dispatches on fragmentType to a render method. Non-text
 * renderers emit one ChatAnswerItem on the main dispatcher and call processNextItem again.
 * Thinking and answer text go to the two typewriters instead, and their completion callbacks
 * resume the chain. The isProcessing flag keeps a single chain running.
 */
package com.qualenex.diandian.viewmodel.handler

import com.google.gson.Gson
import com.qualenex.diandian.model.ChatAnswerItem
import com.qualenex.diandian.model.EmptyProcessCotContent
import com.qualenex.diandian.model.FragmentScene
import com.qualenex.diandian.model.FragmentType
import com.qualenex.diandian.model.ImageDataModel
import com.qualenex.diandian.model.InquireModel
import com.qualenex.diandian.model.ItemFinish
import com.qualenex.diandian.model.ItemImage
import com.qualenex.diandian.model.ItemInquire
import com.qualenex.diandian.model.ItemMarkDownText
import com.qualenex.diandian.model.ItemObservation
import com.qualenex.diandian.model.ItemOperate
import com.qualenex.diandian.model.ItemProcessFileParsingContent
import com.qualenex.diandian.model.ItemProcessObsContent
import com.qualenex.diandian.model.ItemVideo
import com.qualenex.diandian.model.ObservationModel
import com.qualenex.diandian.model.ProcessStatus
import com.qualenex.diandian.model.VideoDataModel
import com.qualenex.diandian.utils.Utils
import com.qualenex.diandian.viewholder.render.DeepThinkTypewriter
import com.qualenex.diandian.viewholder.render.MarkdownTypewriter
import com.lorvodex.xhs.log.XHSLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Non-text renderers call onResult on Dispatchers.Main; the typewriter callbacks call it on
 * whatever thread those typewriters use.
 */
class MessageDataHandler(
    private val onResult: (ChatAnswerItem) -> Unit
) {

    private val tag = "dian-MessageDataHandler"
    /**
     * Items are read by index through position rather than dequeued.
     */
    private val buffer = ContentBuffer()
    /**
     * Index of the next item to render. It is advanced under stateMutex before the item is
     * rendered, and only stop sets it back to 0.
     */
    private var position = 0
    /**
     * True while a render chain is active: from the moment an adder claims it until
     * processNextItem finds no item at position.
     */
    private var isProcessing = false
    private val stateMutex = Mutex()
    /**
     * Supervisor scope on the default dispatcher. It resumes the chain from typewriter callbacks
     * and from skipped text items; a failure in one launched job does not cancel the others.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val gson = Gson()

    /**
     * Each text change becomes an ItemMarkDownText with the parent message id, or an empty string
     * when that id is null. onComplete resumes the chain in a new coroutine.
     */
    private var markdownTypewriter: MarkdownTypewriter =
        MarkdownTypewriter(
            onTextChanged = { spanned, parentMsgId, childMsgId, index, isFirst, _, _ ->
                // 每次 spanned 回调触发 UI 刷新
                onResult(
                    ItemMarkDownText(
                        content = spanned,
                        messageId = parentMsgId ?: ""
                    )
                )

            },
            onComplete = {
                scope.launch { processNextItem() }
            }
        )

    /**
     * Each update copies EmptyProcessCotContent.EMPTY with the accumulatedText it receives, and
     * onFinished resumes the chain.
     */
    private var deepThinkTypewriter: DeepThinkTypewriter =
        DeepThinkTypewriter(
            delayMillis = 15,
            batchSize = 1,
            onTextUpdate = { accumulatedText, msgId ->
                onResult(
                    EmptyProcessCotContent.EMPTY.copy(
                        content = accumulatedText,
                        messageId = msgId ?: ""
                    )
                )
            },
            onFinished = {
                XHSLog.l(tag, "deep think 打字机完成-onFinished")
                scope.launch {
                    processNextItem()
                }

            }
        )

    /**
     * Handles Text fragments by scene. File-parsing and OBS rows are emitted at once and the chain
     * continues directly. Thinking and answer text are handed to a typewriter and the method
     * returns, so the chain waits for that typewriter's callback. A scene matching none of the
     * four branches emits nothing and does not call processNextItem.
     */
    private suspend fun renderText(
        content: ContentItem
    ) {
        when (content.scene) {
            //处理文档解析
            FragmentScene.FileParsing.value -> {
                val result = ItemProcessFileParsingContent(
                    content = content.content,
                    status = ProcessStatus.Start.value,
                    messageId = content.messageId
                )
                withContext(Dispatchers.Main) {
                    onResult(result)
                }
                processNextItem()
            }
            // 处理OBS
            FragmentScene.Obs.value -> {
                // A missing indexInConversation is sent as 0.
                val obs = ItemProcessObsContent(
                    content = content.content,
                    status = ProcessStatus.Start.value,
                    messageId = content.messageId,
                    indexInConversation = content.indexInConversation ?: 0
                )
                withContext(Dispatchers.Main) {
                    onResult(obs)
                }
                processNextItem()
            }

            // 处理深度思考
            FragmentScene.Cot.value -> {
                // Empty thinking text is not given to the typewriter; the chain is resumed in a
                // launched coroutine instead.
                if (content.content.isEmpty()) {
                    XHSLog.f(tag, "renderText: cot is Empty")
                    scope.launch { processNextItem() }
                    return
                }
                var cotContent = content.content
                // 下一项为回答正文时去掉末尾换行
                // position was advanced past this item in processNextItem, so it is the next one.
                val nextItem = buffer.get(position)
                // Only an item already in the buffer counts, so if the answer arrives later the
                // newline stays. Example: "step one\n\n" followed by AnswerText becomes "step
                // one", and "a\n" becomes "a". At most one of the two suffixes is removed.
                if (nextItem?.scene == FragmentScene.AnswerText.value) {
                    cotContent = if (cotContent.endsWith("\n\n")) {
                        cotContent.removeSuffix("\n\n")
                    } else if (cotContent.endsWith("\n")) {
                        cotContent.removeSuffix("\n")
                    } else {
                        cotContent
                    }
                }
                // The label is set before appending, so updates for this chunk carry this item's
                // messageId.
                deepThinkTypewriter.label = content.messageId
                deepThinkTypewriter.append(cotContent)
            }

            // 处理非深度思考
            FragmentScene.AnswerText.value -> {
                // Whitespace-only answer text such as "  \n" is skipped. Thinking text, by
                // contrast, is skipped only when exactly empty.
                if (content.content.trim().isEmpty()) {
                    XHSLog.f(tag, "renderMarkdownText: skip item:${gson.toJson(content)}")
                    scope.launch { processNextItem() }
                    return
                }
                markdownTypewriter.messageId = content.messageId
                markdownTypewriter.appendText(content.content)
            }
        }
    }

    private suspend fun renderVideo(
        content: ContentItem
    ) {
        // Ends the current markdown run first, so text after the video starts a new one.
        markdownTypewriter.reset()
        // Gson returns null for empty input and throws for malformed input; such an item is skipped.
        val videoData = runCatching {
            gson.fromJson(content.content, VideoDataModel::class.java)
        }.getOrNull()
        // A payload that gives no model emits nothing; the chain moves straight to the next item.
        if (videoData == null) {
            processNextItem()
            return
        }
        val item: ChatAnswerItem = ItemVideo(
            videoData = videoData,
            messageId = content.messageId
        )
        withContext(Dispatchers.Main) {
            onResult(item)
        }
        processNextItem()
    }

    /**
     * Rewinds position, empties the buffer and resets both typewriters, so the next message starts
     * from slot 0.
     */
    suspend fun stop() {
        XHSLog.l(tag, "MessageDataHandler stop: ")
        position = 0
        markdownTypewriter.reset()
        deepThinkTypewriter.reset()
        isProcessing = false
        buffer.clear()
    }

    /**
     * index is 1-based with 0 also allowed: 0 and 1 both map to slot 0, and 5 maps to slot 4. An
     * item whose slot is already filled is dropped as a duplicate. An item landing in slot 0 first
     * empties the buffer.
     */
    suspend fun addContent(index: Int, content: ContentItem) {
        val insertionIndex = if (index == 0) 0 else index - 1
        val currentItem = buffer.get(insertionIndex)
        if (currentItem != null) {
            XHSLog.f(tag, "MessageDataHandler#addContent: 过滤重复index数据: content:${content}")
            return
        }

        if (insertionIndex == 0) {
            buffer.clear()
        }

        buffer.addContent(insertionIndex, content)
        // The locked block returns the old flag and sets it to true in one step. If a chain was
        // already running, it will reach this item; otherwise this call starts the chain.
        if (stateMutex.withLock { isProcessing.also { isProcessing = true } }) {
            return
        }
        processNextItem()
    }

    /**
     * 追加contentItem
     */
    suspend fun addItem(item: ContentItem) {
        // Uses the same claim-or-return step as addContent.
        buffer.appendContent(item)
        if (stateMutex.withLock { isProcessing.also { isProcessing = true } }) {
            return
        }
        processNextItem()
    }

    /**
     * 插入或追加 contentItem
     */
    suspend fun addContentIndexInEmptyOrLast(content: ContentItem) {
        // Uses the same claim-or-return step as addContent.
        buffer.addEmptyOrLastIndex(content)
        if (stateMutex.withLock { isProcessing.also { isProcessing = true } }) {
            return
        }
        processNextItem()
    }

    /**
     * Only reading and advancing position happen under the lock. Rendering runs outside it because
     * renderers call processNextItem again, and a kotlinx Mutex is not reentrant.
     */
    private suspend fun processNextItem() {
        val item: ContentItem = stateMutex.withLock {
            // The flag is set again here because typewriter callbacks enter through this method
            // without an adder having claimed it.
            isProcessing = true;
            val next: ContentItem? = buffer.get(position);
            if (next == null) {
                isProcessing = false
                return@withLock null
            }

            position++
            next
        } ?: return

        // An unknown fragmentType matches no branch, so nothing is rendered and the chain does not
        // continue.
        when (item.fragmentType) {
            FragmentType.Text.value -> {
                renderText(item)
            }

            FragmentType.Image.value -> {
                renderImage(item)
            }

            FragmentType.Video.value -> {
                renderVideo(item)
            }

            FragmentType.Observation.value -> {
                renderObservation(item)
            }

            FragmentType.Operate.value -> {
                renderOperate(item)
            }

            FragmentType.Inquire.value -> {
                renderInquire(item)
            }

            FragmentType.Finish.value -> {
                renderFinish()
            }
        }
    }

    /**
     * The finish marker has no payload. The chain still continues, so items buffered after it are
     * rendered too.
     */
    private suspend fun renderFinish() {
        withContext(Dispatchers.Main) {
            onResult(ItemFinish())
        }
        processNextItem()
    }

    private suspend fun renderImage(
        content: ContentItem
    ) {
        // Ends the current markdown run first, so text after the image starts a new one.
        markdownTypewriter.reset()
        val imageData = runCatching {
            gson.fromJson(content.content, ImageDataModel::class.java)
        }.getOrNull()
        // Uses the same skip rule as video: nothing is emitted and the chain moves on.
        if (imageData == null) {
            processNextItem()
            return
        }
        val item: ChatAnswerItem = ItemImage(
            imageData = imageData,
            messageId = content.messageId
        )
        withContext(Dispatchers.Main) {
            onResult(item)
        }
        processNextItem()
    }

    private suspend fun renderInquire(
        content: ContentItem
    ) {
        // Like image and video, an inquiry ends the current markdown run, so later answer text
        // starts a new one.
        markdownTypewriter.reset()
        val inquireItem = runCatching {
            gson.fromJson(content.content, InquireModel::class.java)
        }.getOrNull()
        if (inquireItem == null) {
            processNextItem()
            return
        }
        // guide becomes the title and suggestions the list.
        val item: ChatAnswerItem = ItemInquire(
            title = inquireItem.guide,
            contentList = inquireItem.suggestions,
            messageId = content.messageId
        )
        withContext(Dispatchers.Main) {
            onResult(item)
        }
        processNextItem()
    }

    /**
     * Unlike the other payload renderers, this one emits an unparsable observation anyway, with
     * null observationData and observationId. It also leaves the markdown typewriter untouched.
     */
    private suspend fun renderObservation(
        content: ContentItem
    ) {
        val observationModel = runCatching {
            gson.fromJson(content.content, ObservationModel::class.java)
        }.getOrNull()
        val item: ChatAnswerItem = ItemObservation(
            messageId = content.messageId,
            observationData = observationModel,
            observationId = observationModel?.observationId
        )
        withContext(Dispatchers.Main) {
            onResult(item)
        }
        processNextItem()
    }

    private suspend fun renderOperate(
        content: ContentItem
    ) {
        markdownTypewriter.reset()
        // The content is not parsed as JSON; the raw string is passed as queryMessageId.
        val item: ChatAnswerItem = ItemOperate(
            messageId = content.messageId,
            queryMessageId = content.content
        )
        withContext(Dispatchers.Main) {
            onResult(item)
        }
        processNextItem()
    }

}

/*
 * Carries out page commands for the dots chat page. execute switches on the DotsPageCommand
 * subtype, and each handler acts on the lazily fetched ChatAgentContext or on the hosting
 * NordaDorPageActivity. On the context it sends stream or HTTP requests, writes messages and
 * updates paging and hasMore state; on the activity it uses the page supervisor, the action
 * dispatcher and video pause. Session, source, anchor type/id and attach content all come from the
 * DotsEntranceParams given at construction. On the image-search path, attachAnchorInfo is sent
 * right before the user message, so the anchor request always goes out first. The top-level
 * helpers turn one attach content into a single-item input list for card bubbles.
 */
package com.lorvodex.dot_agent_page.entry

import androidx.lifecycle.lifecycleScope
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.nordador.util.safeToInt
import com.qualenex.diandian.preference.Settings
import com.lorvodex.business_framework.action_dispatcher.requireActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dot_agent_page.DotsTimestampConfigFactory
import com.lorvodex.dots.DotsConfigCenter
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.DotsSessionId
import com.lorvodex.dots.data.DotsContinueAskCache
import com.lorvodex.dots.data.DotsLastSuggestCache
import com.lorvodex.dots.data.convertor.DotsDataProcessor
import com.lorvodex.dots.data.handler.DotsContinueAskMessageFactory
import com.lorvodex.dots.data.request.DotsLoadGuideWordsRequest
import com.lorvodex.dots.data.request.DotsLoadOfflineRequest
import com.lorvodex.dots.data.request.DotsStreamRequest
import com.lorvodex.dots.entities.signal.DotsSignalReceivedData
import com.lorvodex.dots.entry.DotsEntranceParams
import com.lorvodex.dots.entry.command.AnchorSpec
import com.lorvodex.dots.entry.command.AnswerChannel
import com.lorvodex.dots.entry.command.DotsPageCommand
import com.lorvodex.dots.entry.command.DotsPageCommandExecutor
import com.lorvodex.dots.manager.DotsHasMoreFlags
import com.lorvodex.dots.manager.DotsHistoryPagingState
import com.lorvodex.dots.manager.DotsMessageUpdateTag
import com.lorvodex.dots.manager.aiAnswerVersionManager
import com.lorvodex.dots.manager.hasMoreFlags
import com.lorvodex.dots.manager.messageRecorder
import com.lorvodex.dots.manager.sendMessageNoReply
import com.lorvodex.dots.manager.sendUserMessage
import com.lorvodex.dots.manager.setHasMore
import com.lorvodex.dots.manager.setHistoryPagingState
import com.lorvodex.dots.manager.setPendingDragCardBubbleMsgId
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.message.toInheritedInputType
import com.lorvodex.dots.media.video.DotsVideoPauseReason
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2RequestAttachContent
import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2RequestAttachExtra
import com.lorvodex.dots.upload.DotsImageUploadException
import com.lorvodex.dots.upload.DotsImageUploader
import com.lorvodex.entities.diandian.DotsAttachContent
import com.lorvodex.entities.diandian.DotsEntranceSource
import com.lorvodex.entities.diandian.DotsSearchParamsBean
import com.lorvodex.xhs.log.XHSLog
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.qualenex.diandian.nordador.util.GlobalGsonProvider
import com.lorvodex.dots.element.input.DotsInputParams

/**
 * Serializes with the shared Gson instance. Any throwable is logged and replaced by JsonNull, so a
 * card bubble is still built when its data cannot be serialized.
 */
private fun toJsonElement(obj: Any?): JsonElement {
    return try {
        GlobalGsonProvider.globalGson.toJsonTree(obj)
    } catch (e: Throwable) {
        log.warn("toDotsInputMessages: toJsonTree failed, fallback to JsonNull, err=${e.message}")
        JsonNull.INSTANCE
    }
}

private fun buildInputParams(content: DotsAttachContent): List<DotsInputParams> {
    // Uses the enum constant's name as the item type, e.g. NOTE becomes "NOTE". A null type
    // becomes an empty string.
    val type = content.type?.name.orEmpty()
    val data = toJsonElement(content.data)
    // Each attach content always becomes exactly one input item.
    return listOf(DotsInputParams(type, data))
}

/**
 * Entry point used by sendCardBubble; it returns the same list as buildInputParams.
 */
internal fun toDotsInputMessages(content: DotsAttachContent): List<DotsInputParams> = buildInputParams(content)

class DefaultDotsPageCommandExecutor(
    private val activity: NordaDorPageActivity,
    private val entranceParams: DotsEntranceParams
) : DotsPageCommandExecutor {

    // Resolved on the first command that touches it, not when the executor is constructed.
    private val chatContext: ChatAgentContext by lazy { activity.getChatAgentContext() }

    /** 按命令类型分发到对应的处理方法。 */
    // ─── Command 处理 ───

    override fun execute(command: DotsPageCommand) {
        // AttachAnchorInfo, RestoreLastSuggest and MarkEntryConsumedFirstQuestion are handled
        // without reading any command fields. Every other branch passes the command itself to its
        // handler.
        when (command) {
            is DotsPageCommand.WriteHistory -> writeHistory(command)

            is DotsPageCommand.StartFirstAnswer -> startFirstAnswer(command)

            is DotsPageCommand.SendNewTextConversation -> sendTextConversation(command)

            is DotsPageCommand.SendImageSearchMessage -> sendImageSearchMessage(command)

            is DotsPageCommand.LoadGuideWords -> loadGuideWords(command)

            is DotsPageCommand.MarkHasMoreFlags -> markHasMoreFlags(command)

            is DotsPageCommand.AttachAnchorInfo -> attachAnchorInfo()

            is DotsPageCommand.SendCardBubble -> sendCardBubble(command)

            is DotsPageCommand.RestoreContinueAsk -> restoreContinueAsk(command)

            is DotsPageCommand.RestoreLastSuggest -> restoreLastSuggest()

            is DotsPageCommand.MarkEntryConsumedFirstQuestion -> markEntryConsumedFirstQuestion()
        }
    }

    /** 写入历史消息，并同步锚点、分页状态与缓存。 */
    private fun writeHistory(command: DotsPageCommand.WriteHistory) {
        // Timestamps are inserted before anything records the list. The version manager, the
        // recorder, setMessages and onInitialHistoryWritten therefore all receive the same
        // finalMessages.
        val finalMessages = if (command.withHistoryTimestamp) {
            DotsDataProcessor.insertTimestamps(command.messages, DotsTimestampConfigFactory.createConfig())
        } else {
            command.messages
        }
        chatContext.aiAnswerVersionManager.recordHistoryVersions(finalMessages)
        chatContext.messageRecorder.recordHistoryMessages(finalMessages)
        // Anchor mapping: Top gives position TOP with needAddHeight true. Bottom gives BOTTOM with
        // needAddHeight false. None gives a null position. The write is never animated.
        val anchorMsg = DotsMessageUpdateTag.AnchorMessage(
            msgId = command.historyAnchorMsgId,
            position = when (command.anchor) {
                AnchorSpec.Top -> DotsMessageUpdateTag.AnchorMessage.Position.TOP
                AnchorSpec.Bottom -> DotsMessageUpdateTag.AnchorMessage.Position.BOTTOM
                AnchorSpec.None -> null
            },
            isAnimate = false,
            hasMoreOlder = command.hasMoreOlder,
            hasMoreNewer = command.hasMoreNewer,
            needAddHeight = command.anchor == AnchorSpec.Top,
        )
        // Playback is paused with reason OFFSCREEN before the message list is replaced.
        activity.pauseVideoPlayback(DotsVideoPauseReason.OFFSCREEN)
        chatContext.messageManager.setMessages(finalMessages, anchorMsg)
        // Called after setMessages, so the activity is notified with the list that was just
        // written.
        activity.onInitialHistoryWritten(finalMessages)

        chatContext.setHistoryPagingState(
            DotsHistoryPagingState(
                olderCursor = command.olderCursor,
                newerCursor = command.newerCursor,
                hasMoreOlder = command.hasMoreOlder,
                hasMoreNewer = command.hasMoreNewer
            )
        )
        // The same hasMore pair is stored both in the paging state and through setHasMore.
        // markHasMoreFlags later reads the setHasMore value back from hasMoreFlags.
        chatContext.setHasMore(command.hasMoreOlder, command.hasMoreNewer)
        // The supervisor is marked as inside a history segment only when newer messages remain
        // below.
        if (command.hasMoreNewer) activity.pageSupervisor.markEnteredHistorySegment()

        if (command.recoverPlaceholders) {
            // Placeholder recovery needs both the recoverPlaceholders flag and a non-null
            // placeholder.
            command.placeholder?.let { activity.pageSupervisor.recoverPlaceholder(it) }
        }

        // 恢复缓存
        command.cacheMessages?.let { cacheMessages ->
            val page = activity.pageSupervisor
            // These three cache fields are written together, and only when cacheMessages is
            // non-null. Otherwise the supervisor keeps its previous cache values.
            page.cachedHistoryMessages = cacheMessages
            page.cachedPlaceholderRound = command.cacheMessagePlaceholder
            page.cachedHistoryPagingState = command.cachePagingState
        }
    }

    /** 首问数据获取方式：HTTP 一次性 or 长链接首跳。 */
    private fun startFirstAnswer(command: DotsPageCommand.StartFirstAnswer) {
        when (command.channel) {
            AnswerChannel.HTTP -> {
                // The HTTP path requires the entrance content data to be a DotsSearchParamsBean.
                // Anything else is logged as an error and no request is sent.
                val params = entranceParams.content?.data as? DotsSearchParamsBean
                if (params == null) {
                    log.error("entranceParams 为 null !!!")
                    return
                }

                // HTTP 一次性获取：发送 loadOffline 请求
                val request = DotsLoadOfflineRequest(
                    answerId = params.answerId,
                    query = params.keyword,
                    source = params.source,
                    pageSearchId = params.searchSessionId,
                    businessType = params.businessType,
                    version = params.version.safeToInt(),
                    resultVersion = params.resultVersion.safeToInt(),
                    scene = params.scene,
                    anchorId = entranceParams.anchorId,
                    anchorType = entranceParams.anchorType
                )
                chatContext.send(request)
            }

            AnswerChannel.LONG_LINK -> {
                // The long-link path only reports a signal; it never sends loadOffline.
                recordRealtimeOneBox()
            }
        }
    }

    private fun sendTextConversation(command: DotsPageCommand.SendNewTextConversation) {
        val params = command.bean
        // With a null bean the message has an empty keyword, the inherit input type and an empty
        // ASR session id.
        val primaryKeyword = params?.keyword.orEmpty()
        // resolveQuestionInputType never returns null, so this fallback applies only when the bean
        // itself is null.
        val inheritType = params?.let(::resolveQuestionInputType)
            ?: DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
        val asrSessionId = params?.asrSessionId.orEmpty()
        val request = DotsInputMessage.DotsInputMessageFactory.createTextMessage(
            primaryKeyword,
            inheritType,
            asrSessionId
        )
        chatContext.sendUserMessage(request)
    }

    private fun sendImageSearchMessage(command: DotsPageCommand.SendImageSearchMessage) {
        val params = command.bean
        val queryImageUrl = params.queryImageUrl
        // 只对本地图片在发送前上传，远端图片直接发送。

        if (!isLocalUri(queryImageUrl)) {
            /**
             * attachAnchorInfo 与图片消息发送严格串行：
             * 先确保 anchor 信息已挂载到消息参与请求，再发图片首问，避免 anchor 信息滞后。
             */
            attachAnchorInfo()
            // A remote image is sent with the bean's own imageSearchFileId as the file id.
            chatContext.sendUserMessage(createImageSearchMessage(params, params.imageSearchFileId))
            return
        }

        log.info("sendImageSearchMessage: upload local uri before send, uri=$queryImageUrl")
        // The upload runs asynchronously. Anchor info and the message are sent only from
        // onSuccess, so nothing is sent until the upload finishes.
        imageUploader.upload(localUri = queryImageUrl, callback = object : DotsImageUploader.Callback {
            override fun onSuccess(localUri: String, fileId: String, accessUrl: String) {
                log.info("sendImageSearchMessage: upload success, fileId=$fileId, accessUrl=$accessUrl, uri=$localUri")
                /**
                 * attachAnchorInfo 与图片消息发送严格串行：
                 * 先确保 anchor 信息已挂载到消息参与请求，再发图片首问，避免 anchor 信息滞后。
                 */
                attachAnchorInfo()
                // Uses the fileId returned by the upload instead of the bean's. imageUrl in the
                // message is still the bean's local URI, because createImageSearchMessage reads
                // params.queryImageUrl.
                chatContext.sendUserMessage(createImageSearchMessage(params, fileId))
            }

            // On failure nothing is sent and no page action is dispatched; the failure is only
            // logged.
            override fun onFailed(localUri: String, error: DotsImageUploadException) {
                val reason = error::class.simpleName
                log.error("sendImageSearchMessage: upload failed, uri=$localUri, error=$reason, msg=${error.message}")
            }
        })
    }

    // Created on the first local upload and bound to the activity's lifecycleScope.
    private val imageUploader by lazy {
        DotsImageUploader(
            context = activity.applicationContext,
            scope = activity.lifecycleScope
        )
    }

    // Only the content: and file: schemes count as local. An https URL or an empty string is
    // treated as remote and sent directly.
    private fun isLocalUri(uri: String): Boolean {
        if (uri.isEmpty()) return false
        return uri.startsWith("content:") ||
            uri.startsWith("file:")
    }

    // Every image search message uses INHERIT_SEARCH_RESULT_FROM_PARENT, whatever the bean's
    // questionMessageInputType says.
    private fun createImageSearchMessage(
        params: DotsSearchParamsBean,
        imageSearchFileId: String
    ) = DotsInputMessage.DotsInputMessageFactory.createImageSearchMessage(
        query = params.keyword,
        imageFileId = imageSearchFileId,
        imageUrl = params.queryImageUrl,
        originImageFileId = params.originImageSearchFileId,
        anchorId = params.imageSearchAnchorId,
        bbox = params.imageSearchBBox,
        source = params.imageSearchSource,
        noteId = params.imageSearchNoteId,
        imageSearchRequestId = params.imageSearchRequestId,
        hitSku = params.imageSearchHitSku,
        skuSource = params.imageSearchSkuSource,
        inputType = DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
    )

    /** 加载引导词。 */
    private fun loadGuideWords(command: DotsPageCommand.LoadGuideWords) {
        // 私密会话或非新会话时跳过引导词请求。
        if (!DotsSessionId.isAppPriSessionId(entranceParams.sessionId)) {
            // A request is sent only when both conditions hold: the session id is not app-private
            // and the conversation is new. Every other case falls through to the log below.
            if (entranceParams.isNewConversation()) {
                // command.lastMsgId is passed as msgId, but only the comment-entrance request
                // carries it.
                val req = buildGuideWordsRequest(command.type, command.content, command.lastMsgId)
                chatContext.send(req)
                return
            }
        }
        log.info(
            "loadGuideWords: skip private conversation, sessionId=${entranceParams.sessionId}, " +
            "isNewConversation=${entranceParams.isNewConversation()}"
        )
    }

    /**
     * 构建引导词请求。
     *
     * 评论入口需携带 attach_content，anchor 信息来源优先级：
     * 1. command.attachContent 中的 anchorType/anchorId
     * 2. entranceParams.anchorType/anchorId
     * 3. 任一为空时降级为 attach_content=null
     */
    private fun buildGuideWordsRequest(
        businessType: String,
        commandAttachContent: DotsAttachContent?,
        msgId: String?
    ): DotsLoadGuideWordsRequest {
        // 非评论入口：不需要 attach_content
        if (!isCommentEntrance()) {
            // The non-comment request has no attach content, sessionId, msgId or
            // biz. Only the comment path fills those in.
            return DotsLoadGuideWordsRequest(
                businessType = businessType,
                enableMemory = Settings.isUseMemoryFeature()
            )
        }

        /*
         * 评论入口：需要携带 attach_content
         * 优先从 command.attachContent 获取 anchorType/anchorId，
         * 再降级到 entranceParams 中的值。
         */
        val anchorTypeFromMsg: String? = commandAttachContent?.anchorType?.takeIf { it.isNotEmpty() }
        // A blank anchorType on the command is filtered out by takeIf, so "" falls back to
        // entranceParams.anchorType. anchorId below behaves the same way.
        val anchorType = anchorTypeFromMsg ?: entranceParams.anchorType
        val anchorIdFromMsg: String? = commandAttachContent?.anchorId?.takeIf { it.isNotEmpty() }
        val anchorId = anchorIdFromMsg ?: entranceParams.anchorId

        // Both values must be non-empty. For example, a type with an empty id still drops
        // attach_content.
        val hasAnchorInfo = anchorType.isNotEmpty() && anchorId.isNotEmpty()

        val attachContentDTO: DotsGuideWordsV2RequestAttachContent? = if (hasAnchorInfo) {
            // extra is taken only from the command's attach content, never from
            // entranceParams.anchorExtra. It is null when the command has none.
            val commandExtraEntryBean = commandAttachContent?.extra?.let { dotsAttachContentExtraEntryBean ->
                DotsGuideWordsV2RequestAttachExtra(
                    noteId = dotsAttachContentExtraEntryBean.noteId,
                    commentId = dotsAttachContentExtraEntryBean.commentId,
                    targetCommentId = dotsAttachContentExtraEntryBean.targetCommentId,
                )
            }


            DotsGuideWordsV2RequestAttachContent(
                anchorType = anchorType,
                anchorId = anchorId,
                extra = commandExtraEntryBean
            )
        } else {
            // anchor 信息不完整：降级为不携带 attach_content
            log.warn(
                "loadGuideWords: DD_GUIDE_MSG missing anchor info, " +
                "anchorType=$anchorType, anchorId=$anchorId, " +
                "downgrading attach_content=null"
            )
            null
        }

        // attachContent may be null here, but sessionId, msgId and biz are still set for comment
        // entrances.
        return DotsLoadGuideWordsRequest(
            businessType = businessType,
            attachContent = attachContentDTO,
            sessionId = entranceParams.sessionId,
            msgId = msgId,
            biz = "app_dots",
            enableMemory = Settings.isUseMemoryFeature()
        )
    }

    /** 判断是否为评论入口（需要携带 attach_content 的入口）。 */
    private fun isCommentEntrance(): Boolean {
        val source = entranceParams.source
        // Exactly three entrance sources count as comment entrances; the source string is compared
        // against each strValue.
        return source == DotsEntranceSource.COMMENT_ASK_AUTH.strValue
                || source == DotsEntranceSource.COMMENT_ENTRY.strValue
                || source == DotsEntranceSource.COMMENT_ASK_GUEST.strValue
    }

    /** 更新 hasMore 标记，并将最新值同步给页面。 */
    private fun markHasMoreFlags(command: DotsPageCommand.MarkHasMoreFlags) {
        chatContext.setHasMore(command.hasMoreOlder, command.hasMoreNewer)
        // Reads the stored flags back after setting them rather than reusing the command's values.
        // The cast requires the flow's value to be a DotsHasMoreFlags.
        val flags = chatContext.hasMoreFlags.value as DotsHasMoreFlags
        activity.requireActionDispatcher().sendAction(
            DotsPageActivityAction.SyncHasMoreFlagsAction(
                hasMoreTop = flags.hasMoreOlder,
                hasMoreBottom = flags.hasMoreNewer
            )
        )
    }

    /** 发送 anchor（锚点）信息。 */
    private fun attachAnchorInfo() {
        // 有 lastReplyTo 时先发送 lastReplyTo
        if (entranceParams.lastReplyTo.isNotEmpty()) {
            chatContext.send(DotsStreamRequest.AttachLastReplyTo(entranceParams.lastReplyTo))
        }
        // Anchor info is always sent, even when the anchor type or id is empty.
        chatContext.send(
            DotsStreamRequest.AttachAnchorInfo(
                anchorType = entranceParams.anchorType,
                anchorId = entranceParams.anchorId,
                extra = entranceParams.anchorExtra
            )
        )
    }

    /** 解析问题的输入类型：匹配到有效枚举值则使用，否则兜底 INHERIT_SEARCH_RESULT_FROM_PARENT。 */
    private fun resolveQuestionInputType(params: DotsSearchParamsBean): DotsMessageInputType {
        val raw = params.questionMessageInputType
        // 字段为空时继承父 inputType。
        if (raw.isEmpty()) return DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
        // Matches on each entry's value string, not its enum name. For example, an unknown value
        // such as "xyz" logs a warning and falls back to inherit.
        return DotsMessageInputType.entries.firstOrNull { it.value == raw }
            ?: run {
                log.warn("resolveQuestionMessageInputType: unknown inputType=$raw, fallback to inherit")
                DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
            }
    }

    /** 长链接首问：用 conversationId 与 anchor 信息上报，不触发 loadOffline；错误仅记录日志。 */
    private fun recordRealtimeOneBox() {
        val attachContent = entranceParams.content ?: return
        // Returns silently when there is no content or its data is not a DotsSearchParamsBean.
        val params = attachContent.data as? DotsSearchParamsBean ?: return

        // The success value is ignored and the returned subscription is not kept.
        DotsRepository.sendSignal(
            params.conversationId,
            entranceParams.anchorType,
            entranceParams.anchorId
        )
            .subscribe(
                { _: DotsSignalReceivedData -> },
                { e: Throwable -> log.error("recordRealtimeOneBox failed, cid=${params.conversationId}, err=${e.message}") }
            )
    }

    /**
     * 从缓存恢复继续问消息，仅当最后一条消息不是追问类消息时写入。
     *
     * @see DotsContinueAskCache
     * @see DotsContinueAskMessageFactory
     */
    private fun restoreContinueAsk(command: DotsPageCommand.RestoreContinueAsk) {
        // The cache is keyed by askItemType and askItemSrc; a miss returns without any change.
        val cached = DotsContinueAskCache.get(command.askItemType, command.askItemSrc) ?: return
        if (cached.messages.isEmpty() && cached.questions.isEmpty()) return

        // 最后一条消息不是追问类消息时才恢复
        val lastMessage = chatContext.messageManager.getSnapshot().lastOrNull() as? DotsMessage
        // Nothing is restored when the list is empty, the last item is not a DotsMessage, or its
        // messageType is one of followUpMessageTypes.
        if (lastMessage != null && lastMessage.messageType !in followUpMessageTypes) {
            // 缓存有完整消息体则直接展示，没有则走 factory 构造
            val messages = if (cached.messages.isNotEmpty()) {
                // Complete cached messages take precedence over building a message from the cached
                // questions.
                DotsDataProcessor.toMessageList(historyMessages = cached.messages)
            } else {
                // replyTo comes from the last message only when it is an AI message; otherwise an
                // empty string is passed.
                val aiReplyTo = (lastMessage as? DotsAIMessage)?.replyTo
                listOfNotNull(
                    DotsContinueAskMessageFactory.build(command.askItemSrc, aiReplyTo.orEmpty(), cached.questions)
                )
            }
            // The factory may return null, which leaves an empty list and adds nothing.
            if (messages.isEmpty()) return

            chatContext.messageManager.addMessages(messages, MessageWriteMode.Immediately)
        }
    }

    private fun restoreLastSuggest() {
        // Same guard as restoreContinueAsk, but the cache is not keyed, and its answerId and
        // replyTo feed the factory directly.
        val cached  = DotsLastSuggestCache.get() ?: return
        val lastMessage = chatContext.messageManager.getSnapshot().lastOrNull() as? DotsMessage
        if (lastMessage != null && lastMessage.messageType !in followUpMessageTypes) {
            val reSugMessage =
                DotsContinueAskMessageFactory.build(cached.answerId, cached.replyTo, cached.questions)
                    ?: return
            chatContext.messageManager.addMessages(
                listOf(reSugMessage),
                MessageWriteMode.Immediately
            )
        }
    }

    private fun sendCardBubble(command: DotsPageCommand.SendCardBubble) {
        val content = command.content
        if (content != null) {
            // With the track fix enabled, the input type is derived from the entrance source.
            // Otherwise the factory's default input type is used.
            val inputMessage = if (DotsConfigCenter.isTrackFixEnabled()) {
                DotsInputMessage.DotsInputMessageFactory.createMessage(
                    items = toDotsInputMessages(content),
                    inputType = DotsEntranceSource.fromStrValue(entranceParams.source).toInheritedInputType()
                )
            } else {
                DotsInputMessage.DotsInputMessageFactory.createMessage(
                    items = toDotsInputMessages(content)
                )
            }
            // The pending drag-card bubble id is recorded before the message is sent.
            chatContext.setPendingDragCardBubbleMsgId(inputMessage.id)
            chatContext.sendMessageNoReply(inputMessage)
        }

        // 优先展示卡片特定文案；若为空则弹出键盘。
        val hint = CardBubbleHintProvider.getHintText(content)
        // Mapped hints are never empty, so this is false only when no key resolves, e.g. for
        // SEARCH content.
        val willUpdateHint = hint != null && hint.isNotEmpty()
        XHSLog.debugAppLog(
            "BugFix-880963",
            "DefaultDotsPageCommandExecutor.sendCardBubble: " +
                "contentType=${content?.type} hint=$hint branch=" +
                if (willUpdateHint) "UpdateInputBarHintAction(popup=true)" else "ShowKeyboardAction"
        )
        activity.requireActionDispatcher().let { dispatcher ->
            if (willUpdateHint) {
                // 更新输入框提示并弹起键盘。
                dispatcher.sendAction(DotsPageActivityAction.UpdateInputBarHintAction(hint, true))
            } else {
                dispatcher.sendAction(DotsPageActivityAction.ShowKeyboardAction())
            }
        }
    }

    /** 发送 MarkEntryConsumedFirstQuestion 请求，标记入口首问已消费。 */
    private fun markEntryConsumedFirstQuestion() {
        // The request carries no payload of its own.
        chatContext.send(DotsStreamRequest.MarkEntryConsumedFirstQuestion)
    }

    override fun executeAll(commands: List<DotsPageCommand>) {
        // Delegates unchanged to the interface's implementation.
        super.executeAll(commands)
    }

    companion object {
        /**
         * Holds message type strings that are compared against DotsMessage.messageType in both
         * restore handlers.
         */
        private val followUpMessageTypes = setOf(
            DotsMessageType.AI_SUGGEST.type,
            DotsMessageType.AI_OPTION_FOLLOW_UP.type,
            DotsMessageType.AI_FOLLOW_UP.type
        )
    }
}

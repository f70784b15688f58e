/*
 * Builds a read-only set of Dots page launch parameters from an Intent Bundle, and converts it to
 * DotsEntranceParams. For several fields, fromBundle first tries a Parcelable or Boolean under a
 * camelCase key, then parses a JSON or text value under a snake_case key, so typed extras and
 * plain string extras both work. attachContent JSON is parsed in two stages, with its type
 * choosing the payload class. The anchor triple is then derived from the parsed content. Private
 * flags are exposed only through read-only getters, and each built object is logged once.
 */
package com.lorvodex.dot_agent_page

import android.os.Bundle
import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorvodex.dots.entry.DotsEntranceParams
import com.qualenex.diandian.nordador.gateway.IUserService
import com.qualenex.diandian.nordador.util.GlobalGsonProvider
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.entities.history.DotsAnchorRequestExtra
import com.lorvodex.entities.diandian.DianDianShareMessageType
import com.lorvodex.entities.diandian.DotsAttachContent
import com.lorvodex.entities.diandian.DotsAttachContentExtra
import com.lorvodex.entities.diandian.DotsEntranceSource
import com.lorvodex.entities.diandian.DotsSearchParamsBean
import com.lorvodex.entities.diandian.DotsSourceContent
import com.lorvodex.entities.diandian.DotsSourceInfo
import com.lorvodex.entities.diandian.DotsTrackInfo
import com.lorvodex.entities.diandian.IDianDianCardBean
import com.lorvodex.spi.service.getService

/**
 * Dots 页面参数载体
 *
 * 统一管理 Bundle 中的参数提取与类型安全访问。
 */
class NordaDorPageParams(
    val openSource: String,

    val isFloating: Boolean,
    val sourceContent: DotsSourceContent?,
    val trackInfo: DotsTrackInfo?,
    val attachContent: DotsAttachContent?,
    val sourceInfo: DotsSourceInfo?,

    val searchAgentSessionId: String? = null,

    /**
     * 锚点 ID/类型。
     */
    val anchorId: String = "",
    val anchorType: String = "",
    /**
     * 锚点扩展参数。
     */
    val anchorExtra: DotsAnchorRequestExtra = DotsAnchorRequestExtra.EMPTY,

    private val slideInFromLeft: Boolean = false,

    /**
     * 预热链路 preloadId（可选）。
     *
     * - 为空表示未携带。
     */
    val preloadId: String = "",

    /**
     * 外部入口透传的 msgId（可选）。
     */
    val msgId: String = "",

    /**
     * 外部入口透传的 sessionId（可选）。
     */
    val sessionId: String = "",

    /**
     * Dots 拉起来源会话业务类型。
     */
    val conversationBiz: String = "app_dots",

    /**
     * 是否需要确认会话红点已读。
     */
    private val ackConversationRedPoint: Boolean = false,

    /**
     * 新会话标记，表示本次应开启新会话。
     */
    private val isNewConversation: Boolean = false,

    /**
     * 是否在进入后自动弹出键盘。
     */
    private val showKeyboard: Boolean = false,

    /**
     * 首轮 query（可选）。
     */
    val initialQuery: String = "",

    /**
     * 是否自动将 [initialQuery] 作为首轮消息发送。
     */
    private val autoSendInitialQuery: Boolean = false,

    /**
     * 是否隐藏左侧会话列表面板。
     */
    private val hideSidebar: Boolean = false,

    /** 隐私启动 token。 */
    val privacyLaunchToken: String = "",

    /**
     * 会话创建起始时间戳。
     *
     * - 为 0 表示未提供。
     */
    val startCreateAt: Long = 0L,

    /**
     * 历史会话锚点游标。
     */
    val historyAnchorCursor: String = "",

    /**
     * 意图 ID。
     */
    val intentId: String = "",

    /**
     * AIO 透传的 lastReplyTo。
     */
    val lastReplyTo: String = "",

    /**
     * 是否跳过左侧滑入/滑出动画。
     */
    val skipSlideAnimation: Boolean = false,
) {

    /**
     * 判断当前 Dots 是否要强制开启新会话。
     */
    val isNewConversationFlag: Boolean get() = isNewConversation

    /**
     * 是否从左侧滑入。
     */
    val isSlideInFromLeft: Boolean get() = slideInFromLeft

    /**
     * 是否需要上报会话红点已读。
     */
    val shouldAckConversationRedPoint: Boolean get() = ackConversationRedPoint

    /**
     * 是否在进入后自动弹键盘。
     */
    val isShowKeyboard: Boolean get() = showKeyboard

    /**
     * 是否自动发起首轮提问。
     */
    val isAutoSendInitialQuery: Boolean get() = autoSendInitialQuery

    /**
     * 是否隐藏左侧会话列表面板。
     */
    val isHideSidebar: Boolean get() = hideSidebar

    /** 未读续接使用的 cursor（来自 attachContent）。 */
    val unreadCursor: String get() = attachContent?.unreadCursor.orEmpty()

    /**
     * debug 入口且无任何入口上下文。
     */
    val isEmptyDebug: Boolean
        get() = openSource == "debug" &&
            attachContent == null &&
            sourceContent == null &&
            sourceInfo == null &&
            preloadId.isEmpty() &&
            msgId.isEmpty() &&
            historyAnchorCursor.isEmpty() &&
            sessionId.isEmpty()

    companion object {

        /**
         * 根据卡片类型返回对应的载荷类型 Class（用于反序列化后的类型转换）。
         *
         * 不同卡片类型对应不同载荷类：
         *
         * - SEARCH: DotsSearchParamsBean
         *
         * @param type 卡片类型枚举
         * @return 对应载荷类的 Class；若类型无对应载荷类则返回 null
         */
        private fun getCardClass(type: DianDianShareMessageType?): Class<out IDianDianCardBean>? {
            // Only SEARCH has a payload class. A null type or any other enum value yields null, so
            // parseAttachContent leaves the data field null in those cases.
            return when (type) {
                DianDianShareMessageType.SEARCH -> DotsSearchParamsBean::class.java
                else -> null
            }
        }

        /**
         * 根据卡片类型与载荷内容、入口来源，返回固定顺序的锚点三元组。
         *
         * 当前 SEARCH 卡片尚未生成锚点，始终返回空三元组。
         *
         * @return Triple(anchorId, anchorType, anchorExtra)
         */
        private fun resolveAnchor(
            attachContent: DotsAttachContent?,
            openSource: String?,
        ): Triple<String, String, DotsAnchorRequestExtra> {
            // A null attachContent, or data that is not a DotsSearchParamsBean, stops here with
            // the empty triple.
            val data = attachContent?.data as? DotsSearchParamsBean
                ?: return Triple("", "", DotsAnchorRequestExtra.EMPTY)
            val entranceSource = DotsEntranceSource.fromStrValue(openSource)
            val anchorId = ""
            if (anchorId == "") return Triple("", "", DotsAnchorRequestExtra.EMPTY)
            // The user id comes from the service registry. A missing service or id becomes an
            // empty string, which also returns the empty triple.
            val userId = IUserService::class.getService()?.getUserId().orEmpty()
            if (userId.isEmpty()) return Triple("", "", DotsAnchorRequestExtra.EMPTY)
            return Triple("", "", DotsAnchorRequestExtra.EMPTY)
        }

        /**
         * 从 Intent Bundle 构造页面参数对象。
         */
        fun fromBundle(bundle: Bundle?): NordaDorPageParams {
            // 入口来源兜底为 "debug"：外部未传递 source 时视为调试入口。
            val extractedSource = bundle?.getString("source").let { if (it.isNullOrBlank()) "debug" else it }
            val isFloating = readIsFloating(bundle)
            val sourceContent = readSourceContent(bundle)
            val trackInfo = readTrackInfo(bundle)
            val attachContent = readAttachContent(bundle)
            val sourceInfo = readSourceInfo(bundle)
            // Optional string extras fall back to an empty string through orEmpty.
            // searchAgentSessionId alone stays nullable, so it can be told apart from an empty
            // value.
            val msgId = bundle?.getString("msgId").orEmpty()
            val searchAgentSessionId = bundle?.getString("search_agent_session_id")
            val slideInFromLeft = readSlideInFromLeft(bundle)
            val preloadId = bundle?.getString("dots_preload_id").orEmpty()
            val sessionId = bundle?.getString("dots_session_id").orEmpty()
            // A missing or blank value becomes "app_dots", the same as the constructor default.
            val conversationBiz = bundle?.getString("dots_conversation_biz").let {
                if (it.isNullOrBlank()) "app_dots" else it
            }
            // Boolean flags read false both when the key is absent and, through the elvis, when
            // the bundle is null. Unlike isFloating and slideInFromLeft, there is no string
            // fallback here, so a text value under these keys is not parsed as true.
            val ackConversationRedPoint = bundle?.getBoolean("ack_conversation_red_point", false) ?: false
            val isNewConversation = bundle?.getBoolean("is_new_conversation", false) ?: false
            val showKeyboard = bundle?.getBoolean("show_keyboard", false) ?: false
            val initialQuery = bundle?.getString("dots_initial_query").orEmpty()
            val autoSendInitialQuery = bundle?.getBoolean("dots_auto_send_initial_query", false) ?: false
            val hideSidebar = bundle?.getBoolean("dots_hide_sidebar", false) ?: false
            val privacyLaunchToken = bundle?.getString("privacy_launch_token").orEmpty()
            // Stays 0L when the key is absent or the bundle is null.
            val startCreateAt = bundle?.getLong("dots_start_create_at", 0L) ?: 0L
            val historyAnchorCursor = bundle?.getString("dots_history_anchor_cursor").orEmpty()
            val intentId = bundle?.getString("dots_intent_id").orEmpty()
            val lastReplyTo = bundle?.getString("dots_aio_last_reply_to").orEmpty()
            val skipSlideAnimation = bundle?.getBoolean("skipSlideAnimation", false) ?: false

            // 优先使用 SEARCH 卡片解析出的锚点，否则由 attachContent 的 anchor_id / anchor_type / extra 兜底
            val anchor = resolveAnchor(attachContent, extractedSource)
                .takeIf { it.first.isNotEmpty() }
                ?: anchorFromContent(attachContent)
            // resolveAnchor's triple is kept only when its id is non-empty; otherwise
            // anchorFromContent supplies all three parts. For example, attach_content JSON with
            // anchor_type "note", anchor_id "n1" and no extra yields ("n1", "note",
            // DotsAnchorRequestExtra.EMPTY). A missing anchor_id yields the empty triple.
            val anchorId = anchor.first
            val anchorType = anchor.second
            val anchorExtra = anchor.third
            // The object is built with every value read above, then logged. initialQuery, the
            // privacy token and the history cursor are logged only as presence flags, not by their
            // contents.
            return NordaDorPageParams(
                openSource = extractedSource,
                isFloating = isFloating,
                sourceContent = sourceContent,
                trackInfo = trackInfo,
                attachContent = attachContent,
                sourceInfo = sourceInfo,
                searchAgentSessionId = searchAgentSessionId,
                anchorId = anchorId,
                anchorType = anchorType,
                anchorExtra = anchorExtra,
                slideInFromLeft = slideInFromLeft,
                preloadId = preloadId,
                msgId = msgId,
                sessionId = sessionId,
                conversationBiz = conversationBiz,
                ackConversationRedPoint = ackConversationRedPoint,
                isNewConversation = isNewConversation,
                showKeyboard = showKeyboard,
                initialQuery = initialQuery,
                autoSendInitialQuery = autoSendInitialQuery,
                hideSidebar = hideSidebar,
                privacyLaunchToken = privacyLaunchToken,
                startCreateAt = startCreateAt,
                historyAnchorCursor = historyAnchorCursor,
                intentId = intentId,
                lastReplyTo = lastReplyTo,
                skipSlideAnimation = skipSlideAnimation,
            ).also { params ->
                log.debugWithTag(
                    TAG,
                    "fromIntent: openSource=${params.openSource}, isFloating=${params.isFloating}, " +
                        "sourceContent=${params.sourceContent}, ddTrackInfo=${params.trackInfo}, " +
                        "attachContent(type=${params.attachContent?.type}, hasData=${params.attachContent?.data != null}, " +
                        "anchorType=${params.attachContent?.anchorType}, anchorId=${params.attachContent?.anchorId}, " +
                        "extra=${params.attachContent?.extra}), " +
                        "sourceInfo=${params.sourceInfo}, searchAgentSessionId=${params.searchAgentSessionId}, " +
                        "anchorId=${params.anchorId}, anchorType=${params.anchorType}, " +
                        "anchorExtra=${params.anchorExtra}, slideInFromLeft=${params.isSlideInFromLeft}, " +
                        "msgId=${params.msgId}, sessionId=${params.sessionId}, " +
                        "conversationBiz=${params.conversationBiz}, " +
                        "shouldAckConversationRedPoint=${params.shouldAckConversationRedPoint}, " +
                        "isNewConversation=${params.isNewConversationFlag}, " +
                        "showKeyboard=${params.isShowKeyboard}, " +
                        "hasInitialQuery=${params.initialQuery.isNotEmpty()}, " +
                        "autoSendInitialQuery=${params.isAutoSendInitialQuery}, " +
                        "hideSidebar=${params.isHideSidebar}, " +
                        "hasPrivacyLaunchToken=${params.privacyLaunchToken.isNotEmpty()}, " +
                        "hasHistoryAnchorCursor=${params.historyAnchorCursor.isNotEmpty()}",
                )
            }
        }

        // The presence of the key decides, not its value. If "isFloating" exists, even as false,
        // the "is_floating" string is never read. The string is parsed strictly, so "true" gives
        // true, while "TRUE", "1" or "yes" give false.
        private fun readIsFloating(bundle: Bundle?): Boolean {
            if (bundle == null) return false
            if (bundle.containsKey("isFloating")) {
                return bundle.getBoolean("isFloating", false)
            }
            return bundle.getString("is_floating")?.toBooleanStrictOrNull() == true
        }

        // Same key-presence rule and strict string parsing as readIsFloating, using the slide-in
        // keys.
        private fun readSlideInFromLeft(bundle: Bundle?): Boolean {
            if (bundle == null) return false
            if (bundle.containsKey("slideInFromLeft")) {
                return bundle.getBoolean("slideInFromLeft", false)
            }
            return bundle.getString("slide_in_from_left")?.toBooleanStrictOrNull() == true
        }

        private fun readSourceContent(bundle: Bundle?): DotsSourceContent? {
            if (bundle == null) return null
            // A Parcelable of some other type under "sourceContent" fails the as? cast and falls
            // through to the JSON string. Malformed JSON ends as null through parseJson.
            return bundle.getParcelable<Parcelable>("sourceContent") as? DotsSourceContent
                ?: parseJson(bundle.getString("source_content"), DotsSourceContent::class.java)
        }

        private fun readTrackInfo(bundle: Bundle?): DotsTrackInfo? {
            if (bundle == null) return null
            // Same Parcelable-then-JSON order as readSourceContent.
            return bundle.getParcelable<Parcelable>("trackInfo") as? DotsTrackInfo
                ?: parseJson(bundle.getString("track_info"), DotsTrackInfo::class.java)
        }

        /**
         * 从 Bundle 中读取 AttachContent。
         *
         * 优先级：
         * 1. Parcelable（内部跳转）；
         * 2. JSON（外部 Deeplink 跳转）。
         */
        private fun readAttachContent(bundle: Bundle?): DotsAttachContent? {
            if (bundle == null) return null
            val androidAttachContent = bundle.getParcelable<Parcelable>("attachContent") as? DotsAttachContent
            if (androidAttachContent != null) return androidAttachContent
            // Uses parseAttachContent rather than the generic parseJson, because the payload class
            // depends on the type field inside the JSON.
            return parseAttachContent(bundle.getString("attach_content"))
        }

        private fun readSourceInfo(bundle: Bundle?): DotsSourceInfo? {
            if (bundle == null) return null
            return bundle.getParcelable<Parcelable>("sourceInfo") as? DotsSourceInfo
                ?: parseJson(bundle.getString("source_info"), DotsSourceInfo::class.java)
        }

        /**
         * 解析 Deeplink 中传入的 attachContent JSON 字符串，返回 [DotsAttachContent]。
         *
         * 两阶段解析（先解析 type，再按卡片类型驱动反序列化载荷类）。
         *
         * @param attachContentJson attachContent 的 JSON 字符串，null 或空字符串时返回 null
         * @return 解析后的 [DotsAttachContent]；若解析失败返回 null
         */
        private fun parseAttachContent(attachContentJson: String?): DotsAttachContent? {
            // A missing or blank string returns null without logging.
            if (attachContentJson.isNullOrBlank()) return null
            return runCatching {
                // Malformed JSON throws, and the runCatching below catches it, logs it and returns
                // null. Valid JSON that is not an object, such as "[1]", returns null straight
                // from the function. This works because runCatching is inline, and nothing is
                // logged.
                val jsonObject = JsonParser.parseString(attachContentJson) as? JsonObject ?: return null
                // A type that is a JSON object, array or null makes asString throw. That failure
                // drops the whole attachContent, not just the type.
                val typeStr = jsonObject.get("type")?.asString
                // An unknown name such as "FOO" logs a warning and leaves the type null. Parsing
                // continues, so the anchor fields and extra are still kept, with null data.
                val intoCardType = typeStr?.let { str ->
                    runCatching { DianDianShareMessageType.valueOf(str) }
                        .onFailure { log.warnWithTag(TAG, "parseAttachContentFromDeeplink: unknown type=$str, err=${it.message}") }
                        .getOrNull()
                }
                // The payload class is filled from the same top-level object that holds type and
                // the anchor keys, not from a nested field.
                val targetCls = getCardClass(intoCardType)
                val intoCardData = targetCls?.let { cls ->
                    GlobalGsonProvider.gson.fromJson(jsonObject, cls) as? IDianDianCardBean
                }
                // Missing anchor keys become empty strings, which anchorFromContent later treats
                // as "no anchor".
                val queryAnchorType = jsonObject.get("anchor_type")?.asString.orEmpty()
                val queryAnchorId = jsonObject.get("anchor_id")?.asString.orEmpty()
                val extraElement = jsonObject.get("extra")
                // An extra that is absent, a string or an array becomes a null extra instead of
                // failing the parse.
                val intoCardExtra = if (extraElement == null || !extraElement.isJsonObject) {
                    null
                } else {
                    GlobalGsonProvider.gson.fromJson(extraElement, DotsAttachContentExtra::class.java)
                }
                DotsAttachContent(
                    type = intoCardType,
                    data = intoCardData,
                    anchorType = queryAnchorType,
                    anchorId = queryAnchorId,
                    extra = intoCardExtra,
                )
            }.onFailure { e ->
                log.errorWithThrowable(TAG, "parseAttachContentFromDeeplink failed: $attachContentJson", e)
            }.getOrNull()
        }

        private fun <T> parseJson(json: String?, clazz: Class<T>): T? {
            if (json.isNullOrBlank()) return null
            // A Gson failure is logged with the raw JSON and the target class name, and turned
            // into null. Callers therefore only ever see a value or null.
            return runCatching { GlobalGsonProvider.gson.fromJson(json, clazz) }
                .onFailure { e ->
                    log.errorWithThrowable(TAG, "parseJson<${clazz.simpleName}> failed: $json", e)
                }
                .getOrNull()
        }

        /**
         * 兜底：基于 attachContent 的 anchorType/anchorId 与 extra 回填 anchor；
         * 二者任一为空时返回空三元组。
         */
        private fun anchorFromContent(content: DotsAttachContent?): Triple<String, String, DotsAnchorRequestExtra> {
            if (content == null) return Triple("", "", DotsAnchorRequestExtra.EMPTY)
            val type = content.anchorType
            val anchorId = content.anchorId
            if (type.isEmpty() || anchorId.isEmpty()) {
                return Triple("", "", DotsAnchorRequestExtra.EMPTY)
            }
            val src = content.extra
            // Copies the extra field by field. Empty strings for query, answerId, resultVersion
            // and source become null, while self, noteId, commentId and targetCommentId are copied
            // unchanged. For example, query "" becomes query null.
            val sanitizedExtra: DotsAnchorRequestExtra = if (src != null) {
                DotsAnchorRequestExtra(
                    self = src.self,
                    noteId = src.noteId,
                    commentId = src.commentId,
                    targetCommentId = src.targetCommentId,
                    query = src.query.takeIf { it.isNotEmpty() },
                    answerId = src.answerId.takeIf { it.isNotEmpty() },
                    resultVersion = src.resultVersion.takeIf { it.isNotEmpty() },
                    source = src.source.takeIf { it.isNotEmpty() },
                )
            } else {
                DotsAnchorRequestExtra.EMPTY
            }
            // The order is id, then type, then extra, the same order resolveAnchor uses and
            // fromBundle unpacks as first, second and third.
            return Triple(anchorId, type, sanitizedExtra)
        }

        private const val TAG = "NordaDorPageParams"
    }
}

/**
 * Carries only the session, anchor and source fields. sourceContent, trackInfo,
 * searchAgentSessionId, initialQuery, privacyLaunchToken and the keyboard, sidebar, slide and
 * red-point flags stay on the params object and are not passed on.
 */
fun NordaDorPageParams.toEntranceParams(): DotsEntranceParams {
    return DotsEntranceParams(
        source = this.openSource,
        content = this.attachContent,
        isFloating = this.isFloating,
        sourceInfo = sourceInfo,
        anchorId = anchorId,
        anchorType = anchorType,
        anchorExtra = anchorExtra,
        preloadId = preloadId,
        msgId = msgId,
        sessionId = sessionId,
        conversationBiz = conversationBiz,
        isNewConversation = isNewConversationFlag,
        startCreateAt = startCreateAt,
        historyAnchorCursor = historyAnchorCursor,
        intentId = intentId,
        lastReplyTo = lastReplyTo
    )
}

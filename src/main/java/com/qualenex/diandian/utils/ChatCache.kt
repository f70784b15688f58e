/*
 * Holds process-wide chat state in a singleton: coordinates, a pending flag with an id, the active
 * and real main chat ids, a draft text and several sets of ids. The active chat id is restored
 * from and persisted to Settings per user. explicitNewChatState is derived alongside it, so
 * callers can tell a first-start restore from a user who chose a new chat. reset() clears this
 * state and also the caches and preloaders of other components. Several properties carry @JvmName
 * because explicit get/set methods below would otherwise have the same JVM signatures.
 */
package com.qualenex.diandian.utils

import com.qualenex.diandian.nordador.preload.DotsConversationListPreloader
import com.qualenex.diandian.preference.HomeHistoryKVCache
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.preload.SessionListPreloader
import com.qualenex.diandian.preload.TopicListPreloader
import com.qualenex.diandian.session.SessionCache
import com.lorvodex.dot_agent_page.agent.drawer.DotsConversationCache
import com.lorvodex.xhs.log.XHSLog

object ChatCache {
    /**
     * Backing fields for latitude and longitude; the latitude/longitude properties and
     * getLatitude/setLatitude/getLongitude/setLongitude all read and write these same two fields.
     */
    var primaryMetric: Double? = null
    var secondaryMetric: Double? = null
    var timestamp: Long = 0
    /** 账号封禁状态与封禁提示文案 */
    @set:JvmName("pendingValue")
    @Volatile var pending: Boolean = false
    /**
     * The setters of pending and pendingId are renamed because setPending(Boolean) and
     * setPendingId(String?) below would otherwise clash with them.
     */
    @set:JvmName("pendingIdValue")
    @Volatile var pendingId: String? = null
    val isPending: Boolean get() = pending

    /** 纬度、经度（即 primaryMetric、secondaryMetric） */
    var latitude: Double?
        @JvmName("latitudeValue") get() = primaryMetric
        /**
         * Getter and setter share the JVM name latitudeValue, which works because one takes no
         * argument and the other takes one; the rename avoids clashing with getLatitude and
         * setLatitude.
         */
        @JvmName("latitudeValue") set(value) { primaryMetric = value }
    var longitude: Double?
        @JvmName("longitudeValue") get() = secondaryMetric
        @JvmName("longitudeValue") set(value) { secondaryMetric = value }

    val instance: ChatCache get() = this

    /** 是否处于"显式新聊天"状态。
     *  用于区分"启动恢复"和"用户显式选择新聊天"两种 activeChatId 为空的场景。
     *  使用 @Volatile 确保内存可见性。 */
    @Volatile var explicitNewChatState: Boolean = false
        /**
         * Only restoreActiveChatId and updateActiveChatId change this; reset() leaves it as it is.
         */
        private set
    /**
     * Written only by reset, restoreActiveChatId and updateActiveChatId; the getter is renamed
     * because getActiveChatId() below has the same signature.
     */
    @get:JvmName("activeChatIdValue")
    @Volatile var activeChatId: String = ""
        private set
    private var lastUserId: String = ""
    /** 首页输入框草稿文本 */
    @get:JvmName("draftTextValue")
    @Volatile var draftText: String = ""
    /** 当前主聊天 chatId */
    @Volatile var realMainChatId: String = ""
        /**
         * Changed by updateRealMainChatId and reset; reset clears it directly and clears
         * ChatMessageCache itself.
         */
        private set


    /**
     * 重置缓存并清除预加载 ID 记录。
     */
    fun reset() {
        // Besides guideIds, reset leaves timestamp, explicitNewChatState, revokedMsgIds and
        // revokedResearchIds untouched.
        primaryMetric = null
        secondaryMetric = null
        // 清除主聊天相关状态
        activeChatId = ""
        realMainChatId = ""
        draftText = ""
        lastUserId = ""
        pending = false
        pendingId = null
        // 清除各类预加载ID记录（guideIds 保留）
        sessionIds.clear()
        historyIds.clear()
        topicIds.clear()
        dotsIds.clear()
        preloadIds.clear()
        // 清除KV缓存中的历史数据
        HomeHistoryKVCache.clearAllHomeHistory()
        HomeHistoryKVCache.resetPreload()
        // 清除预加载器状态
        SessionListPreloader.reset()
        TopicListPreloader.instance.reset()
        // 清除消息缓存
        ChatMessageCache.clear()
        // 清除 SessionCache 中的会话列表缓存
        SessionCache.clearSessions()
        // 清除 DotsConversationCache
        DotsConversationCache.clear()
        // 清除 DotsConversationListPreloader 状态
        DotsConversationListPreloader.INSTANCE.reset()
    }

    /**
     * 从 KV 恢复 activeChatId。
     * 优先使用内存值，其次从 KV 读取，最后保持为空。
     * 同时恢复 explicitNewChatState 状态。
     */
    fun restoreActiveChatId(userId: String) {
        // Example: with memory empty and Settings returning "abc", activeChatId becomes "abc",
        // source is "kv", and the flag is false whatever hasActiveChatId says.
        val source: String
        // A non-empty in-memory value is kept without consulting Settings for this userId.
        if (activeChatId.isNotEmpty()) {
            // 内存中已有值，直接使用
            source = "memory"
        } else {
            // 内存为空，从 KV 恢复
            val kvChatId = Settings.getMainChatId(userId)
            if (kvChatId.isNotEmpty()) {
                activeChatId = kvChatId
                source = "kv"
            } else {
                source = "none"
            }
        }
        // 恢复 explicitNewChatState：
        // - 如果 activeChatId 有值，说明不是显式新聊天状态
        // - 如果 KV 中没有存储过 activeChatId（hasActiveChatId=false），说明是首次启动恢复，不是显式新聊天
        // - 只有 KV 中存储过空字符串（用户显式选择"新聊天"），且 activeChatId 最终为空，才是显式新聊天状态
        explicitNewChatState = activeChatId.isEmpty() && Settings.hasActiveChatId(userId)
        XHSLog.infoAppLog("dian-ChatCache", "restoreActiveChatId: source=$source, activeChatId=$activeChatId, isExplicitNewChatState=$explicitNewChatState")
    }

    /**
     * 更新 activeChatId，并按需持久化到 KV。
     * 持久化时：如果 chatId 为空，表示用户显式选择了"新聊天"，设置 explicitNewChatState=true；
     * 如果 chatId 非空，表示正在进入具体聊天，设置 explicitNewChatState=false。
     * 
     * @param userId 用户ID
     * @param chatId 新的 chatId
     * @param persistToKv 是否持久化到 KV（默认 true）
     */
    fun updateActiveChatId(userId: String, chatId: String, persistToKv: Boolean = true) {
        // With persistToKv false only the memory value changes, and explicitNewChatState keeps its
        // previous value even when chatId is empty.
        val oldValue = activeChatId
        activeChatId = chatId
        if (persistToKv) {
            Settings.setMainChatId(userId, chatId)
            // 同步更新 explicitNewChatState
            explicitNewChatState = chatId.isEmpty()
        }
        XHSLog.infoAppLog("dian-ChatCache", "updateActiveChatId: $oldValue -> $chatId, persistToKv=$persistToKv, isExplicitNewChatState=$explicitNewChatState")
    }

    /**
     * 更新 realMainChatId（主对话真实 UUID）。
     * 关键行为：当 realMainChatId 从非空变为空时，清空 ChatMessageCache。
     */
    fun updateRealMainChatId(chatId: String) {
        val oldValue = realMainChatId
        // Passing the current id is a no-op with no log; "x" -> "" clears ChatMessageCache, while
        // "" -> "" returns here before clearing.
        if (oldValue == chatId) return
        realMainChatId = chatId
        // 关键：当 realMainChatId 从非空变为空时，清空 ChatMessageCache
        if (chatId.isEmpty()) {
            ChatMessageCache.clear()
        }
        XHSLog.infoAppLog("dian-ChatCache", "updateRealMainChatId: $oldValue -> $chatId")
    }

    fun getActiveChatId(): String = activeChatId

    fun isExplicitNewChatState(): Boolean = explicitNewChatState

    /**
     * Uses the default persistToKv = true, so it writes Settings and also sets
     * explicitNewChatState.
     */
    fun saveChatId(userId: String, chatId: String) = updateActiveChatId(userId, chatId)

    fun getLatitude(): Double? = primaryMetric

    fun setLatitude(value: Double?) {
        primaryMetric = value
    }

    fun getLongitude(): Double? = secondaryMetric

    fun setLongitude(value: Double?) {
        secondaryMetric = value
    }

    fun setPending(status: Boolean) {
        pending = status
    }

    fun setPendingId(message: String?) {
        pendingId = message
    }

    fun getDraftText(): String = draftText

    fun getDraft(): String = draftText

    fun saveDraft(text: String) {
        draftText = text
    }

    // ---------- 预加载 ID 记录集合 ----------
    val sessionIds: MutableSet<String> = mutableSetOf()
    val historyIds: MutableSet<String> = mutableSetOf()
    val guideIds: MutableSet<String> = mutableSetOf()
    val topicIds: MutableSet<String> = mutableSetOf()
    val dotsIds: MutableSet<String> = mutableSetOf()
    val preloadIds: MutableSet<String> = mutableSetOf()
    /**
     * reset() does not clear revokedMsgIds or revokedResearchIds, so their entries survive a
     * reset.
     */
    val revokedMsgIds: MutableSet<String> = mutableSetOf()
    val revokedResearchIds: MutableSet<String> = mutableSetOf()
}

/*
 * Tracks, for each answer round keyed by roundId, how many answer versions exist, which one is
 * shown, and cached message lists per version. It also swaps the displayed messages when the user
 * switches versions. Records are filled from history through recordHistoryVersions or from live
 * round data through recordRoundMeta. switch uses a cached list when it can; otherwise it fetches
 * the version on the context's coroutine scope. applySwitch saves the displayed version back into
 * the cache before replacing it in the message manager. onAttach must run before any switch,
 * because ctx throws until a context is set; onDetach drops all records.
 */
package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.chat_agent.service.ChatAgentConsumerService
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.data.convertor.DotsDataProcessor
import com.lorvodex.dots.entities.history.DotsHistoryMessage
import com.lorvodex.dots.message.DotsAIAnswerMessage
import com.lorvodex.dots.message.DotsAIAnswerVersionInfo
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.util.dotsLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

private const val TAG = "DotsAIAnswerVersionManager"

class DotsAIAnswerVersionManager : ChatAgentConsumerService {

    /**
     * Version state of one round. Both counters start at 1 until round data says otherwise.
     */
    class Record {

        var maxVersion: Int = 1

        var currentVersion: Int = 1

        /**
         * Maps a version number to that version's messages. It is filled by recordRoundMeta,
         * fetchAndCacheVersion and finalizeCurrentVersion, and read by switch to avoid a fetch.
         */
        val versions: MutableMap<Int, List<DotsAIMessage>> = mutableMapOf()

        var pendingNewVersion: Boolean = false
    }

    private val records: MutableMap<String, Record> = mutableMapOf()

    private var _context: ChatAgentContext? = null

    /**
     * Throws IllegalStateException when used before onAttach or after onDetach.
     */
    private val ctx: ChatAgentContext
        get() = _context ?: error("DotsAIAnswerVersionManager not attached")

    override fun onAttach(context: ChatAgentContext) {
        _context = context
    }

    override fun onDetach() {
        clear()
        _context = null
    }

    fun getOrCreate(roundId: String): Record =
        records.getOrPut(roundId) { Record() }

    fun get(roundId: String): Record? = records[roundId]

    /**
     * Unknown rounds report a single version.
     */
    fun versionCount(roundId: String): Int = records[roundId]?.maxVersion ?: 1

    fun currentVersion(roundId: String): Int = records[roundId]?.currentVersion ?: 1

    /**
     * Returns null for unknown rounds, rounds with fewer than two versions, or a current version
     * outside 1..max. For example, max 3 and current 2 give info(3, 2), while max 1 gives null.
     */
    fun getVersionInfo(roundId: String): DotsAIAnswerVersionInfo? {
        val rec = records[roundId] ?: return null
        if (rec.maxVersion < 2) return null
        return if (rec.currentVersion in 1..rec.maxVersion) {
            DotsAIAnswerVersionInfo(maxVersion = rec.maxVersion, currentVersion = rec.currentVersion)
        } else null
    }

    fun recordRoundMeta(
        roundId: String,
        maxVersion: Int,
        currentVersion: Int,
        currentRoundMessages: List<DotsAIMessage>,
    ) {
        recordRoundMeta(roundId, maxVersion, currentVersion, currentRoundMessages, true)
    }

    /**
     * maxVersion is always overwritten, but currentVersion changes only when updateCurrentVersion
     * is true. The messages are still cached under the given currentVersion when it is at least 1
     * and the list is non-empty, even if that version is not applied.
     */
    fun recordRoundMeta(
        roundId: String,
        maxVersion: Int,
        currentVersion: Int,
        currentRoundMessages: List<DotsAIMessage>,
        updateCurrentVersion: Boolean,
    ) {
        val rec = getOrCreate(roundId)
        rec.maxVersion = maxVersion
        if (updateCurrentVersion) {
            rec.currentVersion = currentVersion
        }
        if (currentVersion >= 1 && currentRoundMessages.isNotEmpty()) {
            rec.versions[currentVersion] = currentRoundMessages
        }
    }

    fun recordHistoryVersions(messages: List<DotsMessage>) {
        recordHistoryVersions(messages, true)
    }

    /**
     * Groups AI messages by replyTo, which serves as the roundId, and ignores non-AI messages and
     * those with an empty replyTo. Each round takes its version numbers from its first answer
     * message.
     */
    fun recordHistoryVersions(messages: List<DotsMessage>, updateCurrentVersion: Boolean) {
        val byRoundId = mutableMapOf<String, MutableList<DotsAIMessage>>()
        for (msg in messages) {
            if (msg !is DotsAIMessage) continue
            if (msg.replyTo.isEmpty()) continue
            // 历史记录里直接 group by replyTo
            byRoundId.getOrPut(msg.replyTo) { mutableListOf() }.add(msg)
        }
        byRoundId.forEach { (roundId, msgs) ->
            val answerMsg = msgs.firstOrNull { it is DotsAIAnswerMessage } as? DotsAIAnswerMessage
                ?: return@forEach
            val maxVer = answerMsg.maxVersion
            val curVer = answerMsg.currentVersion
            // Rounds with invalid numbers are skipped. For example, max 2 with current 3 records
            // nothing.
            if (maxVer < 1 || curVer !in 1..maxVer) return@forEach
            recordRoundMeta(roundId, maxVer, curVer, msgs, updateCurrentVersion)
        }
    }

    /**
     * Unknown rounds and out-of-range targets call onFailed(null). Switching to the version
     * already shown returns without any callback. A cached target is applied synchronously and
     * followed by onSuccess. Otherwise onLoading runs and the fetch continues in a coroutine.
     */
    fun switch(
        roundId: String,
        targetVersion: Int,
        onLoading: () -> Unit = {},
        onSuccess: () -> Unit = {},
        onFailed: (Throwable?) -> Unit = {},
    ) {
        val rec = records[roundId] ?: run { onFailed(null); return }
        val current = rec.currentVersion
        if (targetVersion !in 1..rec.maxVersion) {
            onFailed(null); return
        }
        if (targetVersion == current) return
        if (current < 1) { onFailed(null); return }

        val cached = rec.versions[targetVersion]
        if (cached != null) {
            applySwitch(rec, roundId, targetVersion, cached)
            onSuccess()
            return
        }

        // The context is captured so the coroutine can tell whether the manager was detached or
        // reattached while fetching.
        val ctx = ctx
        val sessionId = ctx.getSessionId()
        onLoading()
        ctx.executorFactory.coroutineScope.launch {
            val fetched = fetchAndCacheVersion(sessionId, roundId, targetVersion, rec)
            // A stale result is dropped without calling any callback.
            if (_context !== ctx) return@launch
            if (fetched.isNullOrEmpty()) {
                onFailed(null)
                return@launch
            }
            applySwitch(rec, roundId, targetVersion, fetched)
            onSuccess()
        }
    }

    fun clear() {
        records.clear()
    }

    // 切换前把当前版本消息快照回 rec.versions，再替换消息并更新 currentVersion
    private fun applySwitch(rec: Record, roundId: String, targetVersion: Int, newMessages: List<DotsAIMessage>) {
        // An empty list only moves currentVersion and leaves the displayed messages untouched.
        if (newMessages.isEmpty()) {
            rec.currentVersion = targetVersion
            return
        }
        // This must run before the recorder is cleared below, because it reads the recorder's ids
        // for the version being replaced.
        finalizeCurrentVersion(rec, roundId)
        val all = ctx.messageManager.getSnapshot()

        val recorded = ctx.getMessageRecorder().getMessageIds(roundId).toSet()
        val answerIndex = all.indexOfFirst { it.id == roundId }
        // New messages go right after the message whose id equals roundId. That message is
        // excluded from removal below, so its index stays valid.
        val fallbackIndex = if (answerIndex >= 0) {
            answerIndex
        } else {
            val first = all.indexOfFirst { it.id in recorded }
            if (first < 0) { rec.currentVersion = targetVersion; return }
            // If that message is missing, insertion starts at the first recorded message. For
            // example, first = 5 gives fallbackIndex 4 and inserts at 5, 6, and so on. Recorded
            // entries all sit at or after that index, so removing them does not shift it. If no
            // recorded message is found either, only currentVersion changes.
            first - 1  // 让 +1+i = first（第一个被录条目的位置）
        }
        // The first answer message's id names the switched version in the update tag; otherwise
        // the first message's id is used.
        val newAnswerId = (newMessages.firstOrNull { it is DotsAIAnswerMessage }?.id
            ?: newMessages.first().id)
        ctx.messageManager.batchModify(DotsMessageUpdateTag.VersionSwitched(newAnswerId)) {
            // 先按 id 删 Answer + 旧录条目，再从 fallbackIndex+1 插入；空 recorded 跳过删除，仅做插入
            if (recorded.isNotEmpty()) {
                removeMessagesMatching(null) { msg -> msg.id != roundId && msg.id in recorded }
            }
            // The recorder is rebuilt for the round so that the next switch snapshots the newly
            // inserted messages. The flag marks answer messages.
            ctx.getMessageRecorder().clearRoundMessages(roundId)
            newMessages.forEachIndexed { i, m ->
                insertMessage(fallbackIndex + 1 + i, m, MessageWriteMode.Immediately, null)
                ctx.getMessageRecorder().recordMessage(roundId, m.id, m is DotsAIAnswerMessage)
            }
        }
        rec.currentVersion = targetVersion
    }

    /**
     * Cancellation is rethrown so coroutine cancellation still propagates. Any other failure is
     * logged and, like a null response or an unusable message list, gives null. A usable list is
     * cached under its version before being returned.
     */
    private suspend fun fetchAndCacheVersion(
        sessionId: String,
        roundId: String,
        version: Int,
        rec: Record,
    ): List<DotsAIMessage>? {
        val response = runCatching {
            DotsModuleCenter.instance.dataSourceModule.getHistory(sessionId, roundId, version)
        }.getOrElse {
            if (it is CancellationException) throw it
            dotsLogger.w(
                TAG,
                "fetchAndCacheVersion: getReplyMessages failed, roundId=$roundId, version=$version, err=${it.message}"
            )
            return null
        } ?: return null
        val picked = pickRoundMessages(response.messages, version) ?: return null
        rec.versions[version] = picked
        return picked
    }

    /**
     * Keeps only AI messages and requires at least one answer among them. Each answer is stamped
     * with the requested version so its version state matches the fetched version.
     */
    private fun pickRoundMessages(
        messages: List<DotsHistoryMessage>,
        version: Int,
    ): List<DotsAIMessage>? {
        if (messages.isEmpty()) return null
        val converted = DotsDataProcessor.toMessageList(messages).filterIsInstance<DotsAIMessage>()
        if (converted.none { it is DotsAIAnswerMessage }) return null
        converted.forEach { if (it is DotsAIAnswerMessage) it.currentVersion = version }
        return converted
    }

    /**
     * Saves the messages currently shown for the round, excluding roundId itself, under the
     * current version so switching back needs no fetch. Ids that are no longer present in the
     * snapshot are skipped. If nothing remains, the cache entry is left as it was.
     */
    private fun finalizeCurrentVersion(rec: Record, roundId: String) {
        val cur = rec.currentVersion
        if (cur < 1) return
        val recorded = ctx.getMessageRecorder().getMessageIds(roundId)
        if (recorded.isEmpty()) return
        val all = ctx.messageManager.getSnapshot()
        val recordedMsgs = recorded
            .filter { it != roundId }
            .mapNotNull { all.findById(it) as? DotsAIMessage }
        if (recordedMsgs.isEmpty()) return
        rec.versions[cur] = recordedMsgs
    }

    companion object {
        private const val TAG = "DotsAIAnswerVersionManager"
    }
}

/*
 * Keeps a bounded, synchronized record of stopped reply rounds; record adds or refreshes a round,
 * and contains takes the request id from its argument or one confirmed chunk id before lookup.
 */
package com.lorvodex.dots.data.recovery

/**
 * 记录被停止的回复轮次。
 *
 * 这里用 session + replyTo + requestId（或已确认 chunk 的惟一 requestId）做本地墓碑，
 * 用于判断某一轮回复是否已被停止，最多保留最近 MAX_ENTRIES 条。
 */
internal object DotsPausedStreamRounds {
    data class Round(
        val sessionId: String,
        val replyTo: String,
        val requestId: String,
    )

    private const val MAX_ENTRIES = 64
    private val rounds = LinkedHashSet<Round>()

    @Synchronized
    fun record(sessionId: String, replyTo: String, requestId: String) {
        if (sessionId.isBlank() || replyTo.isBlank() || requestId.isBlank()) return
        val round = Round(sessionId, replyTo, requestId)
        // Removing first moves a repeated round to the newest position, so it is evicted last.
        rounds.remove(round)
        rounds.add(round)
        if (rounds.size > MAX_ENTRIES) rounds.remove(rounds.first())
    }

    @Synchronized
    fun contains(
        sessionId: String,
        replyTo: String,
        requestId: String,
        chunkRequestIds: List<String> = emptyList(),
    ): Boolean {
        val confirmedRequestIds = chunkRequestIds.filter { it.isNotBlank() }.distinct()
        // Two different confirmed chunk ids are ambiguous, so the round is not treated as stopped.
        if (confirmedRequestIds.size > 1) return false
        val knownRequestId = confirmedRequestIds.singleOrNull()
        if (requestId.isNotBlank() && knownRequestId != null && requestId != knownRequestId) return false
        // A blank requestId falls back to the single chunk id; with neither, nothing matches.
        val effectiveRequestId = requestId.takeIf { it.isNotBlank() } ?: knownRequestId ?: return false
        return rounds.contains(Round(sessionId, replyTo, effectiveRequestId))
    }
}

/*
 * Issues per-feature task tokens and later reports whether a given token is still the latest one
 * for its feature. issueToken stamps each token with a new sequence number and the bar snapshot's
 * revision, and records that sequence as the pending one for the feature. isValid requires the
 * recorded sequence and an unchanged revision, while isCurrent checks only the sequence. Every
 * check returns false once the guard or the snapshot is closed, and all state is read and written
 * under one lock.
 */
package com.lorvodex.dots.input.core

import com.lorvodex.dots.input.api.FeatureTaskToken
import com.lorvodex.dots.input.api.InputBarSnapshot

internal class TaskGuard(
    private val currentState: () -> InputBarSnapshot,
) {
    private val lock = Any()
    /**
     * Keeps only the newest sequence per feature id, so issuing again for the same feature makes
     * its earlier token fail both checks.
     */
    private val pendingTokens = mutableMapOf<String, Long>()

    private var closed: Boolean = false
    private var sequence: Long = 0L

    /**
    签发当前功能任务令牌
     *
     * @param featureId String 功能标识
     * @return FeatureTaskToken 返回结果
     */
    fun issueToken(
        featureId: String,
    ): FeatureTaskToken {

        synchronized(lock) {

            val snapshot = currentState()

            // The counter is shared by all features, so task ids never repeat within one guard;
            // e.g. image gets 1, voice 2, then image again 3, leaving image's token 1 stale.
            sequence += 1L

            pendingTokens[featureId] = sequence

            return FeatureTaskToken(
                featureId = featureId,
                taskId = sequence,
                revision = snapshot.revision,
            )
        }
    }

    /**
    判断是否满足当前条件
     *
     * @param token FeatureTaskToken 令牌
     * @return Boolean 是否满足当前条件
     */
    fun isValid(
        token: FeatureTaskToken,
    ): Boolean {

        synchronized(lock) {

            val snapshot = currentState()

            if (closed) {
                return false
            }

            if (snapshot.closed) {
                return false
            }

            // A feature id that was removed, cleared by close, or never issued yields false.
            val expected = pendingTokens[token.featureId] ?: return false

            return token.taskId == expected &&
                token.revision == snapshot.revision
        }
    }

    /**
     * 检查令牌是否为当前等待中的最新任务，不再比较快照revision。
     */
    fun isCurrent(
        token: FeatureTaskToken,
    ): Boolean {

        synchronized(lock) {

            val snapshot = currentState()

            if (closed) {
                return false
            }

            if (snapshot.closed) {
                return false
            }

            val expected = pendingTokens[token.featureId] ?: return false

            return token.taskId == expected
        }
    }

    /**
    移除当前序号
     *
     * @param featureId String 功能标识
     * @return Long? 返回结果
     */
    fun removeSequence(
        featureId: String,
    ): Long? {

        return synchronized(lock) {

            pendingTokens.remove(featureId)
        }
    }

    /**
    关闭当前任务保护器
     *
     */
    fun close() {

        synchronized(lock) {

            closed = true

            // Clearing the map means removeSequence returns null for every feature after close.
            pendingTokens.clear()
        }
    }
}

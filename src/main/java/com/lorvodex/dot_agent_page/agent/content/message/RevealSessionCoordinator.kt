/*
 * Tracks one answer's reveal session as an immutable Snapshot with four independent axes plus a
 * detached flag. Every public mutator builds a candidate with copy and version + 1, then hands it
 * to commit. commit stores the candidate only if something other than version differs, and reports
 * whether it did. Mutators keyed by answerId ignore empty ids. Only startReveal and updateReveal
 * can switch to a new id, and both carry the data axis over while resetting the other fields.
 */
package com.lorvodex.dot_agent_page.agent.content.message

/**
 * 流式 reveal 会话协调器。
 *
 * 对外只暴露按轴写入的 API，每次写入后在内部生成新的会话快照。
 */
class RevealSessionCoordinator {
    enum class DataAxis { STREAMING, ENDED }
    enum class RenderAxis { NOT_REQUIRED, REVEALING, DRAINED, ABORTED }
    enum class SuggestAxis { ABSENT, PRESENT }
    enum class FollowAxis { DETACHED, FOLLOWING }

    /**
     * The defaults are an empty id, ENDED data and NOT_REQUIRED render, so a fresh coordinator is
     * already finished and isActive is false.
     */
    data class Snapshot(
        val answerId: String = "",
        val dataAxis: DataAxis = DataAxis.ENDED,
        val renderAxis: RenderAxis = RenderAxis.NOT_REQUIRED,
        val suggestAxis: SuggestAxis = SuggestAxis.ABSENT,
        val followAxis: FollowAxis = FollowAxis.DETACHED,
        val renderDetached: Boolean = false,
        val version: Long = 0L,
    ) {
        /**
         * Every render state except REVEALING counts as settled.
         */
        val isRenderSettled: Boolean
            get() = renderAxis == RenderAxis.NOT_REQUIRED ||
                renderAxis == RenderAxis.DRAINED ||
                renderAxis == RenderAxis.ABORTED

        val isFinished: Boolean
            get() = dataAxis == DataAxis.ENDED && isRenderSettled
    }

    private var snapshot = Snapshot()

    val current: Snapshot
        get() = snapshot

    val isActive: Boolean
        get() = !snapshot.isFinished

    /**
     * A new id starts from defaults with version 1. The same id reuses the current snapshot and
     * refuses once render is DRAINED or ABORTED. When the same id is already REVEALING and not
     * detached, commit sees no change and this returns false.
     */
    fun startReveal(answerId: String): Boolean {
        if (answerId.isEmpty()) return false
        val base = if (snapshot.answerId == answerId) {
            snapshot
        } else {
            Snapshot(answerId = answerId, dataAxis = snapshot.dataAxis)
        }
        if (base.renderAxis == RenderAxis.DRAINED || base.renderAxis == RenderAxis.ABORTED) {
            return false
        }
        return commit(
            base.copy(
                renderAxis = RenderAxis.REVEALING,
                renderDetached = false,
                version = base.version + 1L,
            )
        )
    }

    /**
     * Since settled states return early, this only drains a render that is REVEALING.
     */
    fun finishAnswer(answerId: String): Boolean {
        if (answerId.isEmpty() || snapshot.answerId != answerId) return false
        if (snapshot.isRenderSettled) return false
        return commit(
            snapshot.copy(
                renderAxis = RenderAxis.DRAINED,
                version = snapshot.version + 1L,
            )
        )
    }

    /**
     * 将当前答案的渲染轴标记为 DRAINED。
     *
     * 只处理与当前 answerId 匹配的调用；已是 DRAINED 时不提交。
     */
    fun drainAnswer(answerId: String): Boolean {
        if (answerId.isEmpty() || snapshot.answerId != answerId) return false
        // Unlike finishAnswer, this also turns NOT_REQUIRED or ABORTED into DRAINED.
        if (snapshot.renderAxis == RenderAxis.DRAINED) return false
        return commit(
            snapshot.copy(
                renderAxis = RenderAxis.DRAINED,
                version = snapshot.version + 1L,
            )
        )
    }

    fun markEnded(): Boolean {
        // A detached render cannot drain itself, so ending the data drains it here.
        // markRenderDetached drains it immediately if data has already ended, so either call order
        // ends DRAINED.
        val nextRenderAxis = if (snapshot.renderAxis == RenderAxis.REVEALING && snapshot.renderDetached) {
            RenderAxis.DRAINED
        } else {
            snapshot.renderAxis
        }
        return commit(
            snapshot.copy(
                dataAxis = DataAxis.ENDED,
                renderAxis = nextRenderAxis,
                version = snapshot.version + 1L,
            )
        )
    }

    /**
     * Render is left unchanged, and this returns false when data is already STREAMING.
     */
    fun markStreaming(): Boolean {
        return commit(
            snapshot.copy(
                dataAxis = DataAxis.STREAMING,
                version = snapshot.version + 1L,
            )
        )
    }

    fun setSuggested(suggested: Boolean): Boolean {
        return commit(
            snapshot.copy(
                suggestAxis = if (suggested) SuggestAxis.PRESENT else SuggestAxis.ABSENT,
                version = snapshot.version + 1L,
            )
        )
    }

    fun updateReveal(answerId: String, revealing: Boolean): Boolean {
        if (answerId.isEmpty()) return false
        val revealAxis = if (revealing) RenderAxis.REVEALING else RenderAxis.NOT_REQUIRED
        // For a new id, render is simply REVEALING or NOT_REQUIRED, and version continues from the
        // current snapshot.
        val next = if (snapshot.answerId != answerId) {
            Snapshot(
                answerId = answerId,
                dataAxis = snapshot.dataAxis,
                renderAxis = revealAxis,
                renderDetached = false,
                version = snapshot.version + 1L,
            )
        } else {
            // 流式中重新 reveal 可重启已结束的渲染；否则终态保持不变，正在 reveal 时不因 revealing=false 回退
            val nextRenderAxis = when {
                // This rule comes before the DRAINED and ABORTED checks so that they cannot block
                // it. For example, DRAINED with STREAMING and revealing true becomes REVEALING,
                // but the same state with ENDED stays DRAINED.
                snapshot.isRenderSettled &&
                    snapshot.renderAxis != RenderAxis.NOT_REQUIRED &&
                    revealing &&
                    snapshot.dataAxis == DataAxis.STREAMING ->
                    RenderAxis.REVEALING
                snapshot.renderAxis == RenderAxis.DRAINED ->
                    RenderAxis.DRAINED
                snapshot.renderAxis == RenderAxis.ABORTED ->
                    RenderAxis.ABORTED
                snapshot.renderAxis == RenderAxis.REVEALING && !revealing ->
                    RenderAxis.REVEALING
                else -> revealAxis
            }
            snapshot.copy(
                renderAxis = nextRenderAxis,
                renderDetached = false,
                version = snapshot.version + 1L,
            )
        }
        return commit(next)
    }

    fun markRenderDetached(answerId: String): Boolean {
        if (answerId.isEmpty() || snapshot.answerId != answerId) return false
        // Ended data means nothing more will stream, so detaching drains the render at once. While
        // streaming, render keeps its value until markEnded.
        val detachedAxis = if (snapshot.dataAxis == DataAxis.ENDED) {
            RenderAxis.DRAINED
        } else {
            snapshot.renderAxis
        }
        return commit(
            snapshot.copy(
                renderAxis = detachedAxis,
                renderDetached = true,
                version = snapshot.version + 1L,
            )
        )
    }

    fun setFollowing(following: Boolean): Boolean {
        return commit(
            snapshot.copy(
                followAxis = if (following) FollowAxis.FOLLOWING else FollowAxis.DETACHED,
                version = snapshot.version + 1L,
            )
        )
    }

    // 忽略版本号比较，状态未变化时不提交
    private fun commit(next: Snapshot): Boolean {
        // Copying the current version makes data-class equality compare only axes and flags. For
        // example, setFollowing(true) while already FOLLOWING returns false and the version is not
        // bumped.
        val comparable = next.copy(version = snapshot.version)
        if (comparable == snapshot) return false
        snapshot = next
        return true
    }
}

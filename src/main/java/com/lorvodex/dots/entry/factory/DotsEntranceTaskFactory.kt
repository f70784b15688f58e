/*
 * Builds the ordered task list that runs when the dots entrance opens, choosing the chain from the
 * entry source. Every list starts with CleanRedDotsTask and PreloadLoadingLottieTask, followed by
 * one source-specific chain. History fetching is wrapped in a ConditionalTask, so whoever runs the
 * list must call test before execute. Where the history condition reads the context's
 * anchorResult, FetchAnchorTask is placed earlier in the same chain.
 */
package com.lorvodex.dots.entry.factory

import com.lorvodex.dots.entry.AnchorResult
import com.lorvodex.dots.entry.DotsEntranceContext
import com.lorvodex.dots.entry.DotsEntranceParams
import com.lorvodex.dots.entry.task.CleanRedDotsTask
import com.lorvodex.dots.entry.task.DotsEntranceTask
import com.lorvodex.dots.entry.task.FetchAnchorTask
import com.lorvodex.dots.entry.task.FetchHistoryMessageTask
import com.lorvodex.dots.entry.task.PreloadLoadingLottieTask
import com.lorvodex.dots.entry.task.RenderInitUITask
import com.lorvodex.dots.entry.task.ResolveInitStateTask
import com.lorvodex.dots.entry.task.withCondition
import com.lorvodex.entities.diandian.DotsEntranceSource

object DotsEntranceTaskFactory {

    /**
     * 根据入口来源创建任务链
     */
    fun createTasks(params: DotsEntranceParams): List<DotsEntranceTask> {
        // The source string is parsed once here, and every branch below compares against this
        // parsed value.
        val source = DotsEntranceSource.fromStrValue(params.source)
        val tasks = mutableListOf<DotsEntranceTask>()

        tasks += CleanRedDotsTask()
        tasks += PreloadLoadingLottieTask()

        // Branches are checked top to bottom and the first match wins, so a source that is both
        // offline and a share source gets the offline chain. Sources not named in any branch fall
        // through to the direct chain.
        tasks += when {
            // 离线/实时：FetchAnchor → ResolveState → RenderUI（无历史消息）
            source.isOffline() || source.isRealtime() -> buildFetchAnchorTasks()
            // AIO 实体页
            source.isAioEntityPage() -> buildAioEntityTasks()
            // noonebox/ASR
            source.isNoOneboxOrAsr() -> buildDirectTasks()
            // 分享
            source.isShare() -> buildShareTasks()
            // 消息/锁屏通知/首页
            source == DotsEntranceSource.MESSAGE -> buildHomepageTasks()
            // MESSAGE, LOCK_SCREEN_NOTIFICATION and HOMEPAGE all share the homepage chain.
            source == DotsEntranceSource.LOCK_SCREEN_NOTIFICATION -> buildHomepageTasks()
            source == DotsEntranceSource.HOMEPAGE -> buildHomepageTasks()
            // The profile chain has the same steps as the homepage chain but is built by its own
            // method.
            source == DotsEntranceSource.DOTS_PROFILE -> buildDotsProfileTasks()
            // 评论区入口/游客提问
            source == DotsEntranceSource.COMMENT_ENTRY || source == DotsEntranceSource.COMMENT_ASK_GUEST -> buildMinimalTasks()
            // 评论区授权提问：FetchAnchor → [FetchHistory] → ResolveState → RenderUI
            source == DotsEntranceSource.COMMENT_ASK_AUTH -> buildAuthCommentTasks()
            // 默认
            else -> buildDirectTasks()
        }

        // Each call builds new task instances, so one task object is never shared between two
        // entrances.
        return tasks
    }

    /**
     * 历史消息任务：新会话时不满足条件，否则由 condition 决定（为空时满足）
     */
    private fun fetchHistoryTask(condition: ((DotsEntranceContext) -> Boolean)? = null): DotsEntranceTask {
        // A new conversation skips history no matter what the condition says. Otherwise a null
        // condition means the task runs. For example, with the NoAnchor condition, a context that
        // is not a new conversation and whose anchorResult is NoAnchor passes, while any other
        // anchor result is skipped.
        return FetchHistoryMessageTask().withCondition {
            if (it.params.isNewConversation()) return@withCondition false
            condition?.invoke(it) ?: true
        }
    }

    /**
     * 通用链路：FetchAnchor → [FetchHistory] → ResolveState → RenderUI
     * FetchHistory 的条件为 AnchorResult.NoAnchor
     */
    private fun buildDirectTasks(): List<DotsEntranceTask> = listOf(
        FetchAnchorTask(),
        fetchHistoryTask { it.anchorResult is AnchorResult.NoAnchor },
        ResolveInitStateTask(),
        RenderInitUITask(),
    )

    /**
     * AIO 实体页：ResolveState → RenderUI
     */
    private fun buildAioEntityTasks(): List<DotsEntranceTask> = listOf(
        ResolveInitStateTask(),
        RenderInitUITask(),
    )

    /**
     * 分享链路：FetchHistory → ResolveState → RenderUI
     */
    private fun buildShareTasks(): List<DotsEntranceTask> = listOf(
        fetchHistoryTask(),
        ResolveInitStateTask(),
        RenderInitUITask(),
    )

    /**
     * 消息/首页链路：FetchHistory → ResolveState → RenderUI
     */
    private fun buildHomepageTasks(): List<DotsEntranceTask> = listOf(
        fetchHistoryTask(),
        ResolveInitStateTask(),
        RenderInitUITask(),
    )

    /**
     * 点点主页链路：FetchHistory → ResolveState → RenderUI
     */
    private fun buildDotsProfileTasks(): List<DotsEntranceTask> = listOf(
        fetchHistoryTask(),
        ResolveInitStateTask(),
        RenderInitUITask(),
    )

    /**
     * 评论区入口/游客提问：FetchAnchor → ResolveState → RenderUI
     */
    private fun buildMinimalTasks(): List<DotsEntranceTask> = listOf(
        FetchAnchorTask(),
        ResolveInitStateTask(),
        RenderInitUITask(),
    )

    /**
     * 评论区授权提问：FetchAnchor → [FetchHistory] → ResolveState → RenderUI
     * FetchHistory 的条件为 AnchorResult.NoAnchor
     */
    private fun buildAuthCommentTasks(): List<DotsEntranceTask> = listOf(
        FetchAnchorTask(),
        fetchHistoryTask { it.anchorResult is AnchorResult.NoAnchor },
        ResolveInitStateTask(),
        RenderInitUITask(),
    )

    /**
     * 离线/实时：FetchAnchor → ResolveState → RenderUI
     */
    private fun buildFetchAnchorTasks(): List<DotsEntranceTask> = listOf(
        FetchAnchorTask(),
        ResolveInitStateTask(),
        RenderInitUITask(),
    )
}

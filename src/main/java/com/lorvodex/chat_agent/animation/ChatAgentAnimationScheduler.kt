/*
 * Coordinates the enter, update and exit animations of chat message elements, and decides how much
 * of each message's element list is shown. computeVisibleElements compares a message's full list
 * with its shown list. It starts exit animations for dropped elements and enter or update
 * animations for new or replaced ones, then cuts the shown list after the first blocking
 * animation. Each animation is a record in a per-message map plus a coroutine that ends it after a
 * fixed delay or timeout, and an element callback may end it sooner. Both paths finish through
 * completeAnimation under the shared lock, which notifies listeners and, after a blocking
 * animation, recomputes the boundary.
 */
package com.lorvodex.chat_agent.animation

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.chat_agent.util.ChatAgentLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 动画调度器：元素进场/更新/退场的统一编排。
 *
 * 负责
 * - 将动画描述转为 Job 调度并返回完成事件
 * - 在完成时更新 animationPhase、更新 model._visibleElements 边界，并触发布局推进
 * - 管理每条消息的活动动画集合与阻塞语义（blocking）
 *
 * 同步约定：
 * - 所有修改与回调必须在外部传入的 `lock` 锁内进行，保证与推进/构建循环一致
 */
internal class ChatAgentAnimationScheduler(
    context: ChatAgentContext,
    private val messagesProvider: () -> List<ChatAgentMessageModel>,
    private val onVisibleElementsUpdated: (String, List<ChatAgentElement>) -> Unit,
    private val onAnimationProgressed: () -> Unit = {},
    private val lock: Any,
) {
    private val log: ChatAgentLog = context.log
    private val scope = context.executorFactory.coroutineScope
    // Maps message id to element id to the running animation record. scheduleAnimation keeps at
    // most one record per element and one blocking record per message.
    private val animations: MutableMap<String, MutableMap<String, ActiveAnimation>> = linkedMapOf()

    // Returns false only when a blocking animation was already running and no exit animation
    // started here; in that case the shown list is not changed.
    fun computeVisibleElements(model: ChatAgentMessageModel): Boolean {
        val id = model.id
        val fullElements = model.fullElements
        val visibleElements = model._visibleElements
        val blockingExists = hasBlockingAnimation(id)
        // Exits are tried before anything else, even while a blocking animation runs, so removed
        // elements can start leaving at any time.
        val exitStarted = startExitAnimations(id, fullElements, visibleElements, blockingExists, model.exitOrder)
        if (blockingExists) {
            return exitStarted
        }
        // A blocking exit started just above ends this pass before any enter or update, so the
        // shown list stays as it was.
        if (hasBlockingAnimation(id)) {
            return true
        }
        var blockingIndex = -1
        for ((index, element) in fullElements.withIndex()) {
            // Matching is by _id: no match means the element is new and enters, while a match that
            // is a different instance means it was replaced and updates. The same instance gets no
            // animation.
            val current = visibleElements.firstOrNull { it._id == element._id }
            if (current == null) {
                val animation = element.enterAnimation()
                if (animation != null) {
                    val phase = ChatAgentAnimationPhase.ENTERING
                    // When scheduling is refused (the element already has a record, or a second
                    // blocking animation would start), the phase is left alone and the scan goes
                    // on.
                    if (scheduleAnimation(id, element._id, phase, animation)) {
                        element.animationPhase = phase
                        if (animation is ChatAgentAnimation.AwaitCallback) {
                            element.animationCallback = createAnimationCallback(id, element, phase)
                        }
                        log.d(
                            tag = "AnimationScheduler",
                            message = "标记进场动画, id: $id, elementId: ${element._id}, type: $animation"
                        )
                        // Only a blocking animation that was actually scheduled stops the scan, so
                        // elements after it get no enter or update animation in this pass.
                        if (animation.isBlocking) {
                            blockingIndex = index
                            break
                        }
                    }
                }
            } else if (current !== element) {
                val animation = element.updateAnimation()
                if (animation != null) {
                    val phase = ChatAgentAnimationPhase.UPDATING
                    if (scheduleAnimation(id, element._id, phase, animation)) {
                        element.animationPhase = phase
                        if (animation is ChatAgentAnimation.AwaitCallback) {
                            element.animationCallback = createAnimationCallback(id, element, phase)
                        }
                        log.d(
                            tag = "AnimationScheduler",
                            message = "标记更新动画, id: $id, elementId: ${element._id}, type: $animation"
                        )
                        if (animation.isBlocking) {
                            blockingIndex = index
                            break
                        }
                    }
                }
            }
        }
        // Example: full [A,B,C,D], shown [A,D], and B gets a blocking enter at index 1. newVisible
        // becomes [A,B], then D is appended because it was already shown, while C stays hidden,
        // giving [A,B,D].
        if (blockingIndex >= 0) {
            val newVisible = fullElements.subList(0, blockingIndex + 1).toMutableList()
            fullElements.subList(blockingIndex + 1, fullElements.size).forEach { element ->
                if (visibleElements.any { it._id == element._id }) {
                    newVisible.add(element)
                }
            }
            model._visibleElements = keepExitingElements(newVisible, visibleElements)
            log.d(
                tag = "AnimationScheduler",
                message = "展示边界计算, id: $id, visible: ${newVisible.size}, total: ${fullElements.size}, blockingIndex: $blockingIndex"
            )
        } else {
            model._visibleElements = keepExitingElements(fullElements, visibleElements)
        }
        return true
    }

    private fun keepExitingElements(
        newVisible: List<ChatAgentElement>,
        visibleElements: List<ChatAgentElement>,
    ): List<ChatAgentElement> {
        // Puts exiting elements back near their old position, because they are no longer in the
        // full list. Example: shown [A,X,B] with X exiting and newVisible [A,B] inserts X at
        // min(1,2)=1, giving [A,X,B].
        val result = newVisible.toMutableList()
        visibleElements.forEachIndexed { index, element ->
            if (element.animationPhase == ChatAgentAnimationPhase.EXITING && result.none { it._id == element._id }) {
                result.add(minOf(index, result.size), element)
            }
        }
        return result
    }

    fun cancelAll() {
        // Only jobs and records are dropped; element phases and callbacks are left as they are.
        animations.values.forEach { items -> items.values.forEach { it.job.cancel() } }
        animations.clear()
    }

    fun cancelMessage(messageId: String) {
        animations.remove(messageId)?.values?.forEach { it.job.cancel() }
    }

    fun startExitAnimations(
        messageId: String,
        fullElements: List<ChatAgentElement>,
        visibleElements: List<ChatAgentElement>,
        blockingExists: Boolean,
        order: ExitOrder,
    ): Boolean {
        var blockingStarted = false
        var started = false
        // 遍历可见元素，找出已不在 full 里的做退场动画
        val indices = when (order) {
            ExitOrder.FORWARD -> visibleElements.indices
            ExitOrder.REVERSE -> visibleElements.indices.reversed()
        }
        for (index in indices) {
            val element = visibleElements[index]
            if (fullElements.none { it._id == element._id }) {
                // An element already exiting keeps its running record, and a second one would be
                // refused anyway.
                if (element.animationPhase == ChatAgentAnimationPhase.EXITING) {
                    continue
                }
                val animation = element.exitAnimation()
                // Without an exit animation the element is never marked EXITING, so
                // keepExitingElements drops it and it disappears at once.
                if (animation == null) {
                    log.d(tag = "AnimationScheduler", message = "element 退场（无动画）, id: $messageId, elementId: ${element._id}")
                    continue
                }
                // At most one blocking exit per message; non-blocking exits still start alongside
                // it.
                if ((blockingExists || blockingStarted) && animation.isBlocking) {
                    continue
                }
                val phase = ChatAgentAnimationPhase.EXITING
                if (scheduleAnimation(messageId, element._id, phase, animation)) {
                    element.animationPhase = phase
                    if (animation is ChatAgentAnimation.AwaitCallback) {
                        element.animationCallback = createAnimationCallback(messageId, element, phase)
                    }
                    log.d(
                        tag = "AnimationScheduler",
                        message = "标记退场动画, id: $messageId, elementId: ${element._id}, type: $animation"
                    )
                    if (animation.isBlocking) {
                        blockingStarted = true
                    }
                    started = true
                }
            }
        }
        return started
    }

    fun scheduleAnimation(
        messageId: String,
        elementId: String,
        phase: ChatAgentAnimationPhase,
        animation: ChatAgentAnimation,
    ): Boolean {
        val items = animations.getOrPut(messageId) { linkedMapOf() }
        val shouldBlock = animation.isBlocking
        // Refusals return false without side effects, so callers set no phase or callback.
        if (shouldBlock && items.values.any { it.isBlocking }) {
            return false
        }
        if (items.containsKey(elementId)) {
            return false
        }
        // For AwaitCallback the timeout serves as a fallback delay; a callback arriving first
        // cancels this job.
        val durationMs = when (animation) {
            is ChatAgentAnimation.FixedDuration -> animation.durationMs
            is ChatAgentAnimation.AwaitCallback -> {
                val timeout = animation.timeoutMs
                log.d(
                    tag = "AnimationScheduler",
                    message = "AwaitCallback 启动超时兜底, messageId: $messageId, elementId: $elementId, phase: $phase, timeoutMs: $timeout"
                )
                animation.timeoutMs
            }
        }
        val job = scope.launch {
            delay(durationMs)
            log.d(
                tag = "AnimationScheduler",
                message = "动画延时到期, messageId: $messageId, elementId: $elementId, phase: $phase, delayMs: $durationMs"
            )
            // The record may already be gone, for example removed by a callback or cancelMessage.
            // removeAnimation then returns null and nothing completes twice.
            synchronized(lock) {
                val active = removeAnimation(messageId, elementId)
                if (active != null) {
                    resetElementPhase(messageId, elementId, active)
                    completeAnimation(messageId, elementId, active.phase, active.isBlocking)
                }
            }
        }
        // The record is stored after launch; the job only acts on it once it takes the lock after
        // the delay.
        items[elementId] = ActiveAnimation(phase = phase, isBlocking = shouldBlock, job = job)
        return true
    }

    fun createAnimationCallback(
        messageId: String,
        element: ChatAgentElement,
        phase: ChatAgentAnimationPhase,
    ): ChatAgentAnimationCallback {
        // The element invokes this to report that its animation finished.
        return ChatAgentAnimationCallback {
            runAnimationCallback(element, phase, messageId)
        }
    }

    /**
     * 执行动画回调：收敛到调度锁，结束指定阶段动画。
     */
    fun runAnimationCallback(element: ChatAgentElement, phase: ChatAgentAnimationPhase, messageId: String) {
        // 统一收敛到 scope 并加锁
        scope.launch {
            synchronized(lock) {
                // Stale callbacks are ignored, for example after the timeout reset the phase to
                // IDLE or the element moved to another phase.
                if (element.animationPhase != phase) {
                    return@synchronized
                }
                val active = removeAnimation(messageId, element._id)
                // 回调优先完成，并取消延时兜底
                active?.job?.cancel()
                // A replacement that inherited this element's state is reset too, as the timeout
                // would reset it.
                active?.let { resetElementPhase(messageId, element._id, it) }
                // This instance is reset directly, even when the model now holds a replacement
                // with the same id.
                element.animationPhase = ChatAgentAnimationPhase.IDLE
                element.animationCallback = null
                // With no record left, the end counts as non-blocking and the boundary is not
                // recomputed.
                val wasBlocking = active?.isBlocking ?: false
                log.d(
                    tag = "AnimationScheduler",
                    message = "动画完成（回调）, id: $messageId, elementId: ${element._id}, phase: $phase, blocking: $wasBlocking"
                )
                completeAnimation(messageId, element._id, phase, wasBlocking)
            }
        }
    }

    /**
     * 动画结束统一落点：更新 _visibleElements 边界、通知可见元素变更，并触发推进。
     */
    fun completeAnimation(messageId: String, elementId: String, phase: ChatAgentAnimationPhase, wasBlocking: Boolean) {
        // Messages no longer provided are ignored.
        val model = messagesProvider().firstOrNull { it.id == messageId } ?: return
        // Copied before an exit is removed, so the listener receives the list as it was before
        // this change.
        val oldVisible = model._visibleElements.toList()
        if (phase == ChatAgentAnimationPhase.EXITING) {
            model._visibleElements = model._visibleElements.filter { it._id != elementId }
        }
        // A non-blocking end only notifies. A blocking end recomputes the boundary so elements
        // held back after it can enter, and notifies only when that returns true.
        if (!wasBlocking || computeVisibleElements(model)) {
            onVisibleElementsUpdated(messageId, oldVisible)
        }
        // Progress is reported even when no visibility notification was sent.
        onAnimationProgressed()
    }

    /**
     * 是否存在阻塞动画（用于决定是否暂停后续推进）。
     */
    fun hasBlockingAnimation(messageId: String): Boolean {
        val items = animations[messageId] ?: return false
        return items.values.any { it.isBlocking }
    }

    /**
     * 移除指定动画并返回记录，空消息时清理索引。
     */
    fun removeAnimation(messageId: String, elementId: String): ActiveAnimation? {
        val items = animations[messageId] ?: return null
        val active = items.remove(elementId)
        // An emptied message entry is removed, so the map holds no empty entries for finished
        // messages.
        if (items.isEmpty()) {
            animations.remove(messageId)
        }
        return active
    }

    /**
     * 释放元素动画态：阶段仍一致时复位为 IDLE 并清除回调。
     */
    fun resetElementPhase(messageId: String, elementId: String, active: ActiveAnimation) {
        val model = messagesProvider().firstOrNull { it.id == messageId } ?: return
        // Exiting elements are looked up in the shown list because they are gone from the full
        // list.
        val element = when (active.phase) {
            ChatAgentAnimationPhase.EXITING -> model._visibleElements.firstOrNull { it._id == elementId }
            else -> model.fullElements.firstOrNull { it._id == elementId }
        }
        // A phase that no longer matches means the element has moved on; it is left alone so a
        // newer animation is not cut short.
        if (element == null || element.animationPhase != active.phase) {
            return
        }
        element.animationPhase = ChatAgentAnimationPhase.IDLE
        element.animationCallback = null
    }

    /**
     * 当前活动动画的记录（阶段、是否阻塞、对应 Job）。
     */
    data class ActiveAnimation(
        val phase: ChatAgentAnimationPhase,
        val isBlocking: Boolean,
        val job: Job,
    )

    companion object
}

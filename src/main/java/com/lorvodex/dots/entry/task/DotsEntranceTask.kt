/*
 * Defines the contract for one step of the entrance chain. A task has a name, defaults to the DATA
 * phase, and runs as a suspend function returning a Boolean.
 */
package com.lorvodex.dots.entry.task

import com.lorvodex.dots.entry.DotsEntranceContext

interface DotsEntranceTask {

    val name: String

    /**
     * 任务所属阶段
     */
    val phase: EntrancePhase get() = EntrancePhase.DATA

    /**
     * 执行任务
     */
    suspend fun execute(context: DotsEntranceContext): Boolean
}

/**
 * 将任务包装为带条件的任务
 */
internal fun DotsEntranceTask.withCondition(condition: (DotsEntranceContext) -> Boolean): DotsEntranceTask {
    // The wrapper reports the same name and phase as the wrapped task.
    return ConditionalTask(this, condition)
}

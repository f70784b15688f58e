/*
 * Wraps a task with a predicate while keeping the inner task's name and phase. execute does not
 * check the predicate, so the caller decides whether to run by calling test first.
 */
package com.lorvodex.dots.entry.task

import com.lorvodex.dots.entry.DotsEntranceContext

class ConditionalTask(
    private val delegate: DotsEntranceTask,
    private val condition: (DotsEntranceContext) -> Boolean,
) : DotsEntranceTask {

    override val name: String get() = delegate.name
    override val phase: EntrancePhase get() = delegate.phase

    override suspend fun execute(context: DotsEntranceContext): Boolean {
        return delegate.execute(context)
    }

    fun test(context: DotsEntranceContext): Boolean = condition(context)
}
